/*
 * Callbacks through which FaceApiClient delivers detect, recognize, train, tag save and remove,
 * and namespace results; failed checks and client or server exceptions all arrive at onError.
 */
package com.fpt.api.skybiometry;

import com.fpt.api.skybiometry.model.Namespace;
import com.fpt.api.skybiometry.model.Photo;
import com.fpt.api.skybiometry.model.RemovedTag;
import com.fpt.api.skybiometry.model.SavedTag;
import com.fpt.api.skypebiometry.response.TrainResponse;

import java.util.List;

public interface FaceApiClientListener {
	
	public void onDetected(Photo photo);

	public void onRecognized(Photo photo);

	public void onTrained(TrainResponse train);

	public void onTagSaved(List<SavedTag> listTag);
	
	public void onGetNameSpace(List<Namespace> namespaces);
	
	public void onRemoveTags(List<RemovedTag> removedTags);
	
	public void onError(Exception e);

}
