/*
 * Checks how AdMessage turns message JSON into Intent extras, validity, a title and a list of
 * missing pictures, and how PushConfig turns a day's settings into a wait time before the next
 * message. Each test builds its inputs from inline JSON and asserts on the values that come back.
 */
package com.velladex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Parses the JSON text first, so malformed test input fails the test with the parser's
	 * exception.
	 */
	private static AdMessage message(String json) throws Exception {
		return new AdMessage(new JSONObject(json));
	}

	@Test
	public void messageParsesActionLinkAndPictures() throws Exception {
		Intent it = new Intent();
		AdMessage detail = message("{\"msgid\":\"7\",\"adType\":\"appDetail\",\"link\":\"a.example/x.apk\","
				+ "\"icon\":\"i\",\"screenShot\":\"s1,s2\"}");
		detail.putIntoIntent(it);
		assertEquals(5, it.getIntExtra("action", -1));
		assertEquals("http://a.example/x.apk", it.getStringExtra("link"));
		assertEquals(Arrays.asList("i", "s1", "s2"), it.getStringArrayListExtra("PicturetUrl"));

		// Reuses the same Intent, so these asserts read the values this message overwrote:
		// "banner" gives action 0, and an https link is kept unchanged.
		message("{\"msgid\":\"7\",\"adType\":\"banner\",\"link\":\"https://b.example\"}").putIntoIntent(it);
		assertEquals(0, it.getIntExtra("action", -1));
		assertEquals("https://b.example", it.getStringExtra("link"));

		// A message with no msgid is invalid, and the test expects getTitle to give "Example
		// Media" rather than the JSON's "t".
		AdMessage none = message("{\"title\":\"t\",\"adType\":\"WEB\"}");
		assertFalse(none.isValid());
		assertEquals("Example Media", none.getTitle());
		assertTrue(detail.isValid());
	}

	@Test
	public void missingPicturesAreThoseNotStored() throws Exception {
		// Storing "i" first means only the screenshot is missing, whether or not the message names
		// that icon.
		PictureManager.getInstance().savePicture(context, "i", new ByteArrayInputStream(new byte[] {1}));
		assertEquals(Arrays.asList("s1"),
				message("{\"msgid\":\"7\",\"icon\":\"i\",\"screenShot\":\"s1\"}").getMissingPictures(context));
		assertEquals(Arrays.asList("s1"),
				message("{\"msgid\":\"7\",\"screenShot\":\"s1\"}").getMissingPictures(context));
	}

	@Test
	public void waitTimeFollowsDayCountAndPushWindow() throws Exception {
		PushConfig config = PushConfig.getInstance(context);
		// Read once, so the later asserts allow a second of drift between this read and each
		// getMessageWaitTime call.
		int now = PushConfig.getSecondsOfDay();
		// No pushes left for the day gives -1.
		config.setDay("", new JSONObject("{\"PushDayNum\":0,\"PushStartSeconds\":0,\"PushEndSeconds\":86399}"));
		assertEquals(-1, config.getMessageWaitTime());
		// A window opening 100 s from now gives a wait of about 100 s.
		config.setDay("", new JSONObject("{\"PushDayNum\":1,\"PushStartSeconds\":" + (now + 100)
				+ ",\"PushEndSeconds\":86399}"));
		assertTrue(Math.abs(config.getMessageWaitTime() - 100) <= 1);
		// A window that closed a second ago gives -1.
		config.setDay("", new JSONObject("{\"PushDayNum\":1,\"PushStartSeconds\":0,\"PushEndSeconds\":"
				+ (now - 1) + "}"));
		assertEquals(-1, config.getMessageWaitTime());
		config.setDay("", new JSONObject("{\"PushDayNum\":1,\"PushStartSeconds\":0,\"PushEndSeconds\":"
				+ (now + 50) + "}"));
		// Inside a window ending 50 s from now, any wait up to the window's end passes.
		int wait = config.getMessageWaitTime();
		assertTrue(wait + " in the window", wait >= 0 && wait <= 51);
	}
}
