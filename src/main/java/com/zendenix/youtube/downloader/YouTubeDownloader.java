/*
 * Downloads one video by ID to external storage, showing progress and result dialogs on the
 * caller's Activity. startDownload stores the ID and file name, posts a progress dialog to the UI
 * thread and starts a worker. The worker resolves a stream address in calculateDownloadUrl, then
 * streams it to disk in downloadUrl, and reports through downloadComplete or downloadFailed, which
 * both switch to the UI thread. One shared instance keeps all per-download state in fields, so a
 * new startDownload interrupts the previous worker and overwrites that state.
 */
package com.zendenix.youtube.downloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zendenix.youtube.player.VideoId;
import com.zendenix.youtube.player.YouTubeId;
import com.zendenix.youtube.player.YouTubeUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * This is core class to download and save YouTube video
 *
 */
public class YouTubeDownloader {

	/**
	 * Wraps the raw ID into a Uri in startDownload; calculateDownloadUrl accepts only this scheme
	 * back.
	 */
	public static final String SCHEME_YOUTUBE_VIDEO = "ytv";
	
	/**
	 * Dialog maximum of 100 matches the whole-percent values computed in downloadUrl.
	 */
	private static final int SET_MAX = 100;
	private static final String LOG_TAG = "YOUTUBE DOWNLOADER";
	/**
	 * Static and shared by every download; it is placed between the storage root and the file name
	 * with no separator added, so it must start and end with a slash.
	 */
	private static String DIR_PATH = "/UTube Videos/";
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static YouTubeDownloader thisInstance = null;
	
	private Activity mActivity;
	private ProgressDialog mProgressDialog;
	/**
	 * Any positive ID replaces the dialog content with that layout; in that case no message,
	 * maximum or Cancel button is set.
	 */
	private int mProgressDialog_LayoutID = -1;
	
	private Thread mDownloadThread;
	private Uri mVideoId;
	private String mDownloadUrl;
	private String mFileName;
	private String mFullPath;
	
	private YouTubeDownloader() {
			super();
	}
	
	public static YouTubeDownloader getInstance() {
		if(thisInstance == null)
			thisInstance = new YouTubeDownloader();
		
		return thisInstance;
	}
	
	public void setDirectoryPath(String dirPath) {
		DIR_PATH = dirPath;
	}
	
	public void setProgressDialogueLayoutID(int layoutID) {
		mProgressDialog_LayoutID = layoutID;
	}
	
