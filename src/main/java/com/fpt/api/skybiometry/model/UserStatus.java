/*
 * Jackson target for one trained uid and its training_set_size.
 */
package com.fpt.api.skybiometry.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserStatus {
	public String uid;
	public int training_set_size;
}
