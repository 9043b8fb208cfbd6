/*
 * Robolectric tests of the banner's network rotation against a local HTTP server with four canned
 * answers: an Aduu ad, an Aduu answer without a title, a Suizong ad, and a Suizong answer with
 * status 0. Each banner gets two networks, and the tests check which ad shows and what a tap on it
 * opens, or that nothing shows once both networks give no ad.
 */
package com.galribex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewLayoutTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final LoopbackServer server;

	public AdViewLayoutTest() throws Exception {
		server = new LoopbackServer();
		server.serve("/aduu", "{\"id\":3,\"title\":\"Aduu ad\",\"url\":\"http://aduu.example\",\"content\":\"a\"}");
		server.serve("/aduu-none", "{}");
		server.serve("/suizong", "{\"status\":\"1\",\"title\":\"Suizong ad\",\"link\":\"http://sz.example\",\"text\":\"s\"}");
		server.serve("/suizong-none", "{\"status\":\"0\"}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private AdViewLayout banner(String first, String firstPath, String second, String secondPath) {
		return new AdViewLayout(context, new String[][] {
				{first, server.url(firstPath)}, {second, server.url(secondPath)}});
	}

	/** The ad the banner shows once it comes; a tap on it opens its url. */
	private String shownAd(AdViewLayout layout) throws InterruptedException {
		// Polls up to 500 rounds of 20 ms, about 10 s, running the main looper each round because
		// the adapters post showAd to it from their own threads.
		for (int i = 0; i < 500 && layout.getChildCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		TextView ad = (TextView) layout.getChildAt(0);
		ad.performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return ad.getText() + " -> " + open.getDataString();
	}

	@Test
	public void aduuAdShowsAndNoAduuAdHandsOnToSuizong() throws Exception {
		// The expected text is title, newline and content, then the url the tap opened.
		assertEquals("Aduu ad\na -> http://aduu.example", shownAd(banner("Aduu", "/aduu", "Suizong", "/suizong")));
		assertEquals("Suizong ad\ns -> http://sz.example",
				shownAd(banner("Aduu", "/aduu-none", "Suizong", "/suizong")));
	}

	@Test
	public void suizongFailureHandsOnToAduu() throws Exception {
		assertEquals("Aduu ad\na -> http://aduu.example",
				shownAd(banner("Suizong", "/suizong-none", "Aduu", "/aduu")));
	}

	@Test
	public void rotationStopsPastTheLastNetwork() throws Exception {
		AdViewLayout layout = banner("Aduu", "/aduu-none", "Suizong", "/nothing-here");
		// The second network's path is given no answer in this test; waiting for its request and
		// then idling lets any last post run before checking that just two requests came and no
		// view was added.
		server.await("/nothing-here", 1);
		Thread.sleep(300);
		shadowOf(getMainLooper()).idle();
		assertEquals(2, server.requests.size());
		assertEquals(0, layout.getChildCount());
	}
}
