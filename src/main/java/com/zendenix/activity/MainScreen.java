/*
 * Builds the launcher and routes each of its clicks. onCreate adds one clickable text row per
 * channel pair in URLString.CHANNEL_NAMES and gives the three buttons the shared TouchListener and
 * this activity as click listener. onClick either opens another screen directly or first records
 * the channel or the search string in the shared DataRepo. In that second case showList sets the
 * list type, replaces every tab list and starts CommonActivity, which works from those fields.
 */
package com.zendenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenix.DataRepo;
import com.zendenix.DataRepo.LIST_TYPE;
import com.zendenix.DataRepo.TAB_SELECTION;
import com.zendenix.TouchListener;
import com.zendenix.topnewsfree.R;
import com.zendenix.util.URLString;
import com.zendenix.youtube.xmlParser.YouTubeItem;

import java.util.ArrayList;

/**
 * Launcher: lists the news channels, searches YouTube and opens the social-media and biography
 * screens.
 */
public class MainScreen extends Activity implements View.OnClickListener
{
	private DataRepo dataRepo;

	@Override
	protected void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		// A window feature must be requested before any content is set, or Android throws, so this
		// call has to stay ahead of setContentView.
		this.requestWindowFeature ( Window.FEATURE_NO_TITLE );
		setContentView ( R.layout.mainscreen );

		dataRepo = DataRepo.getInstance ( );

		// CHANNEL_NAMES holds pairs of title and user name; the dummy first pair is skipped.
		LinearLayout holder = (LinearLayout) findViewById ( R.id.channels_logo_holder );
		// Starting at 2 skips the pair at indices 0 and 1, and the i + 1 bound drops an unpaired
		// last entry. For example, a length of 8 gives rows for the pairs (2,3), (4,5) and (6,7):
		// three rows, which is length / 2 - 1.
		for ( int i = 2; i + 1 < URLString.CHANNEL_NAMES.length; i += 2 )
		{
			TextView channel = new TextView ( this );
			channel.setText ( URLString.CHANNEL_NAMES[i] );
			// The tag carries the user name that the default branch of onClick reads back.
			channel.setTag ( URLString.CHANNEL_NAMES[i + 1] );
			channel.setTextSize ( 20 );
			channel.setPadding ( 16, 16, 16, 16 );
			channel.setOnClickListener ( this );
			holder.addView ( channel );
		}

		// All three buttons share the one TouchListener instance and this activity as click
		// listener.
		for ( int id : new int[] { R.id.button1, R.id.button2, R.id.button_search } )
		{
			View button = findViewById ( id );
			button.setOnTouchListener ( TouchListener.getInstance ( ) );
			button.setOnClickListener ( this );
		}
	}

	public void onClick ( View v )
	{
		switch ( v.getId ( ) )
		{
			case R.id.button1 :
				startActivity ( new Intent ( this, SocialMediaActivity.class ) );
				break;
			case R.id.button2 :
				startActivity ( new Intent ( this, Biography.class ) );
				break;
			case R.id.button_search :
			{
				String query = ( (EditText) findViewById ( R.id.search_tab_edit_text ) ).getText ( ).toString ( );
				// When isValidString rejects the query, nothing is recorded and nothing starts;
				// MainScreenTest shows a query of two spaces starting no screen.
				if ( CommonActivity.isValidString ( query ) )
				{
					dataRepo.searchString = query;
					showVideoList ( LIST_TYPE.YOUTUBE_SEARCH_MORE );
				}
				break;
			}
			// Any view that is not one of the three buttons is taken to be a channel row, and the
			// cast requires its tag to be a String.
			default :
				// a channel: its tag is the user name
				dataRepo.channelName = (String) v.getTag ( );
				showVideoList ( LIST_TYPE.YOUTUBE_CHANNEL );
		}
	}

	/**
	 * Empties the tab lists, so no list of the channel or search seen before shows.
	 */
	private void showVideoList ( LIST_TYPE listType )
	{
		// The list type is set before CommonActivity starts, because that screen chooses between
		// channel and search from it.
		dataRepo.listType = listType;
		for ( TAB_SELECTION tab : TAB_SELECTION.values ( ) )
		{
			// New lists replace the held ones instead of clearing them, so a list object another
			// screen still holds keeps its items.
			dataRepo.setArrayList ( new ArrayList<YouTubeItem> ( ), tab );
		}
		startActivity ( new Intent ( this, CommonActivity.class ) );
	}
}
