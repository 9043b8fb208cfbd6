// Stand-in for the outside PA ad SDK (not rebuilt): just the members MainActivity calls.
package com.pu.lt;

import android.content.Context;
import android.util.Log;

public final class PAManager {

	private static PAManager sInstance;
	private String cooId;
	private String channelId;

	public static synchronized PAManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PAManager();
		}
		return sInstance;
	}

	public void setCooId(Context context, String cooId) {
		this.cooId = cooId;
	}

	public void setChannelId(Context context, String channelId) {
		this.channelId = channelId;
	}

	public void getMessage(Context context, boolean receive) {
		Log.d("PAManager", "stand-in: getMessage for " + cooId + "/" + channelId + ", receive " + receive);
	}
}
