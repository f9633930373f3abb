package com.fpt.api.skybiometry.exception;

/** A call to the face API that failed on this side: I/O, or an answer that could not be read. */
public class FaceClientException extends Exception {
	/**
	 * The message is taken from the cause, so the cause carries the detail.
	 */
	public FaceClientException(Throwable cause) {
		super(cause);
	}
}
