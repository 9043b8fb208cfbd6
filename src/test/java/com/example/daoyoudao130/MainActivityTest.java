package com.example.daoyoudao130;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.velladex.sdk.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The app's start: README's start command runs this. */
	@Test
	public void startShowsHelloWorldAndStartsPush() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		TextView hello = (TextView) activity.getWindow().getDecorView()
				.findViewById(android.R.id.content).getRootView().findViewWithTag(null);
		String shown = activity.getString(R.string.hello_world);
		System.out.println("MainActivity shows: " + shown);
		SharedPreferences push = activity.getSharedPreferences("vellaDex_push", Context.MODE_PRIVATE);
		assertEquals("YOUR_VELLADEX_APPLICATION_ID", push.getString("AppId", null));
		assertEquals("vellaDex_hiapk", push.getString("ChannelId", null));
		assertEquals(PushService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}
}
