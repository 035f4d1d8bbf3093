/*
 * Drives the video list screen the way a user reaches it from MainScreen, with Routing sending the
 * app's requests to YouTubeReplacement, which records each requested address in its requests list.
 * The tests cover tab order and the reuse of held lists, search matching and the no-match dialog,
 * an entry without a thumbnail, the no-connection dialog, taps that open the video with or without
 * an ad first, and the download of a thumbnail.
 */
package com.zendenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOActivity;
import com.zendenix.DataRepo;
import com.zendenix.DataRepo.TAB_SELECTION;
import com.zendenix.Looping;
import com.zendenix.topnewsfree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import replacement.Routing;
import replacement.YouTubeReplacement;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

	private final DataRepo dataRepo = DataRepo.getInstance();

	@Before
	public void routeToTheReplacement() throws Exception {
		// Routing has to be started before any screen opens, so that the first request already
		// goes to the replacement.
		Routing.start();
		// DataRepo is one instance for every test, so the tab a previous test chose would
		// otherwise carry over.
		dataRepo.tabSelection = TAB_SELECTION.TAB_NEW_UPLOADS;
	}

	@After
	public void noAds() {
		// Turns the ad off after each test, so that a tap in a later test goes straight to the
		// video unless that test turns the ad on again.
		VDO.setAdAvailable(44290, false);
	}

	/** Opens the list as the main screen does: a channel's title, or a search when query is given. */
	private CommonActivity open(String channelTitle, String query) {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		if (query != null) {
			((EditText) main.findViewById(R.id.search_tab_edit_text)).setText(query);
			main.findViewById(R.id.button_search).performClick();
		} else {
			LinearLayout channels = main.findViewById(R.id.channels_logo_holder);
			// Every row whose text equals the title gets clicked; with no match, nothing starts
			// and the next line gets no intent.
			for (int i = 0; i < channels.getChildCount(); i++)
				if (((TextView) channels.getChildAt(i)).getText().toString().equals(channelTitle))
					channels.getChildAt(i).performClick();
		}
		// The list screen is built from the intent MainScreen queued, after the click has already
		// set the DataRepo fields that screen reads.
		return Robolectric.buildActivity(CommonActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private List<View> rows(CommonActivity activity) throws Exception {
		ListView list = activity.findViewById(R.id.listView);
		// The adapter is set only once loading ends, and Looping.until keeps the main looper
		// running until then.
		Looping.until(() -> list.getAdapter() != null);
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getView(i, null, list));
		return rows;
	}

	private static long feedRequests() {
		// Locks the shared request list while streaming it, since the app's download threads can
		// add to it at the same time.
		synchronized (YouTubeReplacement.requests) {
			// Only feed addresses are counted, so thumbnail downloads leave the count unchanged.
			return YouTubeReplacement.requests.stream().filter(r -> r.contains("/feeds/")).count();
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void channelTabsOrderTheVideosAndHeldListsAreRedrawn() throws Exception {
		CommonActivity newUploads = open("The Young Turks", null);
		List<View> rows = rows(newUploads);
		assertEquals(3, rows.size());
		assertEquals("Budget deal passes the Senate", text(rows.get(0), R.id.name_text_view));
		assertEquals("Published On: 2026-12-14", text(rows.get(0), R.id.rating_text_view));
		assertEquals("Weather warning for the coast", text(rows.get(1), R.id.name_text_view));
		assertEquals("Duration: 1:35", text(rows.get(1), R.id.duration_text_view));
		assertTrue(YouTubeReplacement.requests.contains(
				"gdata.youtube.com/feeds/api/users/TheYoungTurks/uploads?&orderby=published&time=this_week&v=2&max-results=50"));

		// Switching the tab finishes this screen and starts a new one, which the next statement
		// builds from the queued intent.
		newUploads.findViewById(R.id.tab_most_viewed).performClick();
		assertTrue(newUploads.isFinishing());
		CommonActivity mostViewed = Robolectric.buildActivity(CommonActivity.class,
				shadowOf(newUploads).getNextStartedActivity()).setup().get();
		rows = rows(mostViewed);
		assertEquals("Weather warning for the coast", text(rows.get(0), R.id.name_text_view));
		assertEquals("ViewCount: 310000", text(rows.get(0), R.id.rating_text_view));
		assertEquals("Interview with the new mayor", text(rows.get(2), R.id.name_text_view));

		// Going back to the first tab must redraw from the list already held in DataRepo; an
		// unchanged feed count shows that no new feed was requested.
		long feeds = feedRequests();
		mostViewed.findViewById(R.id.tab_new_uploads).performClick();
		assertEquals("Budget deal passes the Senate", text(rows(mostViewed).get(0), R.id.name_text_view));
		assertEquals(feeds, feedRequests());
	}

	@Test
	public void searchListsTheMatchesAndNoMatchEndsInTheServerDialog() throws Exception {
		// The query has mixed case and a double space, and it still yields the one matching video.
		List<View> rows = rows(open(null, "weather  COAST"));
		assertEquals(1, rows.size());
		assertEquals("Weather warning for the coast", text(rows.get(0), R.id.name_text_view));

		CommonActivity noMatch = open(null, "zebra");
		// A search with no match ends in the server dialog, and its neutral button then finishes
		// the list screen.
		AlertDialog dialog = Looping.dialogSaying("Failed to connect to Server");
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		Looping.until(noMatch::isFinishing);
	}

	@Test
	public void aVideoWhoseFeedEntryHasNoThumbnailIsStillListed() throws Exception {
		List<View> rows = rows(open(null, "storm"));
		assertEquals(1, rows.size());
		assertEquals("Storm clean-up begins", text(rows.get(0), R.id.name_text_view));
	}

	@Test
	public void withoutConnectivityTheDialogShowsAndNothingIsAsked() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionChecker.isOnline returns false.
		shadowOf(manager).setActiveNetworkInfo(null);
		long feeds = feedRequests();

		open("TED Talks", null);
		Looping.dialogSaying("YOU MUST ENABLE YOUR DATA CONNECTION");
		// An unchanged feed count shows the screen asked nothing of the network once the data
		// dialog came up.
		assertEquals(feeds, feedRequests());
	}

	@Test
	public void tappingARowPlaysTheVideoAfterAnAdWhenOneIsDue() throws Exception {
		CommonActivity activity = open("Russia Today", null);
		View row = rows(activity).get(0);
		ListView list = activity.findViewById(R.id.listView);
		Uri video = Uri.parse("http://www.youtube.com/watch?v=rt1&feature=youtube_gdata_player");

		// No ad is due yet, so the tap starts a VIEW intent with the video's watch URI.
		list.performItemClick(row, 0, 0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(video, viewer.getData());

		// Three counted clicks make isTimeToDisplayAd true; with an ad available, the tap first
		// starts the ad activity. Creating that activity then leads to the video intent.
		for (int i = 0; i < 3; i++)
			dataRepo.updateClicks();
		VDO.setAdAvailable(44290, true);
		list.performItemClick(row, 0, 0);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(VDOActivity.class.getName(), ad.getComponent().getClassName());
		Robolectric.buildActivity(VDOActivity.class, ad).create();
		assertEquals(video, shadowOf(activity).getNextStartedActivity().getData());

		ResolveInfo youtubeApp = new ResolveInfo();
		youtubeApp.activityInfo = new ActivityInfo();
		youtubeApp.activityInfo.packageName = "com.google.android.youtube";
		youtubeApp.activityInfo.name = "com.google.android.youtube.WatchActivity";
		// Once an app resolves the probe intent, the tap starts that app's component, with the
		// same watch URI as data.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:X9YMU0WeBwU")), youtubeApp);
		list.performItemClick(row, 0, 0);
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.youtube.WatchActivity", app.getComponent().getClassName());
		assertEquals(video, app.getData());
	}

	@Test
	public void aThumbnailReachesItsRow() throws Exception {
		ImageView thumbnail = rows(open("TED Talks", null)).get(0).findViewById(R.id.movie_thumb_icon);
		// The bitmap is decoded on the loader's threads and set through the main looper, so the
		// test waits until the drawable is a BitmapDrawable.
		Looping.until(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		assertTrue(YouTubeReplacement.requests.contains("i.ytimg.com/vi/ted1/hqdefault.jpg"));
	}
}
