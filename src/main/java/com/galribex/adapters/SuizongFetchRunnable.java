/*
 * Hands the fetched response's ad data to the Suizong adapter, then branches on the adapter's own
 * resulting status: "1" posts a dispatch runnable to the layout's handler, and anything else
 * resets the primary rollover and rotates to another network.
 */
package com.galribex.adapters;

import android.util.Log;

import com.galribex.AdViewLayout;
import com.galribex.AdViewTargeting;
import com.galribex.model.AdResponse;

final class SuizongFetchRunnable implements Runnable {
    private SuizongAdapter adapter;
    private AdResponse adResponse;
    public SuizongFetchRunnable(SuizongAdapter adapterIn, AdResponse httpResponse){
		adapter = adapterIn;
		adResponse = httpResponse;
	}
	
    @Override
    public final void run(){
		if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
			Log.d("AdView SDK v1.8.9", "FetchSuizongADRunnable");
		}

        AdViewLayout adViewLayout = adapter.layoutRef.get();
		if (adViewLayout == null) return;
		
		adapter.handleResponse(adViewLayout, adResponse.adData);

		// This is an exact string match, so "01" or " 1" counts as failure, and a null status
		// would throw here.
		if (adapter.adResponse.status.equals("1")) {
			adViewLayout.handler.post(new SuizongDispatchRunnable(adapter));
		} else {
			if (AdViewTargeting.getRunMode() == AdViewTargeting.RunMode.TEST) {
				Log.d("AdView SDK v1.8.9", "FetchSuizongAD failure");
			}
			adViewLayout.adViewManager.resetRollover_pri();
			adViewLayout.rotateThreadedPri();
		}
	}
}
