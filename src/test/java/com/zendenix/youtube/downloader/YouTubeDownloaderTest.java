/*
 * Robolectric tests of YouTubeDownloader's startDownload, run against the local YouTube
 * replacement that Routing.start sets up once and reuses before each test. Each test starts a
 * download for a video id and title, waits on Looping for the app's result dialog, then checks the
 * saved file under external storage and the requests recorded in YouTubeReplacement.requests.
 * Reading that log holds the list's lock, which also stalls the server, because each answer first
 * adds its request to the log.
 */
package com.zendenix.youtube.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.os.Environment;

import com.zendenix.Looping;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import replacement.Routing;
import replacement.YouTubeReplacement;

@RunWith(RobolectricTestRunner.class)
public class YouTubeDownloaderTest {

	private Activity activity;

	@Before
	public void routeToTheReplacement() throws Exception {
		Routing.start();
		activity = Robolectric.setupActivity(Activity.class);
	}

	private static File saved(String name) {
		return new File(Environment.getExternalStorageDirectory(), "/UTube Videos/" + name);
	}

	private static String streamAsked(String videoId) {
		// A stream over a synchronized list is not locked by the list itself, so the lock is taken
		// here by hand.
		synchronized (YouTubeReplacement.requests) {
			// The trailing & keeps an id such as tyt1 from also matching a request for tyt10.
			return YouTubeReplacement.requests.stream()
					.filter(r -> r.startsWith("www.youtube.com/videoplayback?video_id=" + videoId + "&")).findFirst().orElse(null);
		}
	}

	private static long streamsAsked() {
		synchronized (YouTubeReplacement.requests) {
			return YouTubeReplacement.requests.stream().filter(r -> r.startsWith("www.youtube.com/videoplayback?")).count();
		}
	}

	@Test
	public void aDownloadSavesTheServedBytesUnderTheTitle() throws Exception {
		YouTubeDownloader.getInstance().startDownload("tyt1", " Budget: deal? ", activity);

		String message = String.valueOf(shadowOf(Looping.dialogSaying("Video Downloaded @ ")).getMessage());
		// The title " Budget: deal? " is expected back trimmed, without its colon and question
		// mark, and with the .3gp extension.
		File file = saved("Budget deal.3gp");
		assertEquals("Video Downloaded @ " + file.getPath(), message);
		// The replacement computes each stream from its request alone, so fetching the logged URL
		// again gives the bytes the app should have saved.
		try (InputStream served = new URL("http://" + streamAsked("tyt1")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
		}
	}

	@Test
	public void aMissingFormatFallsBackToALowerOne() throws Exception {
		YouTubeDownloader.getInstance().startDownload("tyt3", "Mayor", activity);

		Looping.dialogSaying("Video Downloaded @ ");
		// The first stream request logged for tyt3 must already name itag 13.
		assertEquals("www.youtube.com/videoplayback?video_id=tyt3&itag=13", streamAsked("tyt3"));
		assertTrue(saved("Mayor.3gp").length() > 0);
	}

	@Test
	public void aNewerDownloadStopsTheOneRunning() throws Exception {
		long streams = streamsAsked();
		// Holding the replacement's request log keeps it from answering: the first download is
		// still waiting on the server when the second starts, as on a slow network.
		synchronized (YouTubeReplacement.requests) {
			YouTubeDownloader.getInstance().startDownload("ted1", "Cities", activity);
			// Gives the first download time to reach its request, which stays blocked while this
			// lock is held, before the second download starts.
			Thread.sleep(200);
			YouTubeDownloader.getInstance().startDownload("tyt2", "Weather", activity);
		}

		Looping.dialogSaying("Video Downloaded @ " + saved("Weather.3gp").getPath());
		// Leaves time for any late stream request from the first download to reach the log;
		// exactly one new stream request means only the second download fetched its video.
		Thread.sleep(500);
		assertEquals(streams + 1, streamsAsked());
	}

	@Test
	public void aNullTitleOrAnUnknownVideoFails() throws Exception {
		YouTubeDownloader.getInstance().startDownload("tyt2", null, activity);
		AlertDialog invalid = Looping.dialogSaying("Download Failed: Invalid Param Passed.");
		// The failure dialog is built on a context that wraps the activity passed in.
		assertSame(activity, ((ContextWrapper) invalid.getContext()).getBaseContext());

		YouTubeDownloader.getInstance().startDownload("nosuchvideo", "Nothing", activity);
		Looping.dialogSaying("Download Failed: Video Not Supported for Moblie. Try other video.");
		assertFalse(saved("Nothing.3gp").exists());
	}
}
