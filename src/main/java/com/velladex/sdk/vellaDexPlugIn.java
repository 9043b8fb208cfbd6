package com.velladex.sdk;

import android.content.Context;

/**
 * Base of the app's own plug-ins, named in PushService's "plugin" meta data and created with
 * the service's Context. They follow the service's create, start and destroy.
 */
public abstract class vellaDexPlugIn {

	protected final Context context;

	public vellaDexPlugIn(Context context) {
		this.context = context;
	}

	public abstract void onCreate();
	public abstract void onStart();
	public abstract void onDestroy();
}
