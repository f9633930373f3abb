/*
 * Jackson target for a train answer: its status and the uids created, updated or left unchanged,
 * with unknown fields skipped.
 */
package com.fpt.api.skypebiometry.response;

import com.fpt.api.skybiometry.model.UserStatus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrainResponse {
	public String status;
	public List<UserStatus> created;
	public List<UserStatus> updated;
	public List<UserStatus> unchanged;
}
