/*
 * Callbacks for face API results, one per kind of answer, plus two for failures that name the
 * FaceApi that failed, so concurrent calls can be told apart. AsyncFaceClient's upload calls use
 * the single-Photo overloads of onDetect and onRecognize, and its URL calls use the List<Photo>
 * ones.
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

import java.util.List;

/** Receives the answers of AsyncFaceClient, on the thread that asked the face API. */
interface RequestListener {
	public void onUsers(UsersResponse response);

	public void onTrain(TrainResponse train);

	public void onStatus(List<UserStatus> userStatus);

	public void onSaveTags(List<SavedTag> savedTags);

	public void onRemoveTags(List<RemovedTag> removedTags);

	public void onRecognize(List<Photo> photos);

	public void onRecognize(Photo photo);

	public void onGroup(GroupResponse response);

	public void onGetTags(List<Photo> photos);

	public void onGetNamespaces(List<Namespace> namespaces);

	public void onGetNamespace(Namespace namespace);

	public void onGetLimits(LimitsResponse response);

	public void onFacebookGet(List<Photo> photos);

	/**
	 * fse carries the server's error code and message joined as code: message.
	 */
	public void onFaceServerException(FaceServerException fse, FaceApi faceApi);

	/**
	 * fce wraps the underlying I/O, URI, parsing or runtime failure as its cause.
	 */
	public void onFaceClientException(FaceClientException fce, FaceApi faceApi);

	public void onDetect(List<Photo> photos);

	public void onDetect(Photo photo);

	public void onAddTag();
}
