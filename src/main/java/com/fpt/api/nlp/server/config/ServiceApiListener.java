/*
 * Callback telling ApiService.initialize callers whether loading the endpoint configuration
 * succeeded.
 */
package com.fpt.api.nlp.server.config;

public interface ServiceApiListener {
    public void onSuccess();

    void onError(Exception e);
}
