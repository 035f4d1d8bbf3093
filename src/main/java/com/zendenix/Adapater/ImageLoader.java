package com.zendenix.Adapater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows thumbnails: from its memory cache at once, else downloaded off the UI thread and set on
 * the UI thread while the view's tag still holds the url.
 */
public class ImageLoader {

	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private HttpRetriever httpRetriever = new HttpRetriever();
	private static ExecutorService executor = Executors.newFixedThreadPool(2);
	private Handler uiHandler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * The activity may be null: the bitmap reaches the UI thread through the main looper.
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(url);
		}
		if( bitmap != null ) {
			imageView.setImageBitmap(bitmap);
			return;
		}

		executor.execute(new Runnable() {
			public void run() {
				InputStream is = httpRetriever.retrieveStream(url);
				final Bitmap downloaded = is == null ? null : BitmapFactory.decodeStream(new FlushedInputStream(is));
				if( downloaded == null )
					return;

				synchronized (cache) {
					cache.put(url, downloaded);
				}
				uiHandler.post(new Runnable() {
					public void run() {
						// A recycled row that now shows another video keeps its own image.
						if( url.equals(imageView.getTag()) )
							imageView.setImageBitmap(downloaded);
					}
				});
			}
		});
	}

	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
