/*
 * Stand-in for the elmelia ad SDK's ad manager: there is no ad server, so it has no ad to give.
 */
package com.elmelia.client.android;

import android.content.Context;

public class AdManager {

	public static AdFeed.Ad nextAd(Context context) {
		return null;
	}

	public static void track(AdFeed.Ad ad, AdUtils.TrackingEvent event) {
	}

	public static void release(AdFeed.Ad ad) {
	}
}
