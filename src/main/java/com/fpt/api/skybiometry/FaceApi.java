package com.fpt.api.skybiometry;

/** The face API methods that the client calls, with their paths under the base address. */
public enum FaceApi {
	/**
	 * Paths have no leading slash because they are appended to a base that ends with one.
	 */
	DETECT("faces/detect.json"),
	RECOGNIZE("faces/recognize.json"),
	TRAIN("faces/train.json"),
	SAVE_TAGS("tags/save.json"),
	REMOVE_TAGS("tags/remove.json"),
	NAMESPACES("account/namespaces.json");

	private final String path;

	private FaceApi(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
