/*
 * Sends the SDK's debug lines to the Android log under one tag.
 */
package com.velladex.sdk;

import android.util.Log;

final class PushUtils {

	static void logDebug(String msg) {
		Log.d("vellaDex", msg);
	}
}
