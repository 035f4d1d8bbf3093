/*
 * Holds one parsed video entry and normalizes the raw feed strings in its constructor. The title
 * is cut to 50 characters and the date to its first 10. View counts and ratings that do not parse
 * fall back to zero, and the duration in seconds becomes minutes-and-seconds text.
 */
package com.zendenix.youtube.xmlParser;

public class YouTubeItem {
	
	private String mTitle;
	private String mVideoId;
	private String mThumbnailUrl;
	private String mContentUrl;
	private String mMediaPlayerUrl;
	private String mDuration;
	private int mViewCount;
	private Float mRating;
	private String mPublishedDate;
	
	
	public YouTubeItem() {
		
	}
	
	public YouTubeItem(String title, String videoUrl, String thumbnailUrl, String contentUrl, String mediaPlayerUrl,
					   String duration, String viewCount, String rating, String publishedDate) {

		mTitle = title;
		if(null != mTitle && mTitle.length() > 50) {
			mTitle = mTitle.substring(0, 50);
		} 
		mVideoId = videoUrl;
		mThumbnailUrl = thumbnailUrl;
		mContentUrl = contentUrl;
		mMediaPlayerUrl = mediaPlayerUrl;
		mDuration = splitTimeInMins(duration);
		
		// Any parse failure, including null or the parser's "null" placeholder text, leaves the
		// count at 0.
		try {
			mViewCount = Integer.parseInt(viewCount);
		} catch (Exception e) {
			mViewCount = 0;
		}
		try {
			mRating = Float.parseFloat(rating);
		} catch(Exception e) {
			mRating = 0f;
		}
		// Keeps only the first 10 characters; shorter or null input is stored as it is.
		if(null != publishedDate && publishedDate.length() > 10) {
			mPublishedDate = publishedDate.substring(0, 10);
		} else {
			mPublishedDate = publishedDate;
		}
	}
	
	/**
	 * Turns seconds into m:ss, so 125 gives 2 minutes 5 seconds and "2:05". Under a minute only
	 * the seconds are kept, so 45 gives "45". Null or non-numeric input keeps "UNDEFINED".
	 */
	private String splitTimeInMins(String secStr) {
		String retString = "UNDEFINED";
		try {
			int seconds =  Integer.parseInt(secStr);
			int mins = seconds / 60;
			int secs = seconds % 60;
			if (mins > 0) {
				if (secs < 10) {
					retString = mins + ":0" + secs;
				} else {
					retString = mins + ":" + secs;
				}
			} else {
				retString = "" + secs;
			}
		} catch (Exception e) {}

			return retString;
		}

	public String getTitle() {
		return mTitle;
	}
	
	public String getVideoId() {
		return mVideoId;
	}
	
	public String getThumbnailUrl() {
		return mThumbnailUrl;
	}
	
	public String getContentUrl() {
		return mContentUrl;
	}
	
	public String getMediaPlayerUrl() {
		return mMediaPlayerUrl;
	}
	
	public String getDuration() {
		return mDuration;
	}
	
	public int getViewCount() {
		return mViewCount;
	}
	
	public Float getRating() {
		return mRating;
	}
	
	public String getPublishedDate() {
		return mPublishedDate;
	}
}
