package com.fpt.api.skybiometry.exception;

/** A call that the face API answered with status failure. */
public class FaceServerException extends Exception {
	public FaceServerException(int errorCode, String errorMessage) {
		// For example, code 7 with message "x" gives the message "7: x".
		super(errorCode + ": " + errorMessage);
	}
}
