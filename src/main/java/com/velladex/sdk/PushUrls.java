package com.velladex.sdk;

import android.content.Context;

/**
 * Address of the push server, kept beside the config. The "PushServer" setting points it at a
 * server of the app's choice.
 */
final class PushUrls {

	static String server = "http://localhost:8080";

	static String url(String path) {
		return server + "/" + path;
	}

	static void loadUrls(Context context) {
		server = PushConfig.prefs(context).getString("PushServer", server);
	}

	static void saveUrls(Context context) {
		PushConfig.prefs(context).edit().putString("PushServer", server).commit();
	}
}
