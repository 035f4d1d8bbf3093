/*
 * Holds the id string it is given, as mId.
 */
package com.zendenix.youtube.player;

public class YouTubeId {
	protected String mId;

	public YouTubeId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}
}
