/*
 * Checks the social-media screen. It loads the page of the tab held in DataRepo.tabWTF, changes
 * page when a tab is tapped and uses a phone-style user agent. Its loading dialog closes when the
 * page finishes. Without a data connection it shows the data dialog, loads no page, and keeps that
 * dialog up even when a page started earlier finishes.
 */
package com.zendenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.zendenix.DataRepo;
import com.zendenix.DataRepo.TAB_WTF;
import com.zendenix.Looping;
import com.zendenix.topnewsfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialMediaActivityTest {

	@Test
	public void opensOnTheHeldTabAndSwitchesPages() {
		// DataRepo is shared between tests, so the opening tab is set explicitly here.
		DataRepo.getInstance().tabWTF = TAB_WTF.TAB_FACEBOOK;
		SocialMediaActivity social = Robolectric.setupActivity(SocialMediaActivity.class);
		WebView page = social.findViewById(R.id.webview);
		assertEquals("http://m.facebook.com/raywilliamjohnson?v=feed&refid=0", shadowOf(page).getLastLoadedUrl());

		social.findViewById(R.id.tab_tweets).performClick();
		// Looks up the web view again after the switch, so the check reads whichever view now has
		// that id.
		page = social.findViewById(R.id.webview);
		assertEquals("http://mobile.twitter.com/raywj", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getUserAgentString().contains("iPhone"));
		ImageButton tweets = social.findViewById(R.id.tab_tweets);
		// The tapped tab shows its own drawable.
		assertEquals(R.drawable.tab_tweets, shadowOf(tweets.getDrawable()).getCreatedFromResId());

		// The loading dialog stays up until the client's onPageFinished is called, which the test
		// does by hand.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://mobile.twitter.com/raywj");
		assertFalse(loading.isShowing());
	}

	@Test
	public void withoutConnectivityTheDialogShowsAndNoPageLoads() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);

		SocialMediaActivity social = Robolectric.setupActivity(SocialMediaActivity.class);
		Looping.dialogSaying("YOU MUST ENABLE YOUR DATA CONNECTION");
		// No page was loaded at all, so the shadow has no last URL.
		assertNull(shadowOf((WebView) social.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aPageFinishingAfterASwitchFoundNoConnectivityKeepsTheDialog() throws Exception {
		DataRepo.getInstance().tabWTF = TAB_WTF.TAB_FACEBOOK;
		SocialMediaActivity social = Robolectric.setupActivity(SocialMediaActivity.class);
		WebView loading = social.findViewById(R.id.webview);
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connection drops only after the first page has started loading.
		shadowOf(manager).setActiveNetworkInfo(null);

		social.findViewById(R.id.tab_wiki).performClick();
		// Finishing the old page after the switch must leave the data dialog showing.
		shadowOf(loading).getWebViewClient().onPageFinished(loading, "http://m.facebook.com/raywilliamjohnson?v=feed&refid=0");
		Looping.dialogSaying("YOU MUST ENABLE YOUR DATA CONNECTION");
	}
}
