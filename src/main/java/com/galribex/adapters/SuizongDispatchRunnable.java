package com.galribex.adapters;

import com.galribex.AdViewLayout;

/**
 * Shows Suizong's ad in the layout, on the UI thread.
 */
final class SuizongDispatchRunnable implements Runnable {

	private final SuizongAdapter adapter;

	SuizongDispatchRunnable(SuizongAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		AdViewLayout layout = adapter.layoutRef.get();
		if (layout != null) {
			layout.showAd(adapter.adItem);
		}
	}
}
