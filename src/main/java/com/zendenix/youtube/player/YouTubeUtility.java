package com.zendenix.youtube.player;

import com.zendenix.Adapater.HttpRetriever;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds the stream URL of a video in a given format through YouTube's video-info service.
 */
public class YouTubeUtility {

	private static final String VIDEO_INFO_URL = "http://www.youtube.com/get_video_info?video_id=";

	/**
	 * The form-encoded answer holds fmt_list, the formats the video has ("itag/WxH/...", comma
	 * separated), and fmt_stream_map, "itag|URL" for each of them. Returns the URL of the asked
	 * format; when it is missing and pFallback is set, that of the highest format below it that the
	 * video has. Throws an IOException when there is no such stream.
	 */
	public static String calculateYouTubeUrl(String pYouTubeFmtQuality, boolean pFallback, String pYouTubeVideoId) throws IOException {
		InputStream is = new HttpRetriever().retrieveStream(VIDEO_INFO_URL + pYouTubeVideoId);
		if (is == null)
			throw new IOException("No video info for " + pYouTubeVideoId);

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = is.read(buffer)) > 0; )
			body.write(buffer, 0, n);
		is.close();

		HashMap<String, String> info = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				info.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}

		ArrayList<Format> formats = new ArrayList<Format>();
		if (info.containsKey("fmt_list") && info.get("fmt_list").length() > 0)
			for (String formatString : info.get("fmt_list").split(","))
				formats.add(new Format(formatString));

		HashMap<Integer, String> streams = new HashMap<Integer, String>();
		if (info.containsKey("fmt_stream_map"))
			for (String stream : info.get("fmt_stream_map").split(",")) {
				int bar = stream.indexOf('|');
				if (bar > 0)
					streams.put(Integer.parseInt(stream.substring(0, bar)), stream.substring(bar + 1));
			}

		Format wanted = new Format(pYouTubeFmtQuality);
		Format chosen = formats.contains(wanted) ? wanted : null;
		if (chosen == null && pFallback)
			for (Format format : formats)
				if (format.getId() < wanted.getId() && (chosen == null || format.getId() > chosen.getId()))
					chosen = format;
		String url = chosen == null ? null : streams.get(chosen.getId());
		if (url == null)
			throw new IOException("No stream of format " + pYouTubeFmtQuality + " for " + pYouTubeVideoId);
		return url;
	}
}
