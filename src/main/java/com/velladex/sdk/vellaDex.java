/*
 * Lazily created singleton through which the app stores its application and channel ids in
 * PushConfig, each setter persisting at once, and starts PushService.
 */
package com.velladex.sdk;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point of the push SDK: the app gives its ids, then starts receiving.
 */
public final class vellaDex {

	private static vellaDex sInstance = null;

	public static synchronized vellaDex getInstance() {
		if (sInstance == null) {
			sInstance = new vellaDex();
		}
		return sInstance;
	}

	public void setApplicationID(Context context, String appId) {
		PushConfig config = PushConfig.getInstance(context);
		config.setAppId(appId);
		config.persist(context);
	}

	public void setChannelId(Context context, String channelId) {
		PushConfig config = PushConfig.getInstance(context);
		config.setChannelId(channelId);
		config.persist(context);
	}

	public void receivePush(Context context) {
		// A second call while the service runs doesn't create another instance.
		context.startService(new Intent(context, PushService.class));
	}
}
