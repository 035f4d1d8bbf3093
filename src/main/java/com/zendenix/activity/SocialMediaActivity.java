/*
 * Shows a mobile web page in a full-screen WebView, chosen by the three-way DataRepo.tabWTF
 * selection. onCreate and every real tab change go through updateWebView. That method closes any
 * open spinner, checks connectivity, inflates the layout again, shows a new spinner, restyles the
 * tab buttons and loads the tab's URL. The WebViewClient closes the spinner when the page finishes
 * or fails. The dialog field is shared by updateWebView, those callbacks and onDestroy. Offline, a
 * dialog that cannot be cancelled closes the screen instead.
 */
package com.zendenix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.zendenix.ConnectionChecker;
import com.zendenix.DataRepo;
import com.zendenix.DataRepo.TAB_WTF;
import com.zendenix.topnewsfree.R;

public class SocialMediaActivity extends Activity
{
	private DataRepo dataRepo;
	// web view
	private WebView	 webview;

	/**
	 * Holds at most one spinner at a time. updateWebView replaces it on each call.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		this.requestWindowFeature ( Window.FEATURE_NO_TITLE );
		this.getWindow ( ).addFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.getWindow ( ).clearFlags ( WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );

		// When online, updateWebView inflates the layout again. When offline, this first copy
		// keeps its default tab images.
		setContentView ( R.layout.social_media );

		dataRepo = DataRepo.getInstance ( );

		updateWebView ( );
	}

	/**
	 * Uses the same scheme as the video list: the selected tab gets its plain image and the others
	 * get their "_1" images.
	 */
	private void updateTabSelection ( )
	{
		if ( dataRepo.tabWTF == TAB_WTF.TAB_FACEBOOK )
		{
			( (ImageButton) findViewById ( R.id.tab_facebook ) ).setImageResource ( R.drawable.tab_facebook );
			( (ImageButton) findViewById ( R.id.tab_tweets ) ).setImageResource ( R.drawable.tab_tweets_1 );
			( (ImageButton) findViewById ( R.id.tab_wiki ) ).setImageResource ( R.drawable.tab_wiki_1 );
		}
		else if ( dataRepo.tabWTF == TAB_WTF.TAB_TWEETS )
		{
			( (ImageButton) findViewById ( R.id.tab_facebook ) ).setImageResource ( R.drawable.tab_facebook_1 );
			( (ImageButton) findViewById ( R.id.tab_tweets ) ).setImageResource ( R.drawable.tab_tweets );
			( (ImageButton) findViewById ( R.id.tab_wiki ) ).setImageResource ( R.drawable.tab_wiki_1 );
		}
		else if ( dataRepo.tabWTF == TAB_WTF.TAB_WIKI )
		{
			( (ImageButton) findViewById ( R.id.tab_facebook ) ).setImageResource ( R.drawable.tab_facebook_1 );
			( (ImageButton) findViewById ( R.id.tab_tweets ) ).setImageResource ( R.drawable.tab_tweets_1 );
			( (ImageButton) findViewById ( R.id.tab_wiki ) ).setImageResource ( R.drawable.tab_wiki );
		}
	}

	private void updateWebView ( )
	{
		// Closes the previous spinner before a new one may be created, so quick tab taps do not
		// stack dialogs.
		if ( dialog != null )
		{
			this.dialog.dismiss ( );

			dialog = null;
		}

		if ( isConnectivityPresent ( ) )
		{
			// Inflating again replaces every view, so the WebView, its client, its settings and
			// the tab images are all set up again below.
			setContentView ( R.layout.social_media );

			dialog = new ProgressDialog ( this );
			dialog.setMessage ( "Loading..." );
			dialog.show ( );

			updateTabSelection ( );

			webview = (WebView) findViewById ( R.id.webview );

			webview.getSettings ( ).setJavaScriptEnabled ( true );

			webview.setWebViewClient ( mWebViewClient );

			// A scale of 1 percent together with the wide viewport opens the page fully zoomed
			// out. The built-in zoom controls let the user zoom in.
			webview.setInitialScale ( 1 );

			webview.getSettings ( ).setBuiltInZoomControls ( true );
			webview.getSettings ( ).setUseWideViewPort ( true );

			if ( dataRepo.tabWTF == TAB_WTF.TAB_FACEBOOK )
			{
				webview.loadUrl ( "http://m.facebook.com/raywilliamjohnson?v=feed&refid=0" );
			}
			else if ( dataRepo.tabWTF == TAB_WTF.TAB_TWEETS )
			{
				// The user agent is set only on the tweets tab. Because each call gets a newly
				// inflated WebView, the other tabs use the default agent.
				webview
						.getSettings ( )
						.setUserAgentString ( "Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3" );
				webview.loadUrl ( "http://mobile.twitter.com/raywj" );
			}
			else if ( dataRepo.tabWTF == TAB_WTF.TAB_WIKI )
			{
				webview.loadUrl ( "http://en.wikipedia.org/wiki/Ray_William_Johnson" );
			}
		}
		else
		{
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
		ConnectionChecker cc = new ConnectionChecker (
				SocialMediaActivity.this, con_manager, this );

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

	/* call back listener for web view client */
	private WebViewClient mWebViewClient = new WebViewClient ( )
											{
												@Override
												public void onPageStarted (
														WebView view,
														String url,
														Bitmap favicon )
												{
												}

												@Override
												public void onPageFinished (
														WebView view,
														String url )
												{
													// Every load ends the spinner, whether it finishes
													// or fails. A page still loading when a tab switch
													// found no connectivity has no spinner left to end.
													if ( dialog != null )
														dialog.dismiss ( );
												}

												// error call back
												@Override
												public void onReceivedError (
														WebView view,
														int errorCode,
														String description,
														String failingUrl )
												{
													if ( dialog != null )
														dialog.dismiss ( );
												}
											};

	@Override
	protected void onDestroy ( )
	{
		// Ends the spinner and the WebView of a page still loading, so neither outlives the screen.
		if ( dialog != null )
			dialog.dismiss ( );
		if ( webview != null )
			webview.destroy ( );
		super.onDestroy ( );
	}

	/**
	 * Cannot be cancelled, so the only way out is its button, which finishes this screen.
	 */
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

	// process button clicks
	public void onClick ( View v )
	{
		// A tap on the active tab is ignored. Otherwise the new tab is stored first, because
		// updateWebView reads it from DataRepo.
		switch ( v.getId ( ) )
		{
			case R.id.tab_wiki :
			{
				if ( dataRepo.tabWTF != TAB_WTF.TAB_WIKI )
				{
					dataRepo.tabWTF = TAB_WTF.TAB_WIKI;

					updateWebView ( );
				}

				break;
			}
			case R.id.tab_tweets :
			{
				if ( dataRepo.tabWTF != TAB_WTF.TAB_TWEETS )
				{
					dataRepo.tabWTF = TAB_WTF.TAB_TWEETS;

					updateWebView ( );
				}

				break;
			}
			case R.id.tab_facebook :
			{
				if ( dataRepo.tabWTF != TAB_WTF.TAB_FACEBOOK )
				{
					dataRepo.tabWTF = TAB_WTF.TAB_FACEBOOK;

					updateWebView ( );
				}

				break;
			}

			default :
				Log.d ( "YOUTUBE", "on click called view" + v.getId ( ) );
		}

	}
}
