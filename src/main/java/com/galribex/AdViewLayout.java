package com.galribex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galribex.ad.AdItem;
import com.galribex.adapters.AduuAdapter;
import com.galribex.adapters.SuizongAdapter;

/**
 * The banner. It is given the ad networks in priority order, each as {name, ad URL} with the
 * names "Aduu" and "Suizong", and shows the first network's ad that comes.
 */
public final class AdViewLayout extends FrameLayout {

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final AdViewManager adViewManager;

	public AdViewLayout(Context context, String[][] networks) {
		super(context);
		adViewManager = new AdViewManager(networks);
		rotateThreadedPri();
	}

	/**
	 * Starts the adapter of the network in turn off the UI thread; past the last network the
	 * rotation stops.
	 */
	public void rotateThreadedPri() {
		final String[] network = adViewManager.getRollover_pri();
		if (network == null) {
			Log.d("AdView SDK v1.8.9", "no ad network left");
			return;
		}
		new Thread() {
			public void run() {
				if ("Suizong".equals(network[0])) {
					new SuizongAdapter(AdViewLayout.this, network[1]).handle();
				} else {
					new AduuAdapter(AdViewLayout.this, network[1]).handle();
				}
			}
		}.start();
	}

	/**
	 * Shows an ad's title and content; a tap opens its url. Runs on the UI thread.
	 */
	public void showAd(final AdItem item) {
		TextView view = new TextView(getContext());
		view.setText(item.getTitle() + "\n" + item.getContent());
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		});
		removeAllViews();
		addView(view);
	}
}
