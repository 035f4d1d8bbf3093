/*
 * Stand-in for the elmelia ad SDK, which is not rebuilt here: there is no ad session, so no ad is
 * ever shown unless a test makes an ad type available with setAdAvailable.
 */
package com.elmelia.client.android;

import android.content.Context;

import java.util.HashSet;

public class VDO {

	public interface AdEventListener {
		void adShown(int vdoAdTypeShown);

		void adStart(int vdoAdTypeToShow);

		void noAdsAvailable(int vdoAdTypeRequested, int willCheckAgainAfterSeconds);
	}

	private static AdEventListener listener;
	private static HashSet<Integer> availableTypes = new HashSet<Integer>();

	public static boolean isInitialized(Context context) {
		return false;
	}

	public static String getApiKey(Context context) {
		return null;
	}

	public static boolean isAdAvailable(int adType, Context context) {
		return availableTypes.contains(adType);
	}

	/**
	 * For tests only: the app never calls it.
	 */
	public static void setAdAvailable(int adType, boolean available) {
		if (available)
			availableTypes.add(adType);
		else
			availableTypes.remove(adType);
	}

	public static void setListener(AdEventListener adEventListener) {
		listener = adEventListener;
	}

	static void adShown(int adType) {
		if (listener != null)
			listener.adShown(adType);
	}

	static void noAdsAvailable(int adType, int willCheckAgainAfterSeconds) {
		if (listener != null)
			listener.noAdsAvailable(adType, willCheckAgainAfterSeconds);
	}
}
