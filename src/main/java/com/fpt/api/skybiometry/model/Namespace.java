/*
 * Jackson target for one namespace entry: name and size, extra fields ignored.
 */
package com.fpt.api.skybiometry.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Namespace {
	public String name;
	public int size;
}
