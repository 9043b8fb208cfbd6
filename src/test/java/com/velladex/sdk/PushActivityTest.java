/*
 * Robolectric tests of PushActivity as the ad notification opens it: each case builds an AdMessage
 * from JSON, lets it fill the intent, posts notification 7 and sets the activity up. The first
 * test walks the adType values through dialing, opening the web link, queuing a download and
 * broadcasting a shortcut; the second caches the icon and two of three screenshots, then checks
 * the detail page and both of its buttons.
 */
package com.velladex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

	/** PushActivity started as the notification of a message of this adType starts it. */
	private PushActivity open(String adType) throws Exception {
		Intent it = new Intent(context, PushActivity.class);
		new AdMessage(new JSONObject("{\"msgid\":\"1\",\"title\":\"Game\",\"adType\":\"" + adType
				+ "\",\"number\":\"10086\",\"link\":\"ad.example/game.apk\",\"author\":\"Studio\","
				+ "\"icon\":\"icon\",\"screenShot\":\"shot1,shot2,shot3\"}")).putIntoIntent(it);
		it.putExtra("NotificationID", 7);
		// A real notification with id 7 is posted so the tests can see the detail page's buttons
		// cancel it.
		notifications.notify(7, new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat).build());
		return Robolectric.buildActivity(PushActivity.class, it).setup().get();
	}

	private ShadowDownloadManager downloads() {
		return shadowOf(context.getSystemService(DownloadManager.class));
	}

	@Test
	public void eachActionDoesItsJob() throws Exception {
		// The NONE message starts nothing and only finishes.
		assertTrue(open("NONE").isFinishing());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Intent call = shadowOf(open("CALL")).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:10086", call.getDataString());

		Intent web = shadowOf(open("WEB")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://ad.example/game.apk", web.getDataString());

		assertTrue(open("DOWNLOAD").isFinishing());
		assertEquals(1, downloads().getRequestCount());
		assertEquals("http://ad.example/game.apk", shadowOf(downloads().getRequest(0)).getUri().toString());

		// The shortcut goes out as a broadcast, so the test reads the first broadcast intent
		// rather than a started activity.
		open("ICON");
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("Game", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals("http://ad.example/game.apk", ((Intent) shortcut
				.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
	}

	@Test
	public void appDetailShowsTheAppAndItsButtonsClearTheNotification() throws Exception {
		// shot2 is left out of the cache, so of three screenshots the gallery gets two.
		for (String shot : new String[] {"icon", "shot1", "shot3"}) {
			PictureManager.getInstance().savePicture(context, shot,
					context.getAssets().open("velladex_btn_360_logo.png"));
		}
		// Lower-case appDetail here and APPDETAIL below both lead to the detail page.
		PushActivity activity = open("appDetail");
		AppDetailView view = (AppDetailView) shadowOf(activity).getContentView();
		assertEquals("Game", view.getAppNameText().getText().toString());
		assertTrue(view.getCopyrightText().getText().toString().contains("Studio"));
		assertEquals(2, view.getSecurityView().getCount());

		view.getSkipButton().performClick();
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(notifications).size());
		// Skip cancels the notification but queues no download; the download button below queues
		// one.
		assertEquals(0, downloads().getRequestCount());

		activity = open("APPDETAIL");
		Button download = ((AppDetailView) shadowOf(activity).getContentView()).getFreeDownloadButton();
		download.performClick();
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(1, downloads().getRequestCount());
	}
}
