/*
 * Describes one configured endpoint with its name, address, HTTP method, content type, description
 * and parameter names, which GeneralApiService pairs with values by position.
 */
package com.fpt.api.nlp.server.config;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiDetail {
    public String name;
    public String address;
    public String method;
    public String content_type;
    public String description;
    public String[] params;
}
