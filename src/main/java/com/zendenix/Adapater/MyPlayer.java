/*
 * Plays a video from a URL inside a VideoView and tears it down later. playVideoUrl sets the
 * source, attaches a media controller anchored to this view, registers this object for the
 * prepared, completion and error callbacks, and starts playback. releasePlayer runs only once per
 * instance and posts the stop-and-detach step to the view's message queue.
 */
package com.zendenix.Adapater;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class MyPlayer extends VideoView implements 
MediaPlayer.OnCompletionListener, 
MediaPlayer.OnErrorListener, 
MediaPlayer.OnPreparedListener 
{

	private boolean isReleased;
	private String videoURL;
	private MyController myController;
	private static final String transientText = "Loading. Please Wait...";

	private AudioManager aManager = (AudioManager) 
	getContext().getSystemService(Context.AUDIO_SERVICE);
	private RelativeLayout transientLayout;


	public MyPlayer(Context context) {
		super(context);
	}


	public void playVideoUrl(String videoUrl) {
		// The URL is trimmed before parsing, so leading or trailing spaces do not become part of
		// the Uri.
		this.videoURL = videoUrl.trim();
		setVideoURI(Uri.parse(videoURL));

		myController = new MyController(this);		
		setMediaController(myController);
		// Anchoring the controller to this view positions its transport controls over the video.
		myController.setAnchorView(this);

		startPlayer();
	}


	private void startPlayer() {
		setOnCompletionListener(this);
		setOnErrorListener(this);
		setOnPreparedListener(this);
		start();
	}


	public void releasePlayer() {
		// The flag makes a second call a no-op, so stop and detach are posted at most once.
		if (!isReleased) {
			isReleased = true;
			// Posting defers the work to the view's message queue, where it runs on the UI thread
			// after already queued messages.
			post(new Runnable() {
				@Override
				public void run() {
					if (isPlaying())
						stopPlayback();
					removeView();
				}
			});
		}
	}
	private void removeView() {
		ViewGroup parent = (ViewGroup) getParent();
		// A view that was never attached, or is already detached, has no parent, and then nothing
		// is removed.
		if (null != parent) {
			parent.removeView(this);
		}
	}
	public void onPrepared(MediaPlayer mp) {

	}
	public void onCompletion(MediaPlayer mp) {

	}
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false reports the error as not handled by this listener.
		return false;
	}

	class MyController extends MediaController {

		private MyPlayer mediaPlayer;
		private static final String DOWNLOAD = "bitmaps/download.png";

		public MyController(MyPlayer player) {
			super(player.getContext());
			mediaPlayer = player;
		}


	}

}
