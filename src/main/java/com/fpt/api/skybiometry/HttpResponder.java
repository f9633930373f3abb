/*
 * Sends the three request shapes that AsyncFaceClient needs through one shared Apache client and
 * returns each answer's body as UTF-8 text; a request that fails with IOException is rethrown as
 * FaceClientException.
 */
package com.fpt.api.skybiometry;

import com.fpt.api.skybiometry.exception.FaceClientException;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The Responder on Apache HttpClient: the body of any answer is returned as text. */
class HttpResponder implements Responder {
	private final CloseableHttpClient client = HttpClients.createDefault();

	public String doGet(URI request) throws FaceClientException {
		return execute(new HttpGet(request));
	}

	public String doPost(URI request, List<NameValuePair> nvPairs) throws FaceClientException {
		HttpPost post = new HttpPost(request);
		post.setEntity(new UrlEncodedFormEntity(nvPairs, StandardCharsets.UTF_8));
		return execute(post);
	}

	public String doPost(File file, URI request, List<NameValuePair> nvPairs) throws FaceClientException {
		// The image goes in a part named file, and each pair goes as a text part of the same
		// multipart body.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().addBinaryBody("file", file);
		for (NameValuePair pair : nvPairs) {
			builder.addTextBody(pair.getName(), pair.getValue());
		}
		HttpPost post = new HttpPost(request);
		post.setEntity(builder.build());
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws FaceClientException {
		try {
			// The handler reads the body while the connection is still held. The HTTP status is
			// not checked, so an error status's body still goes to the caller's parser.
			return client.execute(request, response -> EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new FaceClientException(e);
		}
	}
}
