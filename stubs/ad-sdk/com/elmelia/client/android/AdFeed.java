/*
 * Stand-in for the elmelia ad SDK's ad feed: just the ad record that VDOView reads.
 */
package com.elmelia.client.android;

public class AdFeed {

	public static class Ad {
		public String imageUrl;
		public String clickUrl;
		/** Milliseconds the ad stays up. */
		public long duration;
	}
}
