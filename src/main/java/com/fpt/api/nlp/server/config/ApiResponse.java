/*
 * Configuration reply in which ret marks success and data lists the endpoint entries that Utils
 * indexes by name.
 */
package com.fpt.api.nlp.server.config;

import com.fpt.robot.core.http.request.model.Response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse extends Response {
    public boolean ret;
    public ApiDetail[] data;
}
