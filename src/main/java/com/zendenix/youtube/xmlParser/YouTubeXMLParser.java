/*
 * Fetches an XML feed over HTTP, parses it with DOM, and turns each entry element into a
 * YouTubeItem, kept in document order. Each field is looked up by tag name inside its entry. A
 * missing optional element leaves placeholder text such as "null" or "", which YouTubeItem maps to
 * defaults. Only an HTTP 200 response is parsed; any other status gives an empty list.
 */
package com.zendenix.youtube.xmlParser;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;



public class YouTubeXMLParser {

	private static final String TAG_NAME = "YOUTUBE XML Parser";
	
	public ArrayList<YouTubeItem> XMLValue(String urlValue) {
		ArrayList<YouTubeItem> listArray = new ArrayList<YouTubeItem>();
		
		try {
			Log.d(TAG_NAME, "Requesting URL : " + urlValue);
			final URL url = new URL(urlValue);
			InputStream in = null;
			int responseCode = -1;
			HttpURLConnection conn = ( HttpURLConnection) url.openConnection();
			responseCode = conn.getResponseCode();
	        Log.d(TAG_NAME, "Response : "+conn.toString());
	        // Everything from here to the end of the entry loop runs only on HTTP 200; otherwise
	        // the empty list is returned.
	        if(responseCode == HttpURLConnection.HTTP_OK) {
	        	in = conn.getInputStream();
	        

	        // Tag names below include their prefixes, which match because a default
	        // DocumentBuilderFactory is not namespace aware and compares qualified names.
	        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = builderFactory.newDocumentBuilder();
			Document doc = db.parse(in);
			in.close();
			Element docEle = doc.getDocumentElement();
			NodeList nl = docEle.getElementsByTagName("entry");
			if(nl != null && nl.getLength() > 0) {
				for(int i = 0; i < nl.getLength() ; i++) {
					
					Element entry = (Element)nl.item(i);
					Element _title = (Element) entry.getElementsByTagName("title").item(0);
					// A missing or empty title element gives a null title, which YouTubeItem
					// accepts.
					String title = (_title == null || _title.getFirstChild() == null) ? null : _title.getFirstChild().getNodeValue();
					
					Element _id = (Element)entry.getElementsByTagName("id").item(0);
					String idValue = _id.getFirstChild().getNodeValue();
					if(idValue != null)
					Log.d(TAG_NAME, "ID : "+ idValue );

					String videoIdString = null;
					Element videoIdEle = (Element)entry.getElementsByTagName("yt:videoid").item(0);
					if(videoIdEle != null) {
						videoIdString = videoIdEle.getFirstChild().getNodeValue();
					}
					// Without a yt:videoid element, the id falls back to the text after the last
					// slash, so "a/b/abc123" gives "abc123"; with no slash the whole id is used.
					if(videoIdString == null && idValue != null) {
						videoIdString = idValue.substring(idValue.lastIndexOf("/") + 1);
					}
					
					Log.d(TAG_NAME, "Video ID : " + videoIdString);
					Element _published = (Element)entry.getElementsByTagName("published").item(0);
					// A missing published element leaves the text "null", which is stored as the
					// date.
					String publishedString = "null";
					if(_published != null) {
						publishedString = _published.getFirstChild().getNodeValue();
					}
					
					
					
					//Get the ratings count for this VDO
					NodeList rNode = entry.getElementsByTagName("gd:rating");
					// The rating is the average attribute; a missing element or attribute leaves
					// "", which YouTubeItem turns into 0.
					String ratingString = "";
					Element rValue = (Element) rNode.item(0);
					if(rNode != null) {
						if(rValue != null) {
						
							rValue.getChildNodes();
							ratingString =  rValue.getAttribute("average");
						}
			
					}
					Log.d(TAG_NAME, "RATING VALUE: " + ratingString);
					
					
					//Get the viewCount.
					Element vmNode = (Element)entry.getElementsByTagName("yt:statistics").item(0);
					// A missing yt:statistics element leaves "null", which parses to a view count
					// of 0.
					String viewCountString = "null";
					if(vmNode != null) {
							vmNode.getChildNodes();
							viewCountString = vmNode.getAttribute("viewCount");
					}
					Log.d(TAG_NAME, "ViewCount: " + viewCountString);
					
					
					//Get the content url.
					NodeList media_list = entry.getElementsByTagName("media:content");
					Element mNode = (Element)media_list.item(0);
					String contentString = "null";
					if(mNode != null) {
							mNode.getChildNodes();
							 contentString = mNode.getAttribute("url");
							
					} else {
						
						media_list = entry.getElementsByTagName("media:content");
						mNode = (Element)media_list.item(0);
						if(mNode != null) {
							mNode.getChildNodes();
							 contentString = mNode.getAttribute("url");
						}
					}
					Log.d(TAG_NAME, "MEDIA CONTENT: " + contentString);
					
					//Get the thumbnail url
					NodeList thumb_image_node;
					Element iNode;
					String thumbnailImageString;
						thumbnailImageString = "null";
						thumb_image_node = entry.getElementsByTagName("media:thumbnail");
						// Prefers the third thumbnail and falls back to the first when fewer than
						// three exist; with none the value stays "null".
						iNode = (Element)thumb_image_node.item(2);
						if(iNode != null) {
							iNode.getChildNodes();
							thumbnailImageString = iNode.getAttribute("url");
						} else {
							iNode = (Element)thumb_image_node.item(0);
							if(iNode != null) {
								iNode.getChildNodes();
								thumbnailImageString = iNode.getAttribute("url");
							}
						}
					Log.d(TAG_NAME, "IMAGE  CONTENT: " + thumbnailImageString);
					
					//Get the media player url.
					NodeList media_player =entry.getElementsByTagName("media:player");
					Element medNode =(Element)media_player.item(0);
					String mediaPlayerString;
					if(medNode != null) {
						medNode.getChildNodes();
						  mediaPlayerString = medNode.getAttribute("url");
					} else {
						 // Without a media:player element, the player URL is the content URL with
						 // a feature parameter appended, even when the content URL is the "null"
						 // placeholder.
						 mediaPlayerString =  contentString + "&feature=youtube_gdata_player";
					}		
					Log.d(TAG_NAME, "MEDIA PLAYER: " + mediaPlayerString);
					
					//LENGTH SECONDS
					NodeList yt_duration = entry.getElementsByTagName("yt:duration");
					Element lNode =(Element)yt_duration.item(0);
					String durationString = "null";
					if(lNode != null) {
						lNode.getChildNodes();
						// YouTubeItem turns these seconds into minutes and seconds, so 125 becomes
						// "2:05".
						durationString = lNode.getAttribute("seconds");
					}
					Log.d(TAG_NAME, "YT DURATION: " + durationString);
					
					
					YouTubeItem newItem = new YouTubeItem(title, videoIdString, thumbnailImageString, contentString, 
														  mediaPlayerString, durationString, viewCountString, ratingString, publishedString);
					listArray.add(newItem);
					
				
				}
				
			}
			
	        }
		} catch (MalformedURLException e) {
			// Each caught error is only printed, and the list built so far is returned.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
		return listArray;
	}
		
	
}
