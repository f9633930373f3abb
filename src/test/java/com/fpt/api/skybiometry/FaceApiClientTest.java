package com.fpt.api.skybiometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fpt.api.StubServer;
import com.fpt.api.skybiometry.exception.FaceClientException;
import com.fpt.api.skybiometry.exception.FaceServerException;
import com.fpt.api.skybiometry.model.Namespace;
import com.fpt.api.skybiometry.model.Photo;
import com.fpt.api.skybiometry.model.RemovedTag;
import com.fpt.api.skybiometry.model.SavedTag;
import com.fpt.api.skypebiometry.response.TrainResponse;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class FaceApiClientTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
	/**
	 * Built for each test instance, after startStandIn has set the address.
	 */
	private final FaceApiClient client = client("key", "secret", results);

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Must run before any client exists, since a client fixes the address when it is built, as
		// the unreachable case below shows.
		System.setProperty("face.api.url", StubServer.start("FaceServer"));
	}

	/** A client whose listener adds each result, or error, to results. */
	public static FaceApiClient client(String apiKey, String apiSecret, final Collection<Object> results) {
		FaceApiClient client = new FaceApiClient(apiKey, apiSecret);
		client.setListener(new FaceApiClientListener() {
			public void onDetected(Photo photo) { results.add(photo); }
			public void onRecognized(Photo photo) { results.add(photo); }
			public void onTrained(TrainResponse train) { results.add(train); }
			public void onTagSaved(List<SavedTag> listTag) { results.add(listTag); }
			public void onGetNameSpace(List<Namespace> namespaces) { results.add(namespaces); }
			public void onRemoveTags(List<RemovedTag> removedTags) { results.add(removedTags); }
			public void onError(Exception e) { results.add(e); }
		});
		return client;
	}

	@SuppressWarnings("unchecked")
	private <T> T next() throws InterruptedException {
		// Returns null on timeout, so the caller's assertion fails.
		return (T) results.poll(20, TimeUnit.SECONDS);
	}

	private File image(String content) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/** Trains the uid on the files and returns the saved tags. */
	private List<SavedTag> train(String uid, String namespace, File... files) throws Exception {
		client.trainFiles(new ArrayList<File>(Arrays.asList(files)), uid, namespace, "label");
		// trainFiles delivers two results, first the saved tags and then the train answer; the
		// training set grows by one per file.
		List<SavedTag> saved = next();
		TrainResponse trained = next();
		assertEquals(files.length, trained.created.get(0).training_set_size);
		return saved;
	}

	@Test
	public void detectFindsTheFace() throws Exception {
		client.detect(image("face"));
		assertEquals(36, this.<Photo>next().getFace().getTID().length());
	}

	@Test
	public void trainFilesSavesEachFileThenTrains() throws Exception {
		List<SavedTag> saved = train("anna", "files", image("one"), image("two"));
		assertEquals(2, saved.size());
	}

	@Test
	public void trainUrlsDetectsAllThenTrains() throws Exception {
		client.trainUrls(new ArrayList<String>(Arrays.asList("http://a/1.jpg", "http://a/2.jpg")), "bob", "urls", "Bob");
		assertEquals(2, this.<List<SavedTag>>next().size());
		TrainResponse trained = next();
		// A trained uid comes back as uid@namespace.
		assertEquals("bob@urls", trained.created.get(0).uid);
		assertEquals(2, trained.created.get(0).training_set_size);
	}

	@Test
	public void recognizeNamesOnlyTheTrainedUid() throws Exception {
		File anna = image("anna");
		train("anna", "friends", anna);
		HashMap<String, String> uids = new HashMap<String, String>();
		uids.put("anna", "friends");
		// Both recognize forms are checked, a map of uid to namespace and a namespace alone, each
		// naming the trained uid.
		client.recognize(anna, uids);
		assertEquals("anna@friends", this.<Photo>next().getFace().uids.get(0).uid);
		client.recognize(anna, "friends");
		assertEquals("anna@friends", this.<Photo>next().getFace().uids.get(0).uid);
		client.recognize(image("stranger"), "friends");
		// An untrained image still yields a face, but one with no candidate uids.
		assertTrue(this.<Photo>next().getFace().uids.isEmpty());
	}

	@Test
	public void removeTagsNamesTheRemovedTags() throws Exception {
		String tid = train("carl", "removed", image("carl")).get(0).tid;
		client.removeTags(new ArrayList<String>(Arrays.asList(tid)));
		assertEquals(tid, this.<List<RemovedTag>>next().get(0).removed_tid);
	}

	@Test
	public void getNameSpacesListsTrainedNamespaces() throws Exception {
		train("dana", "listed", image("dana"));
		client.getNameSpaces();
		boolean listed = false;
		for (Namespace namespace : this.<List<Namespace>>next())
			listed |= namespace.name.equals("listed") && namespace.size == 1;
		assertTrue(listed);
	}

	@Test
	public void badInputAndFailureAnswersGoToOnError() throws Exception {
		client.detect(new File(folder.getRoot(), "missing.jpg"));
		// Bad local input reaches onError with the client's own message.
		assertEquals("Image file is not exist", this.<Exception>next().getMessage());
		client.trainFiles(new ArrayList<File>(), "uid", "namespace", "label");
		assertEquals("imageFiles is null", this.<Exception>next().getMessage());
		// A client with no secret gets a failure answer, which arrives as FaceServerException in
		// the same queue.
		client("key", null, results).detect(image("face"));
		assertTrue(next() instanceof FaceServerException);
		String url = System.getProperty("face.api.url");
		System.setProperty("face.api.url", "http://127.0.0.1:9/");
		FaceApiClient unreachable = client("key", "secret", results);
		System.setProperty("face.api.url", url);
		unreachable.getNameSpaces();
		// No server answers there, so the failure arrives as FaceClientException.
		assertTrue(next() instanceof FaceClientException);
	}
}
