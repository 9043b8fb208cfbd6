/*
 * Holds one ad read from a JSON object. It maps the adType text onto a numeric action code, adds a
 * scheme to the link when it has none, and builds a picture list with the icon first and any
 * screenshots after it. The JSON constructor fills the fields only when "msgid" is present.
 * Otherwise msgId stays empty and isValid returns false. putIntoIntent copies every field into
 * Intent extras, and getMissingPictures asks PictureManager which picture URLs are not yet held.
 */
package com.velladex.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 *	class to save ad message json
 * */

public final class AdMessage {

	/**
	 * This is empty by default. isValid tests only its length, so an object built from JSON
	 * without "msgid" is never valid.
	 */
	private String msgId = "";
	private String title = "Example Media";
	private String body = "";
	/**
	 * The constructor sets this from adType, ignoring case. A missing or unknown type gives 0.
	 */
	private int action = 0;// 0-none; 1-call; 2-web; 3-download; 4-icon; 5-app detail
	private String number = "";
	/**
	 * The constructor passes this default to optString as the fallback when the JSON has no "link"
	 * key.
	 */
	private String link="http://www.publisher.example";// default
	private String size="";
	private String version="";
	private String author="";
	private String category="";
	private String detail="";
	/**
	 * The constructor puts the icon at index 0 and screenshots after it. showAdNotification also
	 * reads index 0 as the icon.
	 */
	private ArrayList<String> pictureUrls = new ArrayList<String>();
	private String city = "";
    private String area = "";

	private AdMessage() {
	}

	public final String getMsgId() {
		return msgId;
	}

	public final ArrayList<String> getPictureUrls() {
		return pictureUrls;
	}
	
	/**
	 * Returns null when the icon URL is empty and there are no screenshots. Otherwise it returns
	 * the non-empty URLs not yet held by PictureManager, which is an empty list when all are
	 * cached. get(0) requires at least one entry.
	 */
	public final ArrayList<String> getMissingPictures(Context context) {
		ArrayList<String> missing = null;

		// Index 0 is the icon slot. With an empty icon and screenshots ["", "a"], the size test
		// still passes, the empty entry is skipped and the result is ["a"] if "a" is not cached.
		String path = pictureUrls.get(0);
		if (path.length() > 0 || pictureUrls.size() > 1) {
			missing = new ArrayList<String>();

			for (int i = 0; i < pictureUrls.size(); i++) {
				path = pictureUrls.get(i);
				if (path.length() > 0 && !PictureManager.getInstance().hasPicture(context, path)) {
					missing.add(path);
					PushUtils.logDebug("[AdMessage] Picture "+path+" need to get.");
				} else {
					PushUtils.logDebug("[AdMessage] Picture "+path+" no need to get.");
				}
			}
		}
		return missing;
	}

	/*
	 * set msg value to intent
	 * */
	public final void putIntoIntent(Intent intent) {
		 // The body goes under "content", the same key the JSON uses.
		 intent.putExtra("msgid", msgId);
		 intent.putExtra("title", title);
		 intent.putExtra("content", body);
		 intent.putExtra("action", action);
		 intent.putExtra("number", number);
		 intent.putExtra("link", link);
		 intent.putExtra("size", size);
		 intent.putExtra("version", version);
		 intent.putExtra("author", author);
		 intent.putExtra("category", category);
		 intent.putExtra("detail", detail);
		Bundle b = new Bundle();
		// The URL list travels in a Bundle under this exact key, so the reading side must use the
		// same string.
		b.putStringArrayList("PicturetUrl", pictureUrls);
		intent.putExtras(b);
		intent.putExtra("city", city);
		intent.putExtra("area", area);
		PushUtils.logDebug("[AdMessage] setLaunchIntent.");
	}

	public final boolean isValid() {
		boolean valid = msgId.length() > 0;
		PushUtils.logDebug("[AdMessage] Message is "+valid+" valid.");
		return valid;
	}

	public final String getCity() {
		return city;
	}

	public final String getArea() {
		return area;
	}

	public final String getBody() {
		return body;
	}

	public final String getTitle() {
		return title;
	}
	
	/**
	 * For each key but "link", optString returns "" when the key is missing. So a message with a
	 * msgid but no "title" gets an empty title, not the default.
	 */
	public AdMessage(JSONObject jo){
		if(jo.has("msgid")){
			 		msgId=jo.optString("msgid");
			 		title=jo.optString("title");
				 	body=jo.optString("content");
				 	String atype=jo.optString("adType");
				 	if(atype.equalsIgnoreCase("CALL")){
				 		action=1;
				 	}
				 	else if(atype.equalsIgnoreCase("WEB")){
				 		action=2;
				 	}
				 	else if(atype.equalsIgnoreCase("DOWNLOAD")){
				 		action=3;
				 	}
				 	else if(atype.equalsIgnoreCase("ICON")){
				 		action=4;
				 	}
				 	else if(atype.equalsIgnoreCase("APPDETAIL")){
				 		action=5;
				 	}
				 	else{
				 		action=0;
				 	}
				 	number=jo.optString("number");
				 	link=jo.optString("link",link);
				 	if(!link.contains("://")){
				 	  link="http://"+link;
				 	}
				 	size=jo.optString("size");
				 	version=jo.optString("version");
				 	author=jo.optString("author");
				 	category=jo.optString("category");
				 	detail=jo.optString("detail");
				 	String icon=jo.optString("icon");
				 	if(icon!=""||icon!=null){
				 		// The icon takes index 0 so the screenshots added below follow it in
				 		// order.
				 		pictureUrls.add(0, icon);
				 	}
				 	String screenshot=jo.optString("screenShot");
				 	if(screenshot.length()>0){
				        // Screenshot URLs are comma-separated and go after the icon, skipping empty
				        // entries, so "a,,b" gives [icon, a, b].
				        String[] urls=screenshot.split(",");
				        for (int i = 0; i < urls.length; i++) {
				        	String url=urls[i];
				        	if(url.length()>0){
				        		PushUtils.logDebug("[AdMessage] screenShot "+(i+1)+url);
				          	  pictureUrls.add(url);	
				        	}
						}	 	
				 	}
				 	// showAdNotification later hands these two values to a FetchProcess.
				 	city = jo.optString("city");
				 	area = jo.optString("area");
				    PushUtils.logDebug("[AdMessage] constructor-1");
		}
	}

}
