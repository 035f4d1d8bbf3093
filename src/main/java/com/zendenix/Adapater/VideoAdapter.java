/*
 * Fills list rows with YouTube video entries and holds thumbnail download helpers. getView reuses
 * a recycled row when given one, writes title, either publish date or view count, duration and
 * rating, then hands the thumbnail URL to the ImageLoader with the ImageView tagged by that URL. A
 * private URL-keyed bitmap map is kept in most-recently-used order. The download task below writes
 * its result into that map and into its image view.
 */
package com.zendenix.Adapater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenix.DataRepo;
import com.zendenix.topnewsfree.R;
import com.zendenix.youtube.xmlParser.YouTubeItem;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VideoAdapter extends ArrayAdapter<YouTubeItem> implements View.OnTouchListener {

	private ArrayList<YouTubeItem> videoDataItems;
	private Activity context;
	private Activity activity;
	private HttpRetriever httpRetriever = new HttpRetriever(); 
	/**
	 * Insertion order doubles as recency order, because fetchBitmapFromCache re-inserts each hit
	 * at the end.
	 */
	private LinkedHashMap<String, Bitmap> bitmapCache = new LinkedHashMap<String, Bitmap>();

	public ImageLoader imageLoader;

	private DataRepo dataRepo;

	public VideoAdapter(Activity context, int textViewResourceId, ArrayList<YouTubeItem> videoDataItems) {
		super(context, textViewResourceId,videoDataItems);
		this.context = context;
		this.videoDataItems = videoDataItems; 
		imageLoader=new ImageLoader(context.getApplicationContext());


		dataRepo = DataRepo.getInstance();
	}

	@Override
	public int getCount() {
		// The count comes from the list handed to the constructor, so items added to that list
		// show up on the next layout pass.
		return videoDataItems.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) 
		{
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.videolistredefined, null);
		}

		TextView textView = (TextView) view.findViewById(R.id.name_text_view);
		if(videoDataItems.get(position).getTitle() != null)
			textView.setText(videoDataItems.get(position).getTitle());
		else
			textView.setText("Title Not Found");

		// The second text line shows the publish date only on the new-uploads tab and only when a
		// date exists; in every other case it shows the view count.
		boolean update = true;
		if(dataRepo.tabSelection == DataRepo.TAB_SELECTION.TAB_NEW_UPLOADS && videoDataItems.get(position).getPublishedDate() != null) {
			update = false;
			textView = (TextView) view.findViewById(R.id.rating_text_view);
			textView.setText("Published On: " + videoDataItems.get(position).getPublishedDate());
		}

		if(update) {
			textView = (TextView) view.findViewById(R.id.rating_text_view);
			// A count of 0 or less shows "Not available"; 1500 shows "ViewCount: 1500".
			if(videoDataItems.get(position).getViewCount() > 0)
				textView.setText("ViewCount: " + videoDataItems.get(position).getViewCount());
			else
				textView.setText("ViewCount: Not available");
		}

		textView = (TextView) view.findViewById(R.id.duration_text_view);
		if(videoDataItems.get(position).getDuration() != null)
			textView.setText("Duration: " + videoDataItems.get(position).getDuration());
		else
			textView.setText("Duration: unknow");


		RatingBar rb = (RatingBar) view.findViewById(R.id.ratingbar);
		rb.setRating(videoDataItems.get(position).getRating());


		// A new holder is built on every call, so the row's tag is always replaced with the
		// current ImageView.
		ViewHolder holder = new ViewHolder();

		holder.image = (ImageView) view.findViewById(R.id.movie_thumb_icon);

		view.setTag(holder);

		// The image is cleared, and with a null url the tag too, so a recycled row shows no earlier
		// video's thumbnail while its own downloads, nor when it has none.
		holder.image.setImageDrawable(null);
		if(videoDataItems.get(position).getThumbnailUrl() != null) {
			holder.image.setTag(videoDataItems.get(position).getThumbnailUrl());
			imageLoader.DisplayImage(videoDataItems.get(position).getThumbnailUrl(), activity, holder.image);
		} else {
			holder.image.setTag(null);
		}

		view.setOnTouchListener(this);
		return view;
	}

	public static class ViewHolder  
	{
		public ImageView image;
	}

	//------ Bitmap functions-----------------
	private void addBitmapToCache(String url, Bitmap bitmap)
	{
		// Null bitmaps are skipped, so a failed or cancelled download leaves no entry in the map.
		if (bitmap != null)
		{
			synchronized (bitmapCache)
			{
				bitmapCache.put(url, bitmap);
			}
		}
	}
	
	private Bitmap fetchBitmapFromCache(String url)
	{
		synchronized (bitmapCache)
		{
			final Bitmap bitmap = bitmapCache.get(url);
			if (bitmap != null) 
			{
				// Bitmap found in cache
				// Move element to the end of the insertion order
				bitmapCache.remove(url);
				bitmapCache.put(url, bitmap);
				return bitmap;
			} 
			else 
			{
				return null;
			}

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the list still handles row taps and
		// scrolling.
		return false;
	}

	private class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap>
	{
		private String url;
		/**
		 * A weak reference keeps a pending download from holding a row's ImageView in memory after
		 * the row is discarded.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public BitmapDownloaderTask(ImageView imageView)
		{
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		// Actual download method, run in the task thread
		protected Bitmap doInBackground(String... params)
		{
			// params comes from the execute() call: params[0] is the url.
			url = params[0];
			// A null stream yields a null bitmap rather than an exception.
			InputStream is = httpRetriever.retrieveStream(url);

			return is == null ? null : BitmapFactory.decodeStream(new FlushedInputStream(is));
		}

		@Override
		// Once the image is downloaded, associates it to the imageView
		protected void onPostExecute(Bitmap bitmap)
		{
			// A cancelled task discards its result, so neither the cache nor the image view
			// receives it.
			if (isCancelled()) 
			{
				bitmap = null;
			}

			addBitmapToCache(url, bitmap);

			if (imageViewReference != null)
			{
				ImageView imageView = imageViewReference.get();
				if (imageView != null)
				{
					// This runs on the UI thread; a null bitmap clears the image.
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

}
