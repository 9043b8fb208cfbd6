/*
 * Robolectric test that the app's launch activity shows the hello_world text and, during its
 * setup, stores the push ids and starts PushService.
 */
package com.example.daoyoudao130;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velladex.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The app's start; the README's start command runs it. */
	@Test
	public void startShowsHelloWorldAndStartsPush() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Takes the first child of the content frame's first child, so the layout's root must hold
		// that TextView first.
		TextView hello = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		System.out.println("MainActivity shows: " + hello.getText());
		assertEquals(activity.getString(R.string.hello_world), hello.getText().toString());

		SharedPreferences push = activity.getSharedPreferences("vellaDex_push", Context.MODE_PRIVATE);
		// The ids are read straight from the push preferences file that PushConfig.persist writes.
		assertEquals("YOUR_VELLADEX_APPLICATION_ID", push.getString("AppId", null));
		assertEquals("vellaDex_hiapk", push.getString("ChannelId", null));
		assertEquals(PushService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
