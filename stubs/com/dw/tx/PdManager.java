// Stand-in for the outside Pd ad SDK (not rebuilt): just the members MainActivity calls.
package com.dw.tx;

import android.content.Context;
import android.util.Log;

public final class PdManager {

	private static PdManager sInstance;

	public static synchronized PdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PdManager();
		}
		return sInstance;
	}

	public void receiveMessage(String appId, int mode) {
		Log.d("PdManager", "stand-in: receiveMessage for " + appId + ", mode " + mode);
	}
}
