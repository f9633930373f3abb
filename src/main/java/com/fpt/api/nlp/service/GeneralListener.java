/*
 * Generic callback that receives either a parsed response of type T or the exception that ended
 * the request.
 */
package com.fpt.api.nlp.service;

public interface GeneralListener<T> {
    void onSuccess(T response);

    void onError(Exception e);
}
