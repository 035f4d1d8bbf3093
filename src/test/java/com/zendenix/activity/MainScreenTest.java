/*
 * Checks the launcher in two tests. The first covers the hidden banner, the channel rows, what a
 * channel click records in DataRepo and that it replaces the tab lists, the blank and valid
 * searches, and the screens the two buttons open. The second checks that a button shows its
 * pressed image only while it is touched.
 */
package com.zendenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmelia.client.android.VDOView;
import com.zendenix.DataRepo;
import com.zendenix.DataRepo.LIST_TYPE;
import com.zendenix.DataRepo.TAB_SELECTION;
import com.zendenix.topnewsfree.R;
import com.zendenix.util.URLString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final DataRepo dataRepo = DataRepo.getInstance();

	/**
	 * Each call takes a queued intent off the shadow, so every check after a click reads the start
	 * that click made, and null means nothing started.
	 */
	private String started(MainScreen main) {
		Intent next = shadowOf(main).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void channelsSearchAndButtonsOpenTheirScreens() {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		// The banner is the last child of the layout's root and starts out invisible.
		ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
		View banner = screen.getChildAt(screen.getChildCount() - 1);
		assertTrue(banner instanceof VDOView);
		assertEquals(View.INVISIBLE, banner.getVisibility());

		LinearLayout channels = main.findViewById(R.id.channels_logo_holder);
		// One row per pair of names, less the dummy first pair; for example, 8 entries give 3
		// rows.
		assertEquals(URLString.CHANNEL_NAMES.length / 2 - 1, channels.getChildCount());
		TextView ted = (TextView) channels.getChildAt(1);
		assertEquals("TED Talks", ted.getText().toString());

		// Adding a null item makes the list non-empty, so the later isEmpty check shows that the
		// click replaced the list.
		dataRepo.getArrayList(TAB_SELECTION.TAB_MOST_VIEWED).add(null);
		ted.performClick();
		assertEquals(CommonActivity.class.getName(), started(main));
		assertEquals(LIST_TYPE.YOUTUBE_CHANNEL, dataRepo.listType);
		assertEquals("TEDtalksDirector", dataRepo.channelName);
		assertTrue(dataRepo.getArrayList(TAB_SELECTION.TAB_MOST_VIEWED).isEmpty());

		EditText search = main.findViewById(R.id.search_tab_edit_text);
		// A search of only spaces must start nothing; a non-blank one records the query and opens
		// the list as a search.
		search.setText("  ");
		main.findViewById(R.id.button_search).performClick();
		assertNull(started(main));

		search.setText("science of sleep");
		main.findViewById(R.id.button_search).performClick();
		assertEquals(CommonActivity.class.getName(), started(main));
		assertEquals(LIST_TYPE.YOUTUBE_SEARCH_MORE, dataRepo.listType);
		assertEquals("science of sleep", dataRepo.searchString);

		main.findViewById(R.id.button1).performClick();
		assertEquals(SocialMediaActivity.class.getName(), started(main));
		main.findViewById(R.id.button2).performClick();
		assertEquals(Biography.class.getName(), started(main));
	}

	@Test
	public void buttonsShowTheirPressedImageWhileTouched() {
		MainScreen main = Robolectric.setupActivity(MainScreen.class);
		ImageButton social = main.findViewById(R.id.button1);
		long now = SystemClock.uptimeMillis();

		// ACTION_DOWN swaps in the pressed drawable and ACTION_UP restores the normal one;
		// getCreatedFromResId shows which resource each drawable came from.
		social.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.button1_1, shadowOf(social.getDrawable()).getCreatedFromResId());
		social.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.button1, shadowOf(social.getDrawable()).getCreatedFromResId());
	}
}
