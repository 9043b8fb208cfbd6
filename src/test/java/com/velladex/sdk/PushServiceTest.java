/*
 * Runs PushService under Robolectric against a LoopbackServer whose URL is stored as "PushServer"
 * before each service is built. Tests advance the main looper with idleFor to fire the service's
 * scheduled work, then join pushThread to wait for its HTTP calls to finish. They then check the
 * requests the server logged, the stored preferences, the posted notifications and the plug-in
 * calls. setUp clears PushConfig.sInstance so that each test's service loads its settings from
 * preferences again rather than reusing the previous test's object.
 */
package com.velladex.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import support.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	/** An app's plug-in, named in the service's "plugin" meta data. */
	public static final class RecordingPlugIn extends vellaDexPlugIn {
		/**
		 * Static so the test can read what the instance created by the service recorded, in call
		 * order.
		 */
		static final List<String> calls = new ArrayList<String>();

		public RecordingPlugIn(Context context) {
			super(context);
		}

		public void onCreate() {
			calls.add("create");
		}

		public void onStart() {
			calls.add("start");
		}

		public void onDestroy() {
			calls.add("destroy");
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences PushConfig reads, so values written here are seen by the service.
	 */
	private final SharedPreferences prefs = PushConfig.prefs(context);
	private final ShadowLooper looper = shadowOf(getMainLooper());
	private LoopbackServer server;

	@Before
	public void setUp() throws Exception {
		PushConfig.sInstance = null;
		server = new LoopbackServer();
		// commit writes synchronously, so the service created afterwards already sees the loopback
		// server.
		prefs.edit().putString("PushServer", server.url("")).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Stores today's date, dayNum pushes left and a push window from midnight to 2 s from now, the
	 * same fields a login answer sets.
	 */
	private void today(int dayNum) {
		prefs.edit().putString("MessageDate", PushConfig.getCurrentDate()).putInt("PushDayNum", dayNum)
				.putInt("PushStartSeconds", 0).putInt("PushEndSeconds", PushConfig.getSecondsOfDay() + 2)
				.commit();
	}

	@Test
	public void startRunsPlugInsAndTakesIdsFromMetaData() {
		// Rewrites the service meta data in Robolectric's package manager: the "plugin" list names
		// a class that doesn't exist before RecordingPlugIn, and the test expects the bad name not
		// to block the good one.
		for (ServiceInfo info : shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).services) {
			info.metaData.putString("plugin", "no.such.PlugIn; " + RecordingPlugIn.class.getName());
		}
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class)
				.create().startCommand(0, 1);
		PushConfig config = PushConfig.getInstance(context);
		// With meta data present, the app and channel ids come from the manifest's values.
		assertEquals("YOUR_VELLADEX_APPLICATION_ID", config.getAppId());
		assertEquals("vellaDex_hiapk", config.getChannelId());
		controller.destroy();
		// The plug-in sees create and start from the service's start and destroy from its destroy,
		// in that order.
		assertEquals(Arrays.asList("create", "start", "destroy"), RecordingPlugIn.calls);
	}

	@Test
	public void serviceWithoutMetaDataStillLogsIn() throws Exception {
		for (ServiceInfo info : shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).services) {
			// Without meta data the login is still sent, with an empty appid and channel.
			info.metaData = null;
		}
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// Five seconds of looper time fires the scheduled login, and join waits for the request to
		// finish.
		looper.idleFor(Duration.ofSeconds(5));
		service.pushThread.join();
		assertEquals("/login?appid=&channel=", server.await("/login", 1).get(0));
	}

	@Test
	public void newDayLogsInThenFetchesMessage() throws Exception {
		// The login answer allows 2 pushes today, in a window ending 2 s from now.
		server.serve("/login", "{\"PushDayNum\":2,\"PushStartSeconds\":0,\"PushEndSeconds\":"
				+ (PushConfig.getSecondsOfDay() + 2) + "}");
		PushService service = Robolectric.buildService(PushService.class).create().get();
		looper.idleFor(Duration.ofSeconds(5));
		service.pushThread.join();
		PushConfig config = PushConfig.getInstance(context);
		assertEquals(PushConfig.getCurrentDate(), prefs.getString("MessageDate", null));
		assertEquals(2, config.pushDayNum);
		assertEquals("/login?appid=YOUR_VELLADEX_APPLICATION_ID&channel=vellaDex_hiapk",
				server.requests.get(0));
		// Three more seconds lead to a message request, which the server answers with 500 since no
		// /message body is served.
		looper.idleFor(Duration.ofSeconds(3));
		service.pushThread.join();
		assertEquals(1, server.await("/message", 1).size());
	}

	@Test
	public void messageBecomesNotificationOpeningPushActivity() throws Exception {
		today(1);
		String icon = server.url("/icon.png");
		// Serves a real image from the app's assets, so the icon download can be stored as a
		// picture.
		server.serve("/icon.png", context.getAssets().open("velladex_btn_360_logo.png").readAllBytes());
		server.serve("/message", "{\"msgid\":\"m1\",\"title\":\"Ad\",\"content\":\"Body\",\"adType\":\"web\","
				+ "\"link\":\"ad.example\",\"icon\":\"" + icon + "\",\"city\":\"北京\",\"area\":\"海淀\"}");
		PushService service = Robolectric.buildService(PushService.class).create().get();
		looper.idleFor(Duration.ofSeconds(3));
		service.pushThread.join();
		// Runs work the thread posted back to the main looper before the notification is checked.
		looper.idle();

		assertTrue(PictureManager.getInstance().hasPicture(context, icon));
		// Showing the message uses up the one push allowed for today.
		assertEquals(0, PushConfig.getInstance(context).pushDayNum);
		List<Notification> shown = shadowOf(context.getSystemService(NotificationManager.class))
				.getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Ad", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("daoyoudao130为您推荐:Body",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Tapping opens PushActivity carrying the normalized link and the msgid.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("http://ad.example", tap.getStringExtra("link"));
		assertEquals("m1", tap.getStringExtra("msgid"));
		String report = server.await("/report", 1).get(0);
		// City and area from the message are sent in the report as UTF-8 percent-encoded query
		// values.
		assertTrue(report, report.endsWith("&city=%E5%8C%97%E4%BA%AC&area=%E6%B5%B7%E6%B7%80"));
	}

	@Test
	public void watchDogRestartsStoppedFetchEveryFifteenMinutes() throws Exception {
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// No responses are served, so each fetch ends at the failed login; the first login comes
		// after 5 s and one more comes after each further 900 s.
		for (int logins = 1; logins <= 3; logins++) {
			looper.idleFor(Duration.ofSeconds(logins == 1 ? 5 : 900));
			service.pushThread.join();
			assertEquals(logins, server.await("/login", logins).size());
		}
	}

	@Test
	public void stopSavesSettingsCancelsNotificationsAndCleansFetch() {
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create();
		looper.idleFor(Duration.ofSeconds(5));
		NotificationManager manager = context.getSystemService(NotificationManager.class);
		// A notification posted before destroy, to show that destroy cancels all of them.
		manager.notify(1, new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat).build());
		// Changes made only in memory must be written to preferences by destroy.
		PushConfig.getInstance(context).setChannelId("changed");
		PushUrls.server = "http://localhost:9";
		controller.destroy();
		assertEquals("changed", prefs.getString("ChannelId", null));
		assertEquals("http://localhost:9", prefs.getString("PushServer", null));
		assertEquals(0, shadowOf(manager).size());
		// Destroy also drops the fetch thread.
		assertNull(controller.get().pushThread);
	}
}
