/*
 * Jackson-bound reply holding a status and a truecased_text string; unknown JSON fields are
 * ignored rather than rejected.
 */
package com.fpt.api.nlp.response;

import com.fpt.robot.core.http.request.model.Response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrueCasingResponse extends Response {
    public String status;
    public String truecased_text;
}
