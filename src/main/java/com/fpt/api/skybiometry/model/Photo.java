package com.fpt.api.skybiometry.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Photo {
	public String url;
	public String pid;
	/**
	 * May be null or empty when no face was found. getFace handles both.
	 */
	public List<Face> tags;

	/** The photo's first face, or null when none was found. */
	public Face getFace() {
		return tags == null || tags.isEmpty() ? null : tags.get(0);
	}
}
