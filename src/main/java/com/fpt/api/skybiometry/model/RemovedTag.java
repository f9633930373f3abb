/*
 * Jackson target for one removed_tags entry, holding the removed tag id.
 */
package com.fpt.api.skybiometry.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemovedTag {
	public String removed_tid;
}
