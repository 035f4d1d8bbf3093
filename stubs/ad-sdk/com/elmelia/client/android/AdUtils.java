/*
 * Stand-in for the elmelia ad SDK's utilities: logging to android.util.Log, the refresh interval
 * and the ad images saved in the app's files.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;

public class AdUtils {

	public enum TrackingEvent { tvi, tcl }

	private static final String TAG = "VDO";

	public static class Logger {
		public static void debug(Object source, String message) {
			Log.d(TAG, message);
		}

		public static void warn(Object source, String message) {
			Log.w(TAG, message);
		}
	}

	public static void init(Context context) {
	}

	/** Milliseconds between two ad requests. */
	public static int getRefreshInterval() {
		return 30000;
	}

	public static FileInputStream openFile(Context context, String name) throws IOException {
		return context.openFileInput(name);
	}
}
