/*
 * Turns each public request into one background call. Each request names a FaceApi path, an
 * optional image, a Reader that maps the parsed JSON answer to a result, the RequestListener
 * method that receives it, and name and value pairs. call starts a daemon thread that runs ask,
 * then reports either the result or one of the two face exceptions to every listener. ask prepends
 * the key and secret, drops null values, picks the HTTP form, and turns a status of failure into
 * FaceServerException.
 */
package com.fpt.api.skybiometry;

import com.fpt.api.skybiometry.exception.FaceClientException;
import com.fpt.api.skybiometry.exception.FaceServerException;
import com.fpt.api.skybiometry.model.Namespace;
import com.fpt.api.skybiometry.model.Photo;
import com.fpt.api.skybiometry.model.RemovedTag;
import com.fpt.api.skybiometry.model.SavedTag;
import com.fpt.api.skypebiometry.response.TrainResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Asks the face API off the caller's thread, one thread a call, and hands the parsed answer to
 * the listeners: a failure answer as a FaceServerException, any other failure as a
 * FaceClientException. The base address is the system property face.api.url, when set.
 */
class AsyncFaceClient {

	/**
	 * Maps a parsed answer to the value a listener method takes; Jackson mapping errors surface as
	 * IOException, which call wraps as FaceClientException.
	 */
	private interface Reader<T> {
		T read(JsonNode answer) throws IOException;
	}

	private final String apiKey, apiSecret;
	/**
	 * Read once when the client is built, so changing the property later leaves this client
	 * unchanged. The value must end with a slash, since each path is appended with no separator.
	 */
	private final String baseUrl = System.getProperty("face.api.url", "http://api.skybiometry.com/fc/");
	private final Responder responder = new HttpResponder();
	private final ObjectMapper mapper = new ObjectMapper();
	/**
	 * Copy-on-write, so addListener may run while call threads iterate; each delivery loop walks
	 * the listeners present when it started.
	 */
	private final List<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();

	public AsyncFaceClient(String apiKey, String apiSecret) {
		this.apiKey = apiKey;
		this.apiSecret = apiSecret;
	}

	public void addListener(RequestListener listener) {
		listeners.add(listener);
	}

	public void detect(File imageFile, String attributes, String callbackUrl) {
		// An upload answers for one image, so only the first photo goes to onDetect(Photo). An
		// empty photos list makes get(0) throw, and that reaches listeners as FaceClientException.
		call(FaceApi.DETECT, imageFile, answer -> photos(answer).get(0), RequestListener::onDetect,
				"attributes", attributes, "callback_url", callbackUrl);
	}

	public void detect(String urls, String attributes, String callbackUrl) {
		// The URL form passes the whole photos list to onDetect(List<Photo>).
		call(FaceApi.DETECT, null, this::photos, RequestListener::onDetect,
				"urls", urls, "attributes", attributes, "callback_url", callbackUrl);
	}

	public void saveTags(String tids, String uid, String label) {
		call(FaceApi.SAVE_TAGS, null, answer -> list(answer, "saved_tags", SavedTag.class), RequestListener::onSaveTags,
				"tids", tids, "uid", uid, "label", label);
	}

	public void train(String uids, String namespace) {
		call(FaceApi.TRAIN, null, answer -> mapper.readValue(answer, TrainResponse.class), RequestListener::onTrain,
				"uids", uids, "namespace", namespace);
	}

	public void recognize(File imageFile, String uids, String attributes, String callbackUrl, String train,
			String namespace) {
		call(FaceApi.RECOGNIZE, imageFile, answer -> photos(answer).get(0), RequestListener::onRecognize,
				"uids", uids, "attributes", attributes, "callback_url", callbackUrl, "train", train, "namespace", namespace);
	}

	public void recognize(String urls, String uids, String attributes, String callbackUrl, String train,
			String namespace) {
		call(FaceApi.RECOGNIZE, null, this::photos, RequestListener::onRecognize, "urls", urls,
				"uids", uids, "attributes", attributes, "callback_url", callbackUrl, "train", train, "namespace", namespace);
	}

	public void removeTags(String tids) {
		call(FaceApi.REMOVE_TAGS, null, answer -> list(answer, "removed_tags", RemovedTag.class),
				RequestListener::onRemoveTags, "tids", tids);
	}

	public void namespaces() {
		// Sends only the key and secret; ask turns this path into a GET with them in the query.
		call(FaceApi.NAMESPACES, null, answer -> list(answer, "namespaces", Namespace.class),
				RequestListener::onGetNamespaces);
	}

	private List<Photo> photos(JsonNode answer) throws IOException {
		return list(answer, "photos", Photo.class);
	}

	private <T> List<T> list(JsonNode answer, String field, Class<T> type) throws IOException {
		// Maps the array under field to a typed list, for example photos to List<Photo>.
		return mapper.readValue(answer.get(field), mapper.getTypeFactory().constructCollectionType(List.class, type));
	}

	/** Runs the call on a thread of its own; params are name, value pairs, and null values are left out. */
	private <T> void call(final FaceApi api, final File file, final Reader<T> reader,
			final BiConsumer<RequestListener, T> deliver, final String... params) {
		Thread thread = new Thread(() -> {
			T result;
			try {
				// Wraps I/O, URI and runtime errors, including those from the reader, as
				// FaceClientException. A FaceServerException from ask is not in that list and
				// passes straight to the outer catch.
				try {
					result = reader.read(ask(api, file, params));
				} catch (IOException | URISyntaxException | RuntimeException e) {
					throw new FaceClientException(e);
				}
			} catch (FaceServerException e) {
				for (RequestListener listener : listeners)
					listener.onFaceServerException(e, api);
				return;
			} catch (FaceClientException e) {
				for (RequestListener listener : listeners)
					listener.onFaceClientException(e, api);
				return;
			}
			// Delivery sits outside the try, so an exception thrown by a listener is not reported
			// as a FaceClientException; it ends this thread instead.
			for (RequestListener listener : listeners)
				deliver.accept(listener, result);
		});
		// A daemon thread does not keep the JVM alive, so a call still running at exit is dropped.
		thread.setDaemon(true);
		thread.start();
	}

	private JsonNode ask(FaceApi api, File file, String... params)
			throws FaceClientException, FaceServerException, IOException, URISyntaxException {
		// params must come in name, value pairs; an odd count makes all[i + 1] overrun, which call
		// reports as FaceClientException.
		String[] all = ArrayUtils.addAll(new String[] {"api_key", apiKey, "api_secret", apiSecret}, params);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < all.length; i += 2) {
			// A null value drops the whole pair; with a null secret, for example, api_secret is
			// not sent at all.
			if (all[i + 1] != null)
				pairs.add(new BasicNameValuePair(all[i], all[i + 1]));
		}
		URI uri = new URI(baseUrl + api.getPath());
		String body;
		// A file always means a multipart POST; without one, namespaces goes as a GET with a query
		// and every other path as a form POST.
		if (file != null)
			body = responder.doPost(file, uri, pairs);
		else if (api == FaceApi.NAMESPACES)
			body = responder.doGet(new URIBuilder(uri).addParameters(pairs).build());
		else
			body = responder.doPost(uri, pairs);
		JsonNode answer = mapper.readTree(body);
		// path returns a missing node rather than null, so an answer with no status, or with any
		// status but failure, is returned as success.
		if ("failure".equals(answer.path("status").getTextValue()))
			throw new FaceServerException(answer.path("error_code").getIntValue(),
					answer.path("error_message").getTextValue());
		return answer;
	}
}
