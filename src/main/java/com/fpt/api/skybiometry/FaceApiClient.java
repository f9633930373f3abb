/*
 * Wraps an AsyncFaceClient with argument checks and passes its asynchronous results on to one
 * FaceApiClientListener. Training runs as a chain of callbacks: trainFiles detects each file in
 * turn and collects face TIDs, onDetect saves them as tags under uid@namespace with a label, and
 * onSaveTags then trains that uid. trainUrls stores the same uid, namespace and label before
 * making one detect call on the joined URLs. The *_temp_train fields hold the state of a run,
 * shared between the public entry points and the callbacks, so one run should finish before the
 * next starts. Failed argument checks and client or server exceptions reach the listener's
 * onError.
 */
package com.fpt.api.skybiometry;

import com.fpt.api.skybiometry.exception.FaceClientException;
import com.fpt.api.skybiometry.exception.FaceServerException;
import com.fpt.api.skybiometry.model.Namespace;
import com.fpt.api.skybiometry.model.Photo;
import com.fpt.api.skybiometry.model.RemovedTag;
import com.fpt.api.skybiometry.model.SavedTag;
import com.fpt.api.skybiometry.model.UserStatus;
import com.fpt.api.skypebiometry.response.GroupResponse;
import com.fpt.api.skypebiometry.response.LimitsResponse;
import com.fpt.api.skypebiometry.response.TrainResponse;
import com.fpt.api.skypebiometry.response.UsersResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FaceApiClient {

	private AsyncFaceClient asyncFaceClient;
	private RequestListener requestListener;
	private FaceApiClientListener listener;

	/**
	 * Per-run training state, written by trainFiles or trainUrls and read later by the detect and
	 * save-tag callbacks.
	 */
	private String uid_temp_train, namespace_temp_train, label_temp_train,
			tids_temp_train;
	private ArrayList<File> image_files_temp_train;
	/**
	 * Position in image_files_temp_train of the file being detected, and the file count, which
	 * ends the run.
	 */
	private int images_length_temp_train, images_index_temp_train;
	/**
	 * Decides whether a single-photo detect result continues a training run or goes to the
	 * listener's onDetected.
	 */
	private boolean isDetectToTrain;

	public FaceApiClient(String api_key, String api_secret) {
		asyncFaceClient = new AsyncFaceClient(api_key, api_secret);
		addAsynceFaceListener();
	}

	private void addAsynceFaceListener() {
		// One listener handles every async result; callbacks with empty bodies drop their results.
		requestListener = new RequestListener() {

			@Override
			public void onUsers(UsersResponse response) {
			}

			@Override
			public void onTrain(TrainResponse train) {
				// perform when train images complete
				if (listener != null) {
					listener.onTrained(train);
				}
			}

			@Override
			public void onStatus(List<UserStatus> userStatus) {
			}

			@Override
			public void onSaveTags(List<SavedTag> savedTags) {
				// perform after saved tag
				if (listener != null) {
					listener.onTagSaved(savedTags);
				}
				// Training follows every tag save and uses the uid and namespace stored by the
				// last training call; if none was stored, train reports the null uid as an error.
				train(uid_temp_train, namespace_temp_train);

			}

			@Override
			public void onRemoveTags(List<RemovedTag> removedTags) {
				if (listener != null) {
					listener.onRemoveTags(removedTags);
				}
			}

			@Override
			public void onRecognize(List<Photo> photos) {
			}

			@Override
			public void onRecognize(Photo photo) {
				// perform after recognize >> return photo with labels
				if (listener != null) {
					listener.onRecognized(photo);
				}
			}

			@Override
			public void onGroup(GroupResponse response) {
			}

			@Override
			public void onGetTags(List<Photo> photos) {
			}

			@Override
			public void onGetNamespaces(List<Namespace> namespaces) {
				if (listener != null) {
					listener.onGetNameSpace(namespaces);
				}
			}

			@Override
			public void onGetNamespace(Namespace namespace) {
				if (listener != null) {
					// A single namespace is wrapped in a one-element list so the listener needs
					// only one callback for both lookups.
					ArrayList<Namespace> namespaces = new ArrayList<Namespace>();
					namespaces.add(namespace);
					listener.onGetNameSpace(namespaces);
				}
			}

			@Override
			public void onGetLimits(LimitsResponse response) {
			}

			@Override
			public void onFacebookGet(List<Photo> photos) {
			}

			@Override
			public void onFaceServerException(FaceServerException fse,
					FaceApi faceApi) {
				// Both exception types go to onError; the FaceApi argument is not passed on.
				if (listener != null) {
					listener.onError(fse);
				}
			}

			@Override
			public void onFaceClientException(FaceClientException fce,
					FaceApi faceApi) {
				if (listener != null) {
					listener.onError(fce);
				}
			}

			@Override
			public void onDetect(List<Photo> photos) {
				// after detect >> this list will have photo with facial
				// parameter
				// now get all TID then save it to server to train
				String tids = "";
				// Joins the TIDs of all photos with commas, so TIDs a, b and c give "a,b,c", which
				// are then saved as tags for the stored uid@namespace.
				int length = photos.size();
				for (int i = 0; i < length - 1; i++) {
					tids += photos.get(i).getFace().getTID() + ",";
				}
				tids += photos.get(length - 1).getFace().getTID();
				saveTag(tids, uid_temp_train + "@" + namespace_temp_train,
						label_temp_train);
			}

			@Override
			public void onDetect(Photo photo) {
				// after detect >> photo will have facial parameter >> get all
				// TID to train
				if (isDetectToTrain) {
					// check all images have been detected and train
					tids_temp_train += photo.getFace().getTID();
					// With two files, the first result adds its TID and moves the index to 1;
					// since 1 < 2 a comma is added and file 1 is detected. The second result moves
					// the index to 2, which ends the run and saves "tid1,tid2".
					images_index_temp_train++;
					if (images_index_temp_train < images_length_temp_train) {
						tids_temp_train += ",";
						detect(image_files_temp_train
								.get(images_index_temp_train), "all", null);
					} else {
						saveTag(tids_temp_train, uid_temp_train + "@"
								+ namespace_temp_train, label_temp_train);
					}
				} else {// after just detect image file
					if (listener != null) {
						listener.onDetected(photo);
					}
				}
			}

			@Override
			public void onAddTag() {
			}
		};
		asyncFaceClient.addListener(requestListener);
	}

	public void setListener(FaceApiClientListener listener) {
		this.listener = listener;
	}

	/**
	 * Check failures are wrapped in a plain Exception and reported, not thrown.
	 */
	private void onError(String message) {
		if (listener != null) {
			listener.onError(new Exception(message));
		}
	}

	/**
	 * When a check fails, no request is sent and so no callback follows, which also stops any
	 * training chain that was waiting on this detect.
	 */
	private void detect(File imageFile, String attr, String callbackUrl) {
		if (imageFile == null) {
			onError("Image file is null");
			return;
		} else if (!imageFile.exists()) {
			onError("Image file is not exist");
			return;
		}
		asyncFaceClient.detect(imageFile, attr, callbackUrl);
	}

	private void detect(String imageUrl, String attr, String callbackUrl) {
		if (imageUrl == null) {
			onError("Url is null");
			return;
		}
		asyncFaceClient.detect(imageUrl, attr, callbackUrl);
	}

	/**
	 * The label is not checked and may be null.
	 */
	private void saveTag(String tids, String uids, String label) {
		if (tids == null) {
			onError("TID is null");
			return;
		} else if (uids == null) {
			onError("UID is null");
			return;
		}
		asyncFaceClient.saveTags(tids, uids, label);
	}

	private void train(String uids, String namespace) {
		if (uids == null) {
			onError("UID is null");
			return;
		}
		asyncFaceClient.train(uids, namespace);
	}

	private void recognize(File imageFile, String uids, String attr,
			String callbackUrl, String train, String namespace) {
		if (imageFile == null) {
			onError("Image file is null");
			return;
		} else if (!imageFile.exists()) {
			onError("Image file is not exist");
			return;
		} else if (uids == null) {
			onError("UID is null");
			return;
		}
		asyncFaceClient.recognize(imageFile, uids, attr, callbackUrl, train,
				namespace);
	}

	private void recognize(String imageUrl, String uids, String attr,
			String callbackUrl, String train, String namespace) {

		if (imageUrl == null) {
			onError("Url is null");
			return;
		} else if (uids == null) {
			onError("UID is null");
			return;
		}
		asyncFaceClient.recognize(imageUrl, uids, attr, callbackUrl, train,
				namespace);
	}

	public void removeTags(ArrayList<String> tids) {
		if (tids == null || tids.isEmpty()) {
			onError("tids is null");
			return;
		}
		String tid = "";
		int length = tids.size();
		// Joins the ids with commas, so ["x","y"] becomes "x,y"; a null or empty list is reported
		// as an error.
		for (int i = 0; i < length - 1; i++) {
			tid += tids.get(i) + ",";
		}
		tid += tids.get(length - 1);
		asyncFaceClient.removeTags(tid);
	}

	/*
	 * ----------------------------------------------------------------
	 * Public-------------------------------------------------------------
	 */

	public void detect(File imageFile) {
		// Cleared so that the result of a plain detect goes to onDetected and is not taken as a
		// step of a training run.
		isDetectToTrain = false;
		detect(imageFile, "all", null);
	}

	public void trainUrls(ArrayList<String> urls, String uid, String namespace,
			String label) {
		if (urls == null || urls.isEmpty()) {
			onError("urls is null");
			return;
		}
		String url = "";
		int length = urls.size();
		// The URLs are joined into one comma-separated string and sent as a single URL detect.
		for (int i = 0; i < length - 1; i++) {
			url += urls.get(i) + ",";
		}
		url += urls.get(length - 1);
		this.uid_temp_train = uid;
		this.namespace_temp_train = namespace;
		this.label_temp_train = label;
		detect(url, "all", null);
	}

	public void trainFiles(ArrayList<File> imageFiles, String uid,
			String namespace, String label) {
		if (imageFiles == null || imageFiles.isEmpty()) {
			onError("imageFiles is null");
			return;
		}
		// All run state must be set before the first detect, because its callback reads these
		// fields.
		tids_temp_train = "";
		isDetectToTrain = true;
		image_files_temp_train = imageFiles;
		images_index_temp_train = 0;
		images_length_temp_train = imageFiles.size();
		uid_temp_train = uid;
		namespace_temp_train = namespace;
		label_temp_train = label;
		detect(image_files_temp_train.get(images_index_temp_train), "all", null);
	}

	public void recognize(File imageFile,
			HashMap<String, String> uid_namespace_map) {

		if (uid_namespace_map == null || uid_namespace_map.isEmpty()) {
			onError("UidNamespaceMap is null");
			return;
		}
		// Builds "uid1@ns1,uid2@ns2" from the map in key-set order, with no trailing comma after
		// the last entry.
		String uid_namespace = "";
		Iterator<String> iterator = uid_namespace_map.keySet().iterator();
		while (iterator.hasNext()) {
			String uid = iterator.next();
			String namespace = uid_namespace_map.get(uid);
			if (iterator.hasNext()) {
				uid_namespace += uid + "@" + namespace + ",";
			} else {
				uid_namespace += uid + "@" + namespace;
			}
		}
		recognize(imageFile, uid_namespace, "all", null, null, null);
	}

	public void recognize(File imageFile, String namespace) {
		if (namespace == null) {
			onError("namespace is null");
			return;
		}
		// Passes "all" as the uid list, so recognition covers every uid in the given namespace.
		recognize(imageFile, "all", "all", null, null, namespace);
	}
	
	public void getNameSpaces() {
		// The results arrive through onGetNameSpace.
		asyncFaceClient.namespaces();
	}
}
