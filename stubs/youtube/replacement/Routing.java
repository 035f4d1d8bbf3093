/*
 * Part of the YouTube replacement: starts it once and routes the JVM's http and https requests to
 * it (a ProxySelector naming it as HTTP proxy, and an https handler that opens the same URL over
 * http). Called by the tests and the start command, never by the app, whose URLs stay as written.
 */
package replacement;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Collections;
import java.util.List;

public class Routing {

	private static YouTubeReplacement replacement;

	public static synchronized void start() throws IOException {
		if (replacement != null)
			return;
		replacement = new YouTubeReplacement();
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", replacement.port()));
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(uri.getScheme().startsWith("http") ? proxy : Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
				}
			});
		} catch (Error alreadySet) {
			// set by an earlier class loader of this JVM: it opens https URLs over http all the same
		}
	}
}
