package com.zendenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds: the app downloads on other threads and hands the
 * results to the main thread.
 */
public final class Looping {

	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** Whether the latest alert dialog is up and its message holds the words. */
	public static boolean dialogSays(String words) {
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && latest.isShowing() && String.valueOf(shadowOf(latest).getMessage()).contains(words);
	}

	public static AlertDialog dialogSaying(String words) throws InterruptedException {
		until(() -> dialogSays(words));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
