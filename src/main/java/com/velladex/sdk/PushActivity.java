/*
 * Reads the extras the ad notification put into its intent and acts on the action code: 1 dials
 * the number, 2 opens the link, 3 queues the link with DownloadManager, 4 broadcasts a launcher
 * shortcut with the title, the first picture as its icon and the link, and 5 builds an app detail
 * page. Every action but 5 finishes the activity at once, so no screen shows; the detail page
 * stays until one of its two buttons is pressed. The first URL in PicturetUrl is the icon and the
 * rest are screenshots, all read from PictureManager's cache.
 */
package com.velladex.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Opened from the ad notification with the message's extras: acts on the message's action.
 */
public final class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		String link = it.getStringExtra("link");
		ArrayList<String> urls = it.getStringArrayListExtra("PicturetUrl");
		// The icon is looked up whatever the action; getPicture gives null when it is not cached,
		// and that null goes on to the shortcut or the detail view.
		Bitmap icon = PictureManager.getInstance().getPicture(this, urls.get(0));
		PushUtils.logDebug("[PushActivity] action:" + it.getIntExtra("action", 0));
		// An absent action reads as 0, and any value matching no case just falls through to
		// finish().
		switch (it.getIntExtra("action", 0)) {
		case 1:
			startActivity(new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + it.getStringExtra("number"))));
			break;
		case 2:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			break;
		case 3:
			download(it);
			break;
		case 4:
			Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, it.getStringExtra("title"));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
					new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
			sendBroadcast(shortcut);
			break;
		case 5:
			showAppDetail(it, icon, urls);
			// return, not break, so finish() is skipped and the detail page stays on screen.
			return;
		}
		finish();
	}

	private void download(Intent it) {
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(it.getStringExtra("link")));
		request.setTitle(it.getStringExtra("title"));
		((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
	}

	private void showAppDetail(final Intent it, Bitmap icon, ArrayList<String> urls) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		final AppDetailView view = new AppDetailView(this, dm.widthPixels, dm.heightPixels,
				dm.scaledDensity);
		view.getAppIcon().setImageBitmap(icon);
		view.getAppNameText().setText(it.getStringExtra("title"));
		view.getInfoText1().setText("大小: " + it.getStringExtra("size") + "  版本: "
				+ it.getStringExtra("version"));
		view.getInfoText2().setText("作者: " + it.getStringExtra("author") + "  类别: "
				+ it.getStringExtra("category"));
		view.getDescriptionText().setText(it.getStringExtra("detail"));
		view.getCopyrightText().setText("本应用版权归" + it.getStringExtra("author") + "所有");

		// the screenshots are the pictures after the icon
		final ArrayList<Bitmap> shots = new ArrayList<Bitmap>();
		// Starting at 1 skips the icon; screenshots missing from the cache are dropped, so with
		// three screenshot URLs and one uncached the gallery gets two.
		for (int i = 1; i < urls.size(); i++) {
			Bitmap shot = PictureManager.getInstance().getPicture(this, urls.get(i));
			if (shot != null) {
				shots.add(shot);
			}
		}
		view.getSecurityView().setAdapter(new BaseAdapter() {
			public int getCount() {
				return shots.size();
			}

			public Object getItem(int position) {
				return shots.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(PushActivity.this);
				image.setImageBitmap(shots.get(position));
				return image;
			}
		});

		// both buttons clear the notification, which action 5 posts as not clearable
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				// Only the download button also queues the download.
				if (v == view.getFreeDownloadButton()) {
					download(it);
				}
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
						.cancel(it.getIntExtra("NotificationID", 0));
				finish();
			}
		};
		view.getFreeDownloadButton().setOnClickListener(close);
		view.getSkipButton().setOnClickListener(close);
		setContentView(view);
	}
}
