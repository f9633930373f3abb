/*
 * Jackson target for one face: its tag id, label and candidate uids with confidence; unknown JSON
 * fields are skipped.
 */
package com.fpt.api.skybiometry.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Face {
	public String tid;
	public String label;
	public List<Uid> uids;

	public String getTID() {
		return tid;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Uid {
		public String uid;
		public int confidence;
	}
}
