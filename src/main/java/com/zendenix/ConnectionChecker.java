package com.zendenix;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the screens whether a data connection is up before they go to the network.
 */
public class ConnectionChecker {

	private ConnectivityManager connectivityManager;

	public ConnectionChecker(Context context, ConnectivityManager connectivityManager, Activity activity) {
		this.connectivityManager = connectivityManager;
	}

	/**
	 * True only while the manager reports an active network that is connected.
	 */
	public boolean isOnline() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