	public void startDownload(String videoID, String videoTitle, Activity activity) {
		mActivity = activity;
		if(videoID == null || videoTitle == null || activity == null) {
			downloadFailed("Invalid Param Passed.");
			return;
		}
		
		// The old worker stops at its next interrupt check; in downloadUrl that also deletes its
		// partial file.
		if(mDownloadThread != null)
			mDownloadThread.interrupt();
		
		mVideoId = Uri.parse(SCHEME_YOUTUBE_VIDEO + "://" + videoID);
		// ".3gp" is appended whatever stream format is chosen later; reserved characters are
		// removed afterwards in validateFileName.
		mFileName = videoTitle.trim() + ".3gp";
		
		// Posted rather than run here, so the worker can start before the dialog exists;
		// updateProgressDialog checks for null for this reason.
		mActivity.runOnUiThread(new Runnable() {
	   	    public void run() {
	   	    	if(mProgressDialog != null) {
		   	    	mProgressDialog.dismiss();
		   	    	mProgressDialog = null;
	   	    	}
	   	    	
	   	    	mProgressDialog = new ProgressDialog(mActivity);
	   	    	if(mProgressDialog_LayoutID > 0)
	   	    		mProgressDialog.setContentView(mProgressDialog_LayoutID);
	   	    	else{
	   	    		mProgressDialog.setMessage("Downloading - " + videoTitle);
		   	    	mProgressDialog.setIndeterminate(false);
		   	    	mProgressDialog.setMax(SET_MAX);
		   	    	mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		   	    	mProgressDialog.setCancelable(false);
		   	    	// Only sets the worker's interrupt flag; the worker notices it at its next
		   	    	// check.
		   	    	mProgressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
		   	            public void onClick(DialogInterface dialog, int id) {
		   	            	mDownloadThread.interrupt();
		   	            }
	
		   	    	});
	   	    	}
	   	    	
    	    	mProgressDialog.show();
	   	    	return;	   	    					
	   	    }
		});
		

		// Started after the fields above are set, because the worker reads them directly.
		mDownloadThread = new Thread(new DownloadThread());
		mDownloadThread.start();
	}
	
	/**
	 * Returns true with mDownloadUrl set; on false it has already reported a failure, except when
	 * the thread was interrupted.
	 */
	private boolean calculateDownloadUrl()
	{
		// Format codes passed to calculateYouTubeUrl; the 3GPP one is the default.
		final String SCHEME_YOUTUBE_STREAM_3GPP = "17";
		final String SCHEME_YOUTUBE_STREAM_MP4 = "18";
		
		String decodedUrl = null;
		String scheme = mVideoId.getScheme();
		String schemeSpecificPart = mVideoId.getEncodedSchemeSpecificPart();
		if (null == schemeSpecificPart) {
			downloadFailed("Invalid video ID.");
			return false;
		}

		if (schemeSpecificPart.startsWith("//")) {
			if (schemeSpecificPart.length() <= 2) {
				downloadFailed("Invalid video ID.");
				return false;
			}
			schemeSpecificPart = schemeSpecificPart.substring(2);
		}

		YouTubeId videoId = null;
		// Any other scheme leaves videoId null and fails below.
		if (scheme != null && scheme.equalsIgnoreCase(SCHEME_YOUTUBE_VIDEO)) {
			videoId = new VideoId(schemeSpecificPart);
		}

		if (videoId == null) {
			downloadFailed("Unable to extract video ID from given param.");
			return false;
		}
		
		String format = SCHEME_YOUTUBE_STREAM_3GPP;
		
		// An already interrupted thread returns false with no failure dialog.
		if(!Thread.currentThread().isInterrupted())
		{
			try {
				WifiManager wifiMgr = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
				// MP4 is chosen when Wi-Fi is enabled with a nonzero IP address, or when the
				// network type is one of those listed and data is connected.
				TelephonyManager telephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE); 
				// Use the MP4 stream on Wi-Fi or a fast mobile data connection
				if (wifiMgr.isWifiEnabled() && wifiMgr.getConnectionInfo() != null && wifiMgr.getConnectionInfo().getIpAddress() != 0
						|| ((telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS || 
								telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSUPA || 
								telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSPA || 
								telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_HSDPA || 
								telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_0 || 
								telephonyMgr.getNetworkType() == TelephonyManager.NETWORK_TYPE_EVDO_A) && telephonyMgr.getDataState() == TelephonyManager.DATA_CONNECTED)) {

		
					format = SCHEME_YOUTUBE_STREAM_MP4;	
				}
				
				// Any exception from here or from the system services above is reported as an
				// unsupported video.
				decodedUrl = YouTubeUtility.calculateYouTubeUrl(format, true, videoId.getId());
				
				// Checked again because the address lookup above can take long enough for a cancel
				// to arrive.
				if(Thread.currentThread().isInterrupted())
					return false;
			} catch (Exception e) {
				Log.e(LOG_TAG, "YouTube Download Exception." + e.toString());
				downloadFailed("Video Not Supported for Moblie. Try other video.");
				return false;
			}
		}
		else
			return false;
		
		mDownloadUrl = decodedUrl;
		
		return true;
	}
	
	

	private boolean downloadUrl() {
		try {
			int fileSize = 0;
			// Decoded once more before use, through the platform-default-charset overload.
			String downloadUrl = URLDecoder.decode(mDownloadUrl);
			Log.d(LOG_TAG, "Download URL: " + downloadUrl);
			URL url = new URL(downloadUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.disconnect();
			conn.setDoInput(true);
			conn.connect();
			// Returns -1 when the length is unknown, which makes every percentage negative; 0
			// makes the division below throw, which the last catch reports as a failure.
			fileSize =  conn.getContentLength();
			Log.d(LOG_TAG, "File Size: " + fileSize);
			Log.d(LOG_TAG, "File Name: " + mFileName);
			
			// The result is ignored; if the folder is missing, the FileOutputStream below throws
			// and the failure is reported.
			createDirIfNotExists(DIR_PATH);
			
			// For example "What? Now: (Live).3gp" becomes "What Now Live.3gp".
			mFileName = validateFileName(mFileName);
			
			// Storage root, then DIR_PATH, then the cleaned name, for example root + "/UTube
			// Videos/" + "What Now Live.3gp".
			mFullPath = Environment.getExternalStorageDirectory() + DIR_PATH + mFileName;

			FileOutputStream fileOutput = new FileOutputStream( new File(mFullPath));
			InputStream inputStream = conn.getInputStream();
			int downloadedSize = 0;
			byte[] buffer = new byte[4096];
			int bufferLength = 0; //used to store a temporary size of the buffer
			float per = 0.0f;
		    //now, read through the input buffer and write the contents to the file
			while ((bufferLength = inputStream.read(buffer)) > 0 ) {
				downloadedSize += bufferLength;
				// Multiplying by 100L keeps the product in long range for large files; 50000 of
				// 200000 bytes gives 5000000 / 200000 = 25.
				per = (downloadedSize*100L/fileSize);
				updateProgressDialog((int) per);
				
				// Checked after reading and before writing, so the chunk just read is dropped and
				// the partial file deleted; no failure dialog is shown.
				if(Thread.currentThread().isInterrupted())
				{
					fileOutput.close();
					inputStream.close();
					File downloadfile = new File(mFullPath);    
					downloadfile.delete();
					return false;
				}

				fileOutput.write(buffer, 0, bufferLength);
			    	
			}

			//close the output and input streams when complete //
			fileOutput.close();
			inputStream.close();
			//catch some possible errors...
		} catch (MalformedURLException e) {
			Log.d(LOG_TAG, "MalformedURLException: 2");
			downloadFailed(e.toString());
			return false;
		} catch (IOException e) {
			Log.d(LOG_TAG, "IOException: 2");
			downloadFailed(e.toString());
			return false;
		} catch (Exception e) {
			Log.d(LOG_TAG, "Exception: " + e.toString());
			downloadFailed(e.toString());
			return false;
		}

		return true;
	}
	
	/**
	 * Each entry is a regular expression, so metacharacters are escaped; | ? * < : > " ( ) / and
	 * backslash are removed, and other characters are kept.
	 */
	private String validateFileName(String fileNameStr)
	{
		String finalStr = fileNameStr;
		String[] reservedChars = {"\\|","\\?","\\*","<",":",">","\"","\\(","\\)","/","\\\\"};
		
        for (int i = 0; i < reservedChars.length; i++) {
        	finalStr = finalStr.replaceAll(reservedChars[i], "");
        }
         
        return finalStr;
	}
	
	private void updateProgressDialog(final int progress)
	{
		// Only positive values are posted, so the negative percentages from an unknown length are
		// skipped.
		if(progress > 0)
	    	mActivity.runOnUiThread(new Runnable() {
		    	public void run() {
		   	    	if(mProgressDialog != null)
		   	    	{
		   	    		mProgressDialog.setProgress(progress);
		   	    	}
	   	    	}			   	    					
		    });
	}
	
	/**
	 * Runs the two steps in order; each one reports its own failures, so only success is reported
	 * here.
	 */
	private class DownloadThread implements Runnable {

		@Override
		public void run() {
			boolean result = false;
			
			result = calculateDownloadUrl();
	    	if(result)
	    		result = downloadUrl();
	    	
	    	if(result)
	    	    downloadComplete();
	    	
		}
		
	}

	/**
	 * The log shows DIR_PATH plus the name, while the dialog shows the full path including the
	 * storage root.
	 */
	private void downloadComplete()
	{
    	Log.d(LOG_TAG, "File Downloaded Succeessfully, PATH :: " + DIR_PATH + mFileName);
    	
    	mActivity.runOnUiThread(new Runnable() {
	   	    public void run() {
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
	   	    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("Video Downloaded @ " + mFullPath)
				       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   return;
			           }
	   	    		});
			    AlertDialog alert = builder.create();
			    alert.setCancelable(false);
			    alert.show();
	   	    }
    	});
	}
	
	/**
	 * Called from both the caller's thread and the worker, so it always posts to the UI thread and
	 * dismisses any open progress dialog first.
	 */
	private void downloadFailed(final String msg)
	{
    	mActivity.runOnUiThread(new Runnable() {
	   	    public void run() {
				if(mProgressDialog != null)
				{
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				Log.i(LOG_TAG, "Download Failed. Reason: " + msg);
				
	   	    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("Download Failed: " + msg)
				       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			           public void onClick(DialogInterface dialog, int id) {
			        	   return;
			           }
	   	    	});
			    AlertDialog alert = builder.create();
			    alert.setCancelable(false);
			    alert.show();
	   	    }
    	});
	}
	
	/**
	 * Resolves path under the external storage root; returns true if the folder already exists or
	 * mkdirs creates it.
	 */
	public static boolean createDirIfNotExists(String path) {
	    boolean ret = true;
	
	    File file = new File(Environment.getExternalStorageDirectory(), path);
	    if (!file.exists()) {
	        if (!file.mkdirs()) {
	            Log.d(LOG_TAG, "Problem creating folder");
	            ret = false;
	        }
	    }
	    return ret;
	}



}
