/*
 * RoboSpice request whose base URL is set per call and whose result type comes from the
 * constructor. A null cache key and an always-expired cache duration stop results from being
 * reused between identical calls.
 */
package com.fpt.api.nlp.service;

import com.fpt.robot.core.http.request.model.BasicRequest;
import com.octo.android.robospice.persistence.DurationInMillis;

class GeneralRequest<T> extends BasicRequest<T> {
    private String url;

    public GeneralRequest(Class<T> clazz) {
        super(clazz);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public long getCacheDurationMillis() {
        return DurationInMillis.ALWAYS_EXPIRED;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }
}
