package com.galribex.adapters;

import android.util.Log;

import com.galribex.AdViewLayout;
import com.galribex.AdViewManager;
import com.galribex.ad.AdItem;
import com.galribex.model.AdResponse;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Suizong's banner ad. Its server answers with JSON: status ("1" when it has an ad), title,
 * link and text.
 */
public final class SuizongAdapter {

	final WeakReference<AdViewLayout> layoutRef;
	private final String url;
	AdResponse adResponse;
	AdItem adItem;

	public SuizongAdapter(AdViewLayout layout, String url) {
		layoutRef = new WeakReference<AdViewLayout>(layout);
		this.url = url;
	}

	/**
	 * Fetches the ad and runs SuizongFetchRunnable with the answer. Runs off the UI thread.
	 */
	public void handle() {
		AdResponse response = new AdResponse();
		try {
			response.adData = AdViewManager.fetch(url);
		} catch (IOException e) {
			Log.d("AdView SDK v1.8.9", "Suizong fetch failed: " + e);
		}
		new SuizongFetchRunnable(this, response).run();
	}

	/**
	 * Reads the status and the ad from the answer; an unreadable answer has status "0".
	 */
	void handleResponse(AdViewLayout layout, String adData) {
		adResponse = new AdResponse();
		adResponse.adData = adData;
		adResponse.status = "0";
		try {
			JSONObject jo = new JSONObject(adData);
			adItem = new AdItem();
			adItem.setTitle(jo.optString("title"));
			adItem.setUrl(jo.optString("link"));
			adItem.setContent(jo.optString("text"));
			adResponse.status = jo.optString("status");
		} catch (Exception e) {
			Log.d("AdView SDK v1.8.9", "Suizong answer unreadable: " + e);
		}
	}
}
