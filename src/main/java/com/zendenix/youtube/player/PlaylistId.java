/*
 * Types an id string as a playlist id by handing it to YouTubeId.
 */
package com.zendenix.youtube.player;

public class PlaylistId extends YouTubeId {
	public PlaylistId(String id) {
		super(id);
	}
}
