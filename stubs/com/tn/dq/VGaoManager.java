// Stand-in for the outside VGao ad SDK (not rebuilt): just the members MainActivity calls.
package com.tn.dq;

import android.content.Context;
import android.util.Log;

public final class VGaoManager {

	private static VGaoManager sInstance;
	private String vId;

	public static synchronized VGaoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VGaoManager();
		}
		return sInstance;
	}

	public void setVId(Context context, String vId) {
		this.vId = vId;
	}

	public void getMessage(Context context, boolean receive) {
		Log.d("VGaoManager", "stand-in: getMessage for " + vId + ", receive " + receive);
	}
}
