/*
 * The YouTube replacement: a small HTTP server on a loopback port that stands in for YouTube's
 * GData feeds, its video-info service, its video streams and its thumbnails, which this machine
 * cannot reach. It answers from the videos of videos.txt beside this file; every answer is
 * computed from the request and that data. Routing.java sends the app's requests to it.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class YouTubeReplacement {

	/** Every request it has answered, as host, path and query: lets a caller see what the app asked. */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	static final class Video {
		String id, user, title, published;
		long views;
		double rating;
		int seconds;
		boolean thumbnails;
		List<Integer> formats = new ArrayList<>();
	}

	private final List<Video> videos = new ArrayList<>();
	private final HttpServer server;

	YouTubeReplacement() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/youtube/replacement/videos.txt"))) {
			if (line.startsWith("#") || line.isBlank())
				continue;
			String[] f = line.split("\t");
			Video v = new Video();
			v.id = f[0];
			v.user = f[1];
			v.title = f[2];
			v.published = f[3];
			v.views = Long.parseLong(f[4]);
			v.rating = Double.parseDouble(f[5]);
			v.seconds = Integer.parseInt(f[6]);
			for (String itag : f[7].split(","))
				v.formats.add(Integer.parseInt(itag));
			v.thumbnails = f.length < 9 || !f[8].equals("none");
			videos.add(v);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	int port() {
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
		String path = uri.getRawPath();
		Map<String, String> query = parseQuery(uri.getRawQuery());
		requests.add(host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));

		String[] parts = path.split("/");
		if (path.startsWith("/feeds/api/users/") && path.endsWith("/uploads") && parts.length == 6) {
			List<Video> found = new ArrayList<>();
			for (Video v : videos)
				if (v.user.equalsIgnoreCase(parts[4]))
					found.add(v);
			send(exchange, 200, "application/atom+xml", feed(found, query));
		} else if (path.equals("/feeds/api/videos")) {
			String[] words = query.getOrDefault("q", "").toLowerCase().trim().split("\\s+");
			List<Video> found = new ArrayList<>();
			for (Video v : videos) {
				boolean all = true;
				for (String word : words)
					all &= v.title.toLowerCase().contains(word);
				if (all)
					found.add(v);
			}
			send(exchange, 200, "application/atom+xml", feed(found, query));
		} else if (path.equals("/get_video_info")) {
			send(exchange, 200, "application/x-www-form-urlencoded", videoInfo(video(query.get("video_id"))));
		} else if (path.equals("/videoplayback") && video(query.get("video_id")) != null) {
			send(exchange, 200, "video/3gpp", stream(video(query.get("video_id")), query.get("itag")));
		} else if (path.startsWith("/vi/") && parts.length == 4 && video(parts[2]) != null) {
			// Every size name (default, mqdefault or hqdefault) gets the same 120x90 picture here,
			// whereas YouTube serves larger pictures for mqdefault and hqdefault.
			send(exchange, 200, "image/jpeg", thumbnail(video(parts[2])));
		} else {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private Video video(String id) {
		for (Video v : videos)
			if (v.id.equals(id))
				return v;
		return null;
	}

	/** An Atom feed with the element and attribute names that the app's parser reads. */
	private byte[] feed(List<Video> found, Map<String, String> query) {
		Comparator<Video> order = Comparator.comparing((Video v) -> v.published).reversed();
		if ("viewCount".equals(query.get("orderby")))
			order = Comparator.comparingLong((Video v) -> v.views).reversed();
		else if ("rating".equals(query.get("orderby")))
			order = Comparator.comparingDouble((Video v) -> v.rating).reversed();
		found.sort(order);
		int max = Integer.parseInt(query.getOrDefault("max-results", "25"));

		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'>\n"
				+ "<title>Videos</title>\n");
		for (Video v : found.subList(0, Math.min(max, found.size()))) {
			xml.append("<entry>\n<id>tag:youtube.com,2008:video:").append(v.id).append("</id>\n")
					.append("<published>").append(v.published).append("</published>\n")
					.append("<title>").append(escape(v.title)).append("</title>\n<media:group>\n")
					.append("<media:content url='http://www.youtube.com/v/").append(v.id)
					.append("?version=3' type='application/x-shockwave-flash' duration='").append(v.seconds).append("'/>\n")
					.append("<media:player url='http://www.youtube.com/watch?v=").append(v.id)
					.append("&amp;feature=youtube_gdata_player'/>\n");
			for (String size : v.thumbnails ? new String[] {"default", "mqdefault", "hqdefault"} : new String[0])
				xml.append("<media:thumbnail url='http://i.ytimg.com/vi/").append(v.id).append('/').append(size).append(".jpg'/>\n");
			xml.append("<yt:duration seconds='").append(v.seconds).append("'/>\n")
					.append("<yt:videoid>").append(v.id).append("</yt:videoid>\n</media:group>\n")
					.append("<gd:rating average='").append(v.rating).append("' max='5' min='1'/>\n")
					.append("<yt:statistics favoriteCount='0' viewCount='").append(v.views).append("'/>\n</entry>\n");
		}
		return xml.append("</feed>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Form-encoded: fmt_list, the video's formats, and fmt_stream_map, each format's encoded stream URL. */
	private byte[] videoInfo(Video v) {
		if (v == null)
			return "status=fail&errorcode=100&reason=Unknown+video".getBytes(StandardCharsets.UTF_8);
		List<String> formats = new ArrayList<>(), streams = new ArrayList<>();
		for (int itag : v.formats) {
			formats.add(itag + "/320x240/9/0/115");
			streams.add(itag + "|" + encode("http://www.youtube.com/videoplayback?video_id=" + v.id + "&itag=" + itag));
		}
		return ("status=ok&video_id=" + v.id + "&fmt_list=" + encode(String.join(",", formats))
				+ "&fmt_stream_map=" + encode(String.join(",", streams))).getBytes(StandardCharsets.UTF_8);
	}

	/** The video's bytes: its id, format and title repeated, a hundred bytes for each second. */
	private static byte[] stream(Video v, String itag) {
		byte[] unit = (v.id + "/" + itag + "/" + v.title + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] bytes = new byte[v.seconds * 100];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = unit[i % unit.length];
		return bytes;
	}

	/** A 120x90 picture in one colour, taken from the video's id. */
	private static byte[] thumbnail(Video v) throws IOException {
		BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(v.id.hashCode() & 0xffffff).getRGB();
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 90; y++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
