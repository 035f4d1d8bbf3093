/*
 * Shows four HTML biography sections in a full-screen screen without a title bar. onCreate sets
 * the window flags and layout, then starts a background task. That task shows a progress dialog,
 * reads four asset files into strings, and on the UI thread renders each one into its own
 * TextView.
 */
package com.zendenix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendenix.DataRepo;
import com.zendenix.topnewsfree.R;

import java.io.InputStream;

public class Biography extends Activity {

	/**
	 * An index is appended to this prefix: i = 0 opens "biography/wiki_1.png" and i = 3 opens
	 * "biography/wiki_4.png".
	 */
	private static final String fileName = "biography/wiki_";
	private AssetManager assetManager;

	private DataRepo dataRepo; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);            
		// A window feature must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
		setContentView(R.layout.biography);
		dataRepo = DataRepo.getInstance();
		new ReadFile().execute();
	}

	private class ReadFile extends AsyncTask <String, Void, Void>  {

		private ProgressDialog dialog = new ProgressDialog(Biography.this);
		String fileContent1,fileContent2,fileContent3,fileContent4;

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.show();
			// The asset manager is fetched on the UI thread before doInBackground runs, which then
			// uses it.
			assetManager = getAssets();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			readFile();
			return null;
		}

		private void readFile() {
			try {
				for(int i = 0; i < 4; i++) {
					String fName = fileName + (i + 1) +".png";
					InputStream is = assetManager.open( fName );
					// The whole file is read in one call into a buffer sized by available().
					int size = is.available();

					byte [] buffer = new byte[size];
					is.read( buffer );

					// The loop index chooses which of the four fields receives the decoded text.
					if( i == 0 )
						 fileContent1 = new String(buffer);
					else if( i == 1)
						 fileContent2 = new String(buffer);
					else if( i == 2)
						 fileContent3 = new String(buffer);
					else if( i == 3)
						 fileContent4 = new String(buffer);

					is.close();
				}			
			} catch (Exception e) {
			}
		}


		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			// A null section leaves its TextView with whatever text the layout gave it.
			if( fileContent1 != null )
				(( TextView ) findViewById( R.id.textView1 )).setText(Html.fromHtml(fileContent1));
			if( fileContent2 != null )
				(( TextView ) findViewById( R.id.textView2 )).setText(Html.fromHtml(fileContent2));
			if( fileContent3 != null )
				(( TextView ) findViewById( R.id.textView3 )).setText(Html.fromHtml(fileContent3));
			if( fileContent4 != null )
				(( TextView ) findViewById( R.id.textView4 )).setText(Html.fromHtml(fileContent4));
		}
		
	}

	public void onClick( View v ) {
		
	}

}
