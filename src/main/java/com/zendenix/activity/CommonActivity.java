/*
 * Builds a video feed URL from the shared DataRepo singleton (list type, channel name or search
 * text, and selected tab), downloads and parses it in a background task, stores the items in
 * DataRepo under that tab, and shows them in a ListView. Tapping a row stores the item's player
 * URI in DataRepo, then either opens the VDOActivity ad screen or plays the video, preferring an
 * installed handler whose activity info contains "youtube". Tab buttons change
 * DataRepo.tabSelection, restyle the buttons and rebind the stored list for that tab. If that list
 * is empty, the activity restarts itself so that onCreate downloads again.
 */
package com.zendenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zendenix.Adapater.VideoAdapter;
import com.zendenix.ConnectionChecker;
import com.zendenix.DataRepo;
import com.zendenix.DataRepo.TAB_SELECTION;
import com.zendenix.topnewsfree.R;
import com.zendenix.youtube.xmlParser.YouTubeItem;
import com.zendenix.youtube.xmlParser.YouTubeXMLParser;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CommonActivity extends Activity implements AdapterView.OnItemClickListener
{
	/**
	 * Process-wide singleton read at every step. It supplies the inputs for the URL, keeps one
	 * item list per tab, and carries the chosen player URI into startVideoActivity.
	 */
	private DataRepo	 dataRepo;

	/**
	 * Stays null until a non-empty list is bound. onItemClick and onDestroy both read it.
	 */
	private VideoAdapter videoAdapter;
	SharedPreferences preferences_common;
	/**
	 * Holds thumbnail URLs in list order, refilled after each successful bind.
	 */
	ArrayList<String>imageLinks;
	/**
	 * Written by startDownload and read by the background task. It is only set for the two list
	 * types handled in the switch.
	 */
	private String		 downloadURL;

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		// Window features have to be requested before setContentView, which is why these lines
		// come first.
		this.requestWindowFeature ( Window.FEATURE_NO_TITLE );
		this.getWindow ( ).addFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.getWindow ( ).clearFlags ( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

		dataRepo = DataRepo.getInstance ( );

		setContentView ( R.layout.common_listview );

		// Sets the tab images from the stored selection before any data arrives.
		updateTabSelection ( );

		startDownload ( );
	}

	private void startDownload ( )
	{
		if ( isConnectivityPresent ( ) )
		{

			switch ( dataRepo.listType )
			{
				case YOUTUBE_CHANNEL :
				{
					// Example: channel "abc" on TAB_MOST_VIEWED gives
					// ".../users/abc/uploads?&orderby=viewCount&time=this_week&v=2&max-results=50".
					// If the selection matches no branch, the bare user feed is used.
					downloadURL = "https://gdata.youtube.com/feeds/api/users/" + dataRepo.channelName;

					if ( dataRepo.tabSelection == TAB_SELECTION.TAB_NEW_UPLOADS )
					{
						downloadURL += "/uploads?&orderby=published&time=this_week&v=2&max-results=50";
					}
					else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_MOST_VIEWED )
					{
						downloadURL += "/uploads?&orderby=viewCount&time=this_week&v=2&max-results=50";
					}
					else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_TOP_RATED )
					{
						downloadURL += "/uploads?&orderby=rating&time=this_week&v=2&max-results=50";
					}

					break;
				}
				case YOUTUBE_SEARCH_MORE :
				{
					Pattern pat = Pattern.compile ( "\\s+" );
					// Runs of whitespace become one space, then the whole query is URL-encoded.
					// Example: "funny  cats" becomes "funny%20cats", and "a&b" becomes "a%26b".
					String searchString = Uri.encode ( pat.matcher ( dataRepo.searchString ).replaceAll ( " " ) ); // replaces runs of whitespace with %20
					downloadURL = "http://gdata.youtube.com/feeds/api/videos?q=" + searchString;

					if ( dataRepo.tabSelection == TAB_SELECTION.TAB_MOST_VIEWED )
					{
						downloadURL += "&orderby=viewCount";
					}
					else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_TOP_RATED )
					{
						downloadURL += "&orderby=rating";
					}
					else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_NEW_UPLOADS )
					{
						downloadURL += "&orderby=published";
					}

					// Every search starts at result 1 and asks for 50 results, whatever the tab.
					downloadURL += "&start-index=1&format=6&max-results=50";
				}
			}

			new ReceivingDataFromYoutube ( ).execute ( );
		}
		else
		{
			// Offline, no task is started. The dialog's only way out is its button, which closes
			// this screen.
			showConnectivityErrorDialog ( );
		}
	}

	/**
	 * Delegates the check to ConnectionChecker and logs a warning when offline.
	 */
	private boolean isConnectivityPresent ( )
	{
		boolean hasConnectivity = false;
		ConnectivityManager con_manager = (ConnectivityManager) getSystemService ( Context.CONNECTIVITY_SERVICE );
		ConnectionChecker cc = new ConnectionChecker ( CommonActivity.this,
				con_manager, CommonActivity.this );

		if ( cc.isOnline ( ) )
		{

			hasConnectivity = true;
		}
		else
		{

			Log.w ( "tag", "no connectivity Found !" );
		}
		return hasConnectivity;
	}

	/**
	 * onPreExecute shows the spinner on the UI thread, doInBackground fetches and parses the feed
	 * off it, and onPostExecute dismisses the spinner and binds the list back on the UI thread.
	 */
	public class ReceivingDataFromYoutube extends
			AsyncTask<String, Void, Void>
	{
		private ProgressDialog dialog;
		// The tab whose list is asked for, kept if the user switches tabs meanwhile.
		private TAB_SELECTION tabSelection = dataRepo.tabSelection;

		public ReceivingDataFromYoutube ( )
		{
			dialog = new ProgressDialog ( CommonActivity.this );
		}

		@Override
		protected void onPreExecute ( )
		{

			dialog.setMessage ( "Downloading..." );
			dialog.show ( );
		}

		@Override
		protected Void doInBackground ( String... params )
		{
			try
			{
				// With a null URL nothing is stored, and downloadComplete then shows whatever list
				// DataRepo already holds for the tab.
				if ( downloadURL != null )
				{
					Log.d ( "YOUTUBE", "download URl : " + downloadURL );

					YouTubeXMLParser xmlparser = new YouTubeXMLParser ( );
					// The list is stored under the tab that was selected when the task was built.
					dataRepo.setArrayList ( xmlparser.XMLValue ( downloadURL ),
							tabSelection );
				}
			}
			catch ( Exception e )
			{
				// a failed download leaves the list as it was
			}
			return null;
		}

		@Override
		protected void onPostExecute ( Void result )
		{
			if ( dialog != null )
			{
				dialog.dismiss ( );
			}

			// downloadComplete reads the current dataRepo.tabSelection, not the tab captured by
			// this task.
			if ( !this.isCancelled ( ) )
			{
				downloadComplete ( );
			}
		}

	}
	/**
	 * Shown when the tab's list is still empty after a download. It is skipped if the activity is
	 * already finishing, so no dialog is attached to a closing window.
	 */
	private void showErrorDialog ( )
	{
		
		if( !this.isFinishing ())
		{
		AlertDialog.Builder builder = new AlertDialog.Builder ( this );
		builder
				.setMessage (
						"Error: Failed to connect to Server! \n"
								+ "YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS YOUTUBE VIDEO'S" )
				.setNeutralButton ( "Main Screen",
						new DialogInterface.OnClickListener ( )
						{
							public void onClick ( DialogInterface dialog,
									int id )
							{
								finish ( );
							}
						} );
		AlertDialog alert = builder.create ( );
		alert.setCancelable ( false );
		alert.show ( );
		}
	}

	private void showConnectivityErrorDialog ( )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder ( this );
		builder
				.setMessage (
						"YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS YOUTUBE VIDEO'S" )
				.setNeutralButton ( "Main Screen",
						new DialogInterface.OnClickListener ( )
						{
							public void onClick ( DialogInterface dialog,
									int id )
							{
								finish ( );
							}
						} );
		AlertDialog alert = builder.create ( );
		alert.setCancelable ( false );
		alert.show ( );
	}

	private void downloadComplete ( )
	{
		// An empty list covers a download that failed or returned no items.
		if ( dataRepo.getArrayList ( dataRepo.tabSelection ).size ( ) == 0 )
		{
			showErrorDialog ( );
		}
		else
		{
			// The adapter wraps the same list object that DataRepo returns for the tab.
			videoAdapter = new VideoAdapter ( this, R.layout.video_data,
					dataRepo.getArrayList ( dataRepo.tabSelection ) );

			ListView listView = (ListView) findViewById ( R.id.listView );
			listView.setOnItemClickListener ( this );
			listView.setAdapter ( videoAdapter );
			getImageLinks();
		}
	}
	/**
	 * Runs on a tab change and reuses the list already stored for the new tab. If that list is
	 * empty, the activity starts a fresh copy of itself, which downloads in onCreate, and then
	 * finishes, so Back does not return to the empty screen.
	 */
	private void updateArrayList( )
	{
		if ( dataRepo.getArrayList ( dataRepo.tabSelection ).size ( ) == 0 )
		{
			Intent intent = new Intent ( getApplicationContext ( ),
					CommonActivity.class );
			startActivity ( intent );
			finish ( );
		}
		else
		{
			videoAdapter = new VideoAdapter ( this, R.layout.video_data,
					dataRepo.getArrayList ( dataRepo.tabSelection ) );

			ListView listView = (ListView) findViewById ( R.id.listView );
			listView.setOnItemClickListener ( this );
			listView.setAdapter ( videoAdapter );
		}
	}

	/**
	 * The selected tab gets its plain image and the other two get their "_1" images. A selection
	 * matching no branch leaves the images as they are.
	 */
	private void updateTabSelection ( )
	{
		if ( dataRepo.tabSelection == TAB_SELECTION.TAB_NEW_UPLOADS )
		{
			( (ImageButton) findViewById ( R.id.tab_new_uploads ) ).setImageResource ( R.drawable.new_uploads );
			( (ImageButton) findViewById ( R.id.tab_most_viewed ) ).setImageResource ( R.drawable.most_viewed_1 );
			( (ImageButton) findViewById ( R.id.tab_top_rated ) ).setImageResource ( R.drawable.top_rated_1 );
		}
		else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_MOST_VIEWED )
		{
			( (ImageButton) findViewById ( R.id.tab_new_uploads ) ).setImageResource ( R.drawable.new_uploads_1 );
			( (ImageButton) findViewById ( R.id.tab_most_viewed ) ).setImageResource ( R.drawable.most_viewed );
			( (ImageButton) findViewById ( R.id.tab_top_rated ) ).setImageResource ( R.drawable.top_rated_1 );
		}
		else if ( dataRepo.tabSelection == TAB_SELECTION.TAB_TOP_RATED )
		{
			( (ImageButton) findViewById ( R.id.tab_new_uploads ) ).setImageResource ( R.drawable.new_uploads_1 );
			( (ImageButton) findViewById ( R.id.tab_most_viewed ) ).setImageResource ( R.drawable.most_viewed_1 );
			( (ImageButton) findViewById ( R.id.tab_top_rated ) ).setImageResource ( R.drawable.top_rated );
		}
	}
	/**
	 * Builds one URL per item in list order, so index i matches row i of the list.
	 */
	private void getImageLinks(){
		imageLinks = new ArrayList<String>();
		ArrayList<YouTubeItem>xmlValue=dataRepo.getArrayList ( dataRepo.tabSelection );
		for(int i=0;i<xmlValue.size ( );i++)
		{
			imageLinks.add ( xmlValue.get ( i).getThumbnailUrl ( ) );
		}
	}
	@Override
	public void onItemClick ( AdapterView<?> parentView, View v, int position, long id )
	{
		Log.d ( "YOUTUBE", "on click " + v.getId ( ) + "shb  " + id );

		// The position indexes the adapter bound most recently, which is the list for the current
		// tab.
		YouTubeItem videoItem = videoAdapter.getItem ( position );

		Log.d ( "YOUTUBE", "video path Media content: "
				+videoItem.getContentUrl() );
		Log.d ( "YOUTUBE", "video path Media Player: "
				+ videoItem.getMediaPlayerUrl ( ) );

		// Stored in DataRepo so that a later call to startVideoActivity from the ad listener still
		// finds it.
		dataRepo.mediaPlayerUri = Uri.parse ( videoItem.getMediaPlayerUrl ( ) );
		
		startVideoActivity();
	}

	/**
	 * start the YouTube Video in seprate Activity
	 */
	private void startVideoActivity ( )
	{
		// The ad type 44290 is checked first and 44289 is the fallback. If neither is available,
		// the value stays 44290 and the ad branch below fails its second test.
		int elmeliaAdType = 44290;

		if ( VDO.isAdAvailable ( 44290, CommonActivity.this ) )
		{
			Log.d ( "YOUTUBE", "IN App Video available" );
			elmeliaAdType = 44290;
		}
		else if ( VDO.isAdAvailable ( 44289, CommonActivity.this ) )
		{
			Log.d ( "YOUTUBE", "pre App video available" );
			elmeliaAdType = 44289;
		}

		// Both conditions must hold for the ad. Otherwise the video plays directly, provided a URI
		// was stored.
		if ( ( dataRepo.isTimeToDisplayAd ( ) )
				&& ( VDO.isAdAvailable ( elmeliaAdType, CommonActivity.this ) ) )
		{
			VDO.setListener ( new ElmeliaEventListener ( ) );
			Intent next = new Intent ( );
			next.setClass ( CommonActivity.this, VDOActivity.class );
			next.putExtra ( "vik_adType", elmeliaAdType );
			startActivityForResult ( next, 1 );
		}
		else if ( dataRepo.mediaPlayerUri != null )
		{
			boolean youtubePlayerNotFound = true;
			// This probe intent only finds which activities handle that scheme. The stored video
			// URI is sent in a separate intent.
			Intent intentTest = new Intent ( Intent.ACTION_VIEW, Uri
					.parse ( "vnd.youtube:X9YMU0WeBwU" ) );
			List<ResolveInfo> resTest = getPackageManager ( )
					.queryIntentActivities ( intentTest,
							PackageManager.MATCH_DEFAULT_ONLY );
			Log.d ( "YOUTUBE", "resolver List " + resTest.toString ( ) );
			for ( int i = 0; i < resTest.size ( ); i++ )
			{
				Log.d ( "YOUTUBE", "Activity Info: "
						+ resTest.get ( i ).activityInfo.toString ( ) );
				Log.d ( "YOUTUBE", "Package Name: "
						+ resTest.get ( i ).activityInfo.packageName );
				Log.d ( "YOUTUBE", "Name: "
						+ resTest.get ( i ).activityInfo.name );
				// indexOf must be greater than 0, so "youtube" must appear after the first
				// character of the ActivityInfo string.
				if ( resTest.get ( i ).activityInfo.toString ( ).indexOf (
						"youtube" ) > 0 )
				{
					Log.d ( "YOUTUBE", "Playing with Youtube Player" );
					youtubePlayerNotFound = false;
					Intent intentYoutube = new Intent ( Intent.ACTION_VIEW );
					intentYoutube.setData ( dataRepo.mediaPlayerUri );
					resTest.get ( i ).activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					resTest.get ( i ).activityInfo.configChanges = ActivityInfo.CONFIG_ORIENTATION
							| ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
					// Naming the class sends the intent straight to the matched handler instead of
					// letting the system choose.
					intentYoutube.setClassName ( resTest.get ( i ).activityInfo.packageName, resTest
							.get ( i ).activityInfo.name );

					startActivity ( intentYoutube );
					resTest.get ( i ).activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					resTest.get ( i ).activityInfo.configChanges = ActivityInfo.CONFIG_ORIENTATION
							| ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
					// One tap plays the video once, in the first matching handler.
					break;
				}
			}

			// Falls back to a plain VIEW intent, so the system picks the handler for the URI.
			if ( youtubePlayerNotFound )
			{
				Log.d ( "YOUTUBE", "Playing with Normal Intent" );
				Intent intentNormal = new Intent ( Intent.ACTION_VIEW,
						dataRepo.mediaPlayerUri );
				startActivity ( intentNormal );
			}

		}
	}

	/**
	 * Returns true only for a non-null string that has a character left after trimming. Example: "
	 * " gives false and " a " gives true.
	 */
	public static boolean isValidString ( String pName )
	{
		boolean flag = false;
		if ( pName != null )
		{
			pName = pName.trim ( );
			if ( pName.length ( ) != 0 )
			{
				flag = true;
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy ( )
	{
		super.onDestroy ( );
		// The adapter is null when nothing was bound, for example when offline or when the list
		// was empty.
		if(videoAdapter != null){
		videoAdapter.imageLoader.clearCache ( );
		}
	}

	// process button clicks
	public void onClick ( View v )
	{
		// A tap on the tab that is already selected does nothing. On a real change, updateClicks
		// is called, then the tab is stored, restyled and rebound, in that order.
		switch ( v.getId ( ) )
		{
			case R.id.tab_new_uploads :
			{
				if ( dataRepo.tabSelection != TAB_SELECTION.TAB_NEW_UPLOADS )
				{
					dataRepo.updateClicks ( );
					dataRepo.tabSelection = TAB_SELECTION.TAB_NEW_UPLOADS;

					updateTabSelection ( );
					updateArrayList();
				}

				break;
			}
			case R.id.tab_most_viewed :
			{
				if ( dataRepo.tabSelection != TAB_SELECTION.TAB_MOST_VIEWED )
				{
					dataRepo.updateClicks ( );
					dataRepo.tabSelection = TAB_SELECTION.TAB_MOST_VIEWED;

					updateTabSelection ( );
					updateArrayList();
				}

				break;
			}
			case R.id.tab_top_rated :
			{
				if ( dataRepo.tabSelection != TAB_SELECTION.TAB_TOP_RATED )
				{
					dataRepo.updateClicks ( );
					dataRepo.tabSelection = TAB_SELECTION.TAB_TOP_RATED;

					updateTabSelection ( );
					updateArrayList();
				}

				break;
			}
			default :
				Log.d ( "YOUTUBE", "on click called view" + v.getId ( ) );
		}
	}

	/**
	 * adShown and noAdsAvailable both call startVideoActivity again, so playback is attempted
	 * after the ad step. adStart does nothing.
	 */
	class ElmeliaEventListener implements VDO.AdEventListener
	{

		@Override
		public void adShown ( int vdoAdTypeShown )
		{
			startVideoActivity ( );
		}

		@Override
		public void adStart ( int vdoAdTypeToShow )
		{

		}

		@Override
		public void noAdsAvailable ( int vdoAdTypeRequested,
				int willCheckAgainAfterSeconds )
		{
			startVideoActivity ( );
		}

	}

}
