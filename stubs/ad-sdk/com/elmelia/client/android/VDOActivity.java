/*
 * Stand-in for the elmelia ad SDK's full-screen ad: it shows no ad, tells the listener that the
 * asked type was shown and finishes, so the caller goes on.
 */
package com.elmelia.client.android;

import android.app.Activity;
import android.os.Bundle;

public class VDOActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VDO.adShown(getIntent().getIntExtra("vik_adType", 0));
		finish();
	}
}
