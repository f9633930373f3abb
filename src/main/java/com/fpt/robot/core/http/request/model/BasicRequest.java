/*
 * Base RoboSpice request: subclasses give the address and cache settings, and callers fill
 * parameters with addParams. loadDataFromNetwork sends them as an encoded query for GET or as a
 * form body otherwise, and lets the RestTemplate convert the answer to the result type.
 */
package com.fpt.robot.core.http.request.model;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BasicRequest<T> extends SpringAndroidSpiceRequest<T> {
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private HttpMethod httpMethod = HttpMethod.GET;

    public BasicRequest(Class<T> clazz) {
        super(clazz);
    }

    /**
     * A repeated key replaces the value but keeps its first position in the order sent.
     */
    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public abstract String getBaseUrl();

    public abstract String getCacheKey();

    public abstract long getCacheDurationMillis();

    @Override
    public T loadDataFromNetwork() throws Exception {
        if (httpMethod == HttpMethod.GET) {
            StringBuilder url = new StringBuilder(getBaseUrl());
            // Appends with & when the base already has a query; for example, base a/b?x=1 with k
            // mapped to v w gives a/b?x=1&k=v+w, since URLEncoder turns spaces into +.
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
            return getRestTemplate().getForObject(URI.create(url.toString()), getResultType());
        }
        // Any method other than GET is sent here as a form POST.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        form.setAll(params);
        return getRestTemplate().postForObject(getBaseUrl(), form, getResultType());
    }
}
