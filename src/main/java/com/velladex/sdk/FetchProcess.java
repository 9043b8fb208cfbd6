/*
 * Runs one exchange with the push server on its own thread, chosen by id: 0 logs in for the day,
 * stores the settings the answer holds, then asks the service for a message; 1 fetches a message,
 * downloads any of its pictures not yet cached, lowers the day's count and shows the message on
 * the main thread; any other id reports the city and area set beforehand. The constructor defers
 * start() to the main looper's next turn, so setCity and setArea called right after construction
 * take effect. A cleanFetch before that turn keeps the thread from starting, and the cleaned flag
 * is checked again before each follow-up on the service.
 */
package com.velladex.sdk;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One exchange with the push server: id 0 is the day's login, id 1 fetches a message and shows
 * it, id 2 reports the shown message's city and area.
 */
final class FetchProcess extends Thread {

	private final PushService service;
	private final int id;
	private volatile boolean cleaned = false;
	private String city = "";
	private String area = "";

	/**
	 * The thread starts on the main thread's next turn, after the caller has set what it
	 * carries.
	 */
	FetchProcess(PushService service, int id) {
		this.service = service;
		this.id = id;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!cleaned) {
					start();
				}
			}
		});
	}

	void setCity(String city) {
		this.city = city;
	}

	void setArea(String area) {
		this.area = area;
	}

	void cleanFetch() {
		cleaned = true;
		// The flag, not the interrupt, is what the constructor's runnable, run() and the posted
		// notification runnable check.
		interrupt();
	}

	private static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn.getInputStream();
	}

	private static String get(String url) throws IOException {
		InputStream in = open(url);
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	public void run() {
		PushConfig config = PushConfig.getInstance(service);
		try {
			String query = "?appid=" + URLEncoder.encode(config.getAppId(), "UTF-8")
					+ "&channel=" + URLEncoder.encode(config.getChannelId(), "UTF-8");
			if (id == 0) {
				config.setDay(PushConfig.getCurrentDate(),
						new JSONObject(get(PushUrls.url("login") + query)));
				config.persist(service);
				if (!cleaned) {
					service.fetchMessage();
				}
			} else if (id == 1) {
				final AdMessage message = new AdMessage(
						new JSONObject(get(PushUrls.url("message") + query)));
				if (!message.isValid()) {
					return;
				}
				ArrayList<String> missing = message.getMissingPictures(service);
				// A null list counts as nothing to download.
				for (int i = 0; missing != null && i < missing.size(); i++) {
					String url = missing.get(i);
					PictureManager.getInstance().savePicture(service, url, open(url));
				}
				// The day's remaining count drops only in memory here; persist() is not called on
				// this path.
				config.pushDayNum--;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (!cleaned) {
							service.showAdNotification(message);
						}
					}
				});
			} else {
				get(PushUrls.url("report") + query + "&city=" + URLEncoder.encode(city, "UTF-8")
						+ "&area=" + URLEncoder.encode(area, "UTF-8"));
			}
		} catch (Exception e) {
			// Any failure in encoding, network, JSON or saving a picture ends the exchange with a
			// log line; for id 1 that means nothing is shown and the count stays as it was.
			PushUtils.logDebug("[FetchProcess] fetch " + id + " failed: " + e);
		}
	}
}
