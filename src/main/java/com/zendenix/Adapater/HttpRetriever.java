package com.zendenix.Adapater;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the body of a GET request.
 */
public class HttpRetriever {

	private static final String LOG_TAG = "HttpRetriever";

	/**
	 * Returns null when the request fails or the answer is not 200.
	 */
	public InputStream retrieveStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			if( conn.getResponseCode() == HttpURLConnection.HTTP_OK )
				return conn.getInputStream();

			Log.w(LOG_TAG, "Error " + conn.getResponseCode() + " for URL " + url);
			conn.disconnect();
		} catch (IOException e) {
			Log.w(LOG_TAG, "Error for URL " + url, e);
		}
		return null;
	}
}
