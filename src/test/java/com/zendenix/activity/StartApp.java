/*
 * Runs the launcher's controls in a fixed order: a channel, a search, then the two buttons. Each
 * screen is built from the intent that the preceding click queued, and one block of lines is
 * printed per screen. A list that ends in a connection dialog prints that dialog's message instead
 * of rows.
 */
package com.zendenix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenix.Looping;
import com.zendenix.topnewsfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.Routing;

/**
 * The README's start command: runs the app's launcher in its host, Robolectric, with the YouTube
 * replacement of stubs/ answering the app's requests, prints what the main screen shows, then uses
 * each of its controls and prints the screen it opens. -Dchannel and -Dquery choose what to open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Routing.start();
		MainScreen main = Robolectric.setupActivity(MainScreen.class);

		System.out.println("== Main screen: search box [" + ((EditText) main.findViewById(R.id.search_tab_edit_text)).getHint()
				+ "], buttons [Search] [Social Media] [Biography], channels:");
		LinearLayout channels = main.findViewById(R.id.channels_logo_holder);
		// The first channel is used when -Dchannel is not given or matches no title.
		View chosen = channels.getChildAt(0);
		for (int i = 0; i < channels.getChildCount(); i++) {
			TextView channel = (TextView) channels.getChildAt(i);
			System.out.println("   " + channel.getText());
			// The title must match exactly, case included.
			if (channel.getText().toString().equals(System.getProperty("channel")))
				chosen = channel;
		}

		// showList takes the intent this click queued, so no other start may come in between.
		chosen.performClick();
		showList(main, "== Channel " + ((TextView) chosen).getText());

		((EditText) main.findViewById(R.id.search_tab_edit_text)).setText(System.getProperty("query", "weather"));
		main.findViewById(R.id.button_search).performClick();
		showList(main, "== Search \"" + System.getProperty("query", "weather") + "\"");

		main.findViewById(R.id.button1).performClick();
		// open is called straight after each click, so the intent it reads is the one that click
		// started.
		Activity social = open(main);
		System.out.println("== " + social.getClass().getSimpleName() + " loads "
				+ shadowOf((WebView) social.findViewById(R.id.webview)).getLastLoadedUrl());

		main.findViewById(R.id.button2).performClick();
		Activity biography = open(main);
		TextView last = biography.findViewById(R.id.textView4);
		// Waits for the fourth block only, then prints all four.
		Looping.until(() -> last.length() > 0);
		System.out.println("== " + biography.getClass().getSimpleName());
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 })
			System.out.println("   " + ((TextView) biography.findViewById(id)).getText().toString().trim().replace('\n', ' '));
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		// The activity class is looked up by the name in the intent, hence the unchecked cast;
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
	}

	private static void showList(Activity from, String title) throws Exception {
		Activity list = open(from);
		System.out.println(title + " (" + list.getClass().getSimpleName() + "):");
		ListView videos = list.findViewById(R.id.listView);
		// Rows arriving end the wait, and so does a showing dialog whose message contains
		// "CONNECTION" in that case, such as the data-connection one. Otherwise Looping.until
		// fails after ten seconds.
		Looping.until(() -> videos.getAdapter() != null || Looping.dialogSays("CONNECTION"));
		// A null adapter here means a dialog ended the wait, so its message is printed instead of
		// rows.
		if (videos.getAdapter() == null) {
			System.out.println("   " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			return;
		}
		for (int i = 0; i < videos.getAdapter().getCount(); i++) {
			View row = videos.getAdapter().getView(i, null, videos);
			// Each row prints as title | rating or date line | duration.
			System.out.println("   " + ((TextView) row.findViewById(R.id.name_text_view)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.rating_text_view)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.duration_text_view)).getText());
		}
	}
}
