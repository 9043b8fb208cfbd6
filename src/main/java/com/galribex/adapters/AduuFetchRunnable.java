/*
 * Asks the Aduu adapter to handle its response against the current layout; if the adapter's
 * response is still null afterwards, the layout's primary rollover is reset and the layout rotates
 * to another network.
 */
package com.galribex.adapters;

import android.util.Log;

import com.galribex.AdViewLayout;
import com.galribex.AdViewTargeting;
import com.galribex.model.AdResponse;

final class AduuFetchRunnable implements Runnable {
    private AduuAdapter adapter;
    private AdResponse adResponse;
    public AduuFetchRunnable(AduuAdapter adapterIn, AdResponse httpResponse){
		adapter = adapterIn;
		adResponse = httpResponse;
	}
	
    @Override
    public final void run(){
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			Log.d("AdView SDK v1.8.9", "FetchAduuADRunnable");
		}

        AdViewLayout adViewLayout = adapter.layoutRef.get();
		// The layout may already be gone; then nothing is handled and no rotation happens.
		if (adViewLayout == null) return;
		
		adapter.handleResponse(adViewLayout);

		// No ad was fetched: move on to the next ad network
		if (adapter.adResponse == null) {
			if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
				Log.d("AdView SDK v1.8.9", "FetchAduuAD failure");
			}
			adViewLayout.adViewManager.resetRollover_pri();
			adViewLayout.rotateThreadedPri();
		}
	}
}
