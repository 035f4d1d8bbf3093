/*
 * Fixed feed and page addresses, plus the parts for building a channel's uploads feed query.
 * Joining CHANNEL_URL_PART_1, a user name and one CHANNEL_URL_PART_2 suffix gives a complete
 * query. CHANNEL_NAMES interleaves titles and user names: index 2k holds a display title and index
 * 2k+1 its user name, so the array holds length / 2 pairs, the first being the placeholder pair.
 */
package com.zendenix.util;

public class URLString {
	
	/**
	 * All three fixed feeds sort by publish date within this week and return at most five entries;
	 * they differ only in the user name in the path, not in ordering.
	 */
	public static final String MOST_VIEWED = "https://gdata.youtube.com/feeds/api/users/TEDtalksDirector/uploads?&orderby=published&time=this_week&v=2&max-results=5";
	public static final String NEW_UPLOADS = "https://gdata.youtube.com/feeds/api/users/TheYoungTurks/uploads?&orderby=published&time=this_week&v=2&max-results=5";
	public static final String TOP_RATED = "https://gdata.youtube.com/feeds/api/users/RussiaToday/uploads?&orderby=published&time=this_week&v=2&max-results=5";
	/**
	 * Mobile-site and article pages; these use plain http while every feed address uses https.
	 */
	public static final String FACEBOOK_LINK = "http://m.facebook.com/raywilliamjohnson?v=feed&refid=0";
	public static final String TWEETS_LINK = "http://mobile.twitter.com/raywj";
	public static final String WIKI_LINK = "http://en.wikipedia.org/wiki/Ray_William_Johnson";
	
	/**
	 * Ends with a slash, so the user name appended next becomes its own path segment.
	 */
	public static final String CHANNEL_URL_PART_1 = "https://gdata.youtube.com/feeds/api/users/";
	/**
	 * Each suffix begins with the slash after the user name and caps results at 50 from this week;
	 * the three differ only in orderby (viewCount, published, rating).
	 */
	public static final String CHANNEL_URL_PART_2_MOST_VIEWED = "/uploads?&orderby=viewCount&time=this_week&v=2&max-results=50";
	public static final String CHANNEL_URL_PART_2_NEW_UPLOADS = "/uploads?&orderby=published&time=this_week&v=2&max-results=50";
	public static final String CHANNEL_URL_PART_2_TOP_RATED = "/uploads?&orderby=rating&time=this_week&v=2&max-results=50";

    // Pairs of display title followed by YouTube user name.
    //NOTES: No need to remove the dummy title and dummy name.Just let them be as it is.
    public static final String [] CHANNEL_NAMES=new String[] { "dummy Title", "dummy name",

            "The Young Turks",
            "TheYoungTurks",
            "TED Talks",
            "TEDtalksDirector",
            "Russia Today",
            "RussiaToday",
            "Associated Press",
            "AssociatedPress",
            "Al Jazeera English",
            "AlJazeeraEnglish",
            "Military Channel",
            "MilitaryChannel",
            "Fashion TV",
            "fashiontv",
            "The White House",
            "whitehouse",

            "Red Bull",
            "redbull",
            "ESPN STAR Sports",
            "espnstar",
            "REUTERS",
            "ReutersVideo",
            "Ultimate Fighting Championship",
            "UFC",
            "PBS News Hour",
            "PBSNewsHour",


            "FOX News Channel",
            "FoxNewsChannel",
            "Speaker John Boehner",
            "JohnBoehner",
            "The Wall Street Journal",
            "WSJDigitalNetwork",
            "Citizen Tube",
            "citizentube",
            "The Washington Post",
            "WashingtonPost",
            "Politics",
            "politics",
            "TNA Wrestling",
            "TNAwrestling",
            "IBNLive",
            "ibnlive",

            "NDTV",
            "ndtv",
            "Tv9 Telugu",
            "tv9telugu",
            "Geo News",
            "geonews",
            "Star News",
            "starnews",
            "India TV",
            "IndiaTV",
            "Asianet News",
            "asianetnews",
            "AajTak - Sabse Tez",
            "aajtaktv",
            "IPL",
            "indiatimes",

            "KBS World TV",
            "kbsworld",
            "HaniTv",
            "hanitv",

            "SBS World News",
            "WorldNewsAustralia",
            "New Left Media",
            "NewLeftMedia",
            "Band",
            "band",
            "Folha de S.Paulo",
            "Folha",

            "ONtv",
            "ONtveg",
            "RassoulAllaah",
            "RassoulAllaah",
            "France 24",
            "france24"

    };
}
