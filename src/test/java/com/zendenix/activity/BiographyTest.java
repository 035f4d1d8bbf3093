/*
 * Opens the biography screen and waits until its last text block is filled. It then checks that
 * all four blocks hold text and that the first starts with the expected name.
 */
package com.zendenix.activity;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendenix.Looping;
import com.zendenix.topnewsfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BiographyTest {

	@Test
	public void biographyShowsTheFourBlocks() throws Exception {
		Biography biography = Robolectric.setupActivity(Biography.class);
		int[] views = { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
		// Looping.until runs the main looper until the fourth block has text; the other three are
		// then checked without any further wait.
		Looping.until(() -> biography.<TextView>findViewById(R.id.textView4).length() > 0);
		for (int view : views)
			assertTrue(biography.<TextView>findViewById(view).length() > 0);
		assertTrue(biography.<TextView>findViewById(R.id.textView1).getText().toString()
				.startsWith("Ray William Johnson"));
	}
}
