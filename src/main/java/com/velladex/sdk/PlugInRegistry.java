package com.velladex.sdk;

import java.util.ArrayList;

/**
 * The plug-ins that PushService loaded from its "plugin" meta data.
 */
final class PlugInRegistry {

	final ArrayList<vellaDexPlugIn> plugIns = new ArrayList<vellaDexPlugIn>();

	void notifyCreate() {
		for (vellaDexPlugIn plugIn : plugIns) {
			plugIn.onCreate();
		}
	}
}
