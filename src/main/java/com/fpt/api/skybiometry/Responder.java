/*
 * Sends GET or POST requests to a URI, with name-value pairs and optionally an uploaded file,
 * returning the response as a string, or failing with FaceClientException or FaceServerException.
 */
package com.fpt.api.skybiometry;

import com.fpt.api.skybiometry.exception.FaceClientException;
import com.fpt.api.skybiometry.exception.FaceServerException;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;

interface Responder {
	public String doGet(URI request) throws FaceClientException, FaceServerException;
	public String doPost(URI request, List<NameValuePair> nvPairs) throws FaceClientException, FaceServerException;
	public String doPost(File file, URI request, List<NameValuePair> nvPairs) throws FaceClientException, FaceServerException;
}
