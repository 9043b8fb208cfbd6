package com.velladex.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Per-app push settings, kept in SharedPreferences: the ids, the date of the day's login and the
 * day's settings that the login answers with (message count and push window, in seconds of day).
 */
final class PushConfig {

	static PushConfig sInstance = null;
	private static String appLabel = "";

	private String appId;
	private String channelId;
	private String messageDate;
	int pushDayNum;
	private int pushStartSeconds;
	private int pushEndSeconds;
	private int pushIconId;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("vellaDex_push", Context.MODE_PRIVATE);
	}

	static synchronized PushConfig getInstance(Context context) {
		if (sInstance == null) {
			SharedPreferences sp = prefs(context);
			sInstance = new PushConfig();
			sInstance.appId = sp.getString("AppId", "");
			sInstance.channelId = sp.getString("ChannelId", "");
			sInstance.messageDate = sp.getString("MessageDate", "");
			sInstance.pushDayNum = sp.getInt("PushDayNum", 0);
			sInstance.pushStartSeconds = sp.getInt("PushStartSeconds", 28800);
			sInstance.pushEndSeconds = sp.getInt("PushEndSeconds", 79200);
			sInstance.pushIconId = context.getApplicationInfo().icon;
		}
		return sInstance;
	}

	synchronized void persist(Context context) {
		prefs(context).edit().putString("AppId", appId).putString("ChannelId", channelId)
				.putString("MessageDate", messageDate).putInt("PushDayNum", pushDayNum)
				.putInt("PushStartSeconds", pushStartSeconds)
				.putInt("PushEndSeconds", pushEndSeconds).commit();
	}

	/**
	 * Stores the date of the day's login and the settings that the login answered with.
	 */
	synchronized void setDay(String date, JSONObject settings) {
		messageDate = date;
		pushDayNum = settings.optInt("PushDayNum", 0);
		pushStartSeconds = settings.optInt("PushStartSeconds", pushStartSeconds);
		pushEndSeconds = settings.optInt("PushEndSeconds", pushEndSeconds);
	}

	/**
	 * Returns -1 when no message is left for today or the push window is over; before the window
	 * the wait until it opens; inside it a random wait that ends within the window.
	 */
	int getMessageWaitTime() {
		if (pushDayNum <= 0) {
			return -1;
		}
		int now = getSecondsOfDay();
		if (now < pushStartSeconds) {
			return pushStartSeconds - now;
		}
		int pushTime = PushService.getRandomPushTime(PushService.getInstance());
		return pushTime > 0 ? pushTime - now : -1;
	}

	void putIdentity(Intent intent) {
		intent.putExtra("application_id", appId);
		intent.putExtra("channel_id", channelId);
	}

	String getAppId() {
		return appId;
	}

	void setAppId(String appId) {
		this.appId = appId;
	}

	String getChannelId() {
		return channelId;
	}

	void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	String getMessageDate() {
		return messageDate;
	}

	int getPushStartSeconds() {
		return pushStartSeconds;
	}

	int getPushEndSeconds() {
		return pushEndSeconds;
	}

	int getPushIconId() {
		return pushIconId;
	}

	static int getSecondsOfDay() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60
				+ now.get(Calendar.SECOND);
	}

	static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static void loadAppLabel(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		appLabel = pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0))
				.toString();
	}

	static String getAppLabel() {
		return appLabel;
	}

	/**
	 * The id of the icon view in the notification's content view.
	 */
	static int getSystemIconId(Context context, int iconId) {
		return android.R.id.icon;
	}
}
