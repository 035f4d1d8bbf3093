/*
 * Types an id string as a video id by handing it to YouTubeId.
 */
package com.zendenix.youtube.player;

public class VideoId extends YouTubeId {
	public VideoId (String id) {
		super(id);
	}
}
