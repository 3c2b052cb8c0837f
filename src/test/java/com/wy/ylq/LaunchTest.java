package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wy.ylq.data.YbData;
import com.wy.ylq.net.PublishYbNb;

/**
 * The start command (README): the stand-in server on a loopback port, the app from its launcher
 * SplashAty pointed at it, through the splash to MainActivity; prints what the Square tab shows.
 * It is also the launch job's test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void launchGoesThroughSplashToTheSquareTab()
	{
		// Another user has posted two blogs before this device starts the app.
		DetailJobFixture.signUp("dalian-angler");
		post("防波堤上午连竿黑鲷");
		post("星海湾今晚有鱿鱼");
		DetailJobFixture.prefs().edit().clear().commit();
		SquareFixture.service();

		SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(0, main.getTabHost().getCurrentTab());
		SquareAty square = (SquareAty) SquareFixture.currentTab(main);
		ListView list = SquareFixture.blogList(square, 0);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("防波堤上午连竿黑鲷") && DetailJobFixture.prefs().getLong("MUserMId", -1L) > 0);

		String title = ((TextView) square.findViewById(R.id.tv_title)).getText().toString();
		String city = ((TextView) square.findViewById(R.id.ylq_square_city_selected_tv)).getText().toString();
		System.out.println("Square tab: " + title + " (" + city + ")\n" + SquareFixture.rows(list, 5));
		assertEquals("同城鱼博", title);
		assertTrue(SquareFixture.rows(list, 5).contains("星海湾今晚有鱿鱼"));
	}

	private static void post(String text)
	{
		YbData d = new YbData();
		d.content = text;
		d.position = "大连市";
		new PublishYbNb(null, DetailJobFixture.prefs(), d).execute(null);
	}
}
