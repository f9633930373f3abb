/*
 * Jackson-bound reply holding a status and a tagged_text string; unknown JSON fields are ignored
 * rather than rejected.
 */
package com.fpt.api.nlp.response;

import com.fpt.robot.core.http.request.model.Response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PartSpeechTaggingResponse extends Response {
    public String status;
    public String tagged_text;
}
