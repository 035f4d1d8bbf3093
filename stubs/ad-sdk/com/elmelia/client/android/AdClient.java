/*
 * Stand-in for the elmelia ad SDK's client: there is no ad server to sign in to.
 */
package com.elmelia.client.android;

import android.content.Context;

public class AdClient {

	public static void init(Context context, String apiKey) {
	}
}
