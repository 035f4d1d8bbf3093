package com.zendenix;

import android.net.Uri;

import com.zendenix.youtube.xmlParser.YouTubeItem;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * One shared instance that holds what the screens hand to each other: the list type, channel or
 * search string, the selected tabs, a list of videos per tab and the clicks that time the ads.
 */
public class DataRepo {

	public enum TAB_SELECTION { TAB_NEW_UPLOADS, TAB_MOST_VIEWED, TAB_TOP_RATED }

	public enum TAB_WTF { TAB_FACEBOOK, TAB_TWEETS, TAB_WIKI }

	public enum LIST_TYPE { YOUTUBE_CHANNEL, YOUTUBE_SEARCH_MORE }

	/**
	 * An ad is due once every this many counted clicks.
	 */
	private static final int CLICKS_PER_AD = 3;

	private static DataRepo thisInstance;

	public LIST_TYPE listType;
	public String channelName;
	public String searchString;
	public TAB_SELECTION tabSelection = TAB_SELECTION.TAB_NEW_UPLOADS;
	public TAB_WTF tabWTF = TAB_WTF.TAB_FACEBOOK;
	public Uri mediaPlayerUri;

	private EnumMap<TAB_SELECTION, ArrayList<YouTubeItem>> tabLists = new EnumMap<TAB_SELECTION, ArrayList<YouTubeItem>>(TAB_SELECTION.class);
	private int clicks;

	public static DataRepo getInstance() {
		if( thisInstance == null )
			thisInstance = new DataRepo();

		return thisInstance;
	}

	private DataRepo() {
		for( TAB_SELECTION tab : TAB_SELECTION.values() )
			tabLists.put(tab, new ArrayList<YouTubeItem>());
	}

	public void setArrayList(ArrayList<YouTubeItem> list, TAB_SELECTION tab) {
		tabLists.put(tab, list);
	}

	public ArrayList<YouTubeItem> getArrayList(TAB_SELECTION tab) {
		return tabLists.get(tab);
	}

	public void updateClicks() {
		clicks++;
	}

	/**
	 * True once CLICKS_PER_AD clicks are counted; the count then starts again.
	 */
	public boolean isTimeToDisplayAd() {
		if( clicks < CLICKS_PER_AD )
			return false;

		clicks = 0;
		return true;
	}
}
