/*
 * Puts a MyPlayer into a live activity's layout. It then checks that playVideoUrl trims the spaces
 * around the URL and starts playback, and that releasePlayer stops playback and takes the view out
 * of its parent.
 */
package com.zendenix.Adapater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MyPlayerTest {

	@Test
	public void playsTheUrlAndReleaseTakesItOut() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		MyPlayer player = new MyPlayer(activity);
		// The player needs a parent here, so that releasePlayer has a parent to take it out of.
		parent.addView(player);

		player.playVideoUrl(" http://www.youtube.com/videoplayback?video_id=ted1&itag=18 ");
		assertEquals("http://www.youtube.com/videoplayback?video_id=ted1&itag=18", shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());

		player.releasePlayer();
		// Runs the tasks queued on the main looper before checking, so a removal posted there is
		// counted too.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(player.getParent());
		assertEquals(ShadowVideoView.STOP, shadowOf(player).getCurrentVideoState());
	}
}
