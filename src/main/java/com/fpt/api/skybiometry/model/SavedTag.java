/*
 * Jackson target for one saved_tags entry: tid and detected_tid.
 */
package com.fpt.api.skybiometry.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SavedTag {
	public String tid;
	public String detected_tid;
}
