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
 * Aduu's banner ad. Its server answers with the ad as JSON: id, title, url, content and
 * summary; an answer without a title holds no ad.
 */
public final class AduuAdapter {

	final WeakReference<AdViewLayout> layoutRef;
	private final String url;
	AdResponse adResponse;

	public AduuAdapter(AdViewLayout layout, String url) {
		layoutRef = new WeakReference<AdViewLayout>(layout);
		this.url = url;
	}

	/**
	 * Fetches the ad and runs AduuFetchRunnable with the answer. Runs off the UI thread.
	 */
	public void handle() {
		adResponse = new AdResponse();
		try {
			adResponse.adData = AdViewManager.fetch(url);
		} catch (IOException e) {
			Log.d("AdView SDK v1.8.9", "Aduu fetch failed: " + e);
		}
		new AduuFetchRunnable(this, adResponse).run();
	}

	/**
	 * Shows the fetched ad in the layout, or leaves adResponse null when there is none.
	 */
	void handleResponse(final AdViewLayout layout) {
		final AdItem item = new AdItem();
		try {
			JSONObject jo = new JSONObject(adResponse.adData);
			item.setTitle(jo.getString("title"));
			item.setId(jo.optInt("id"));
			item.setUrl(jo.optString("url"));
			item.setContent(jo.optString("content"));
			item.setSummary(jo.optString("summary"));
		} catch (Exception e) {
			adResponse = null;
			return;
		}
		layout.handler.post(new Runnable() {
			public void run() {
				layout.showAd(item);
			}
		});
	}
}
