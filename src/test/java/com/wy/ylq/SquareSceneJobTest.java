/*
 * Drives the Square tab under Robolectric against the stub backend, which StubServerRule starts
 * fresh for each test. SquareFixture opens SquareAty with its service bound, switches scenes
 * through the title's option dialog and polls the list rows until the asynchronous loads arrive.
 * The tests check what each scene shows and which publish screen the right-hand action starts for
 * a guest, a plain user and a VIP. They also check that the activities scene lists only the
 * located city's activities, and that a course row opens WebViewAty on a page of the stub server.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selmeren.util.WYLocationUtil;

/** The Square tab's scenes, its publish action, activities and courses. */
@RunWith(RobolectricTestRunner.class)
public class SquareSceneJobTest
{
	/**
	 * The rule's before runs ahead of each test body, so the fixtures below already reach this
	 * test's server and a freshly reset install.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * The title bar shows the name of the current scene; the tests read it to learn which scene a
	 * choice led to.
	 */
	private static String title(SquareAty square)
	{
		return ((TextView) square.findViewById(R.id.tv_title)).getText().toString();
	}

	/**
	 * The refresh list of the current scene, found by id in the activity's layout; used here for
	 * the activities and courses scenes.
	 */
	private static ListView sceneList(SquareAty square)
	{
		return (ListView) square.findViewById(R.id.ylq_square_rl_refresh_list);
	}

	@Test
	public void optionDialogSwitchesTheScene()
	{
		SquareAty square = SquareFixture.openSquare();
		assertEquals("同城鱼博", title(square));
		// The city picker belongs only to the city blogs scene: after switching to activities it
		// is gone from the layout (findViewById gives null), not merely hidden.
		assertTrue(square.findViewById(R.id.ylq_square_city_selected_tv) != null);

		SquareFixture.chooseScene(square, 1);
		assertEquals("动扬活动", title(square));
		assertTrue(square.findViewById(R.id.ylq_square_city_selected_tv) == null);
		assertEquals(View.VISIBLE, square.bannerImage.getVisibility());

		// The arrow beside the title opens the same option dialog as the title does.
		square.findViewById(R.id.square_arrow).performClick();
		SquareFixture.clickInDialog(R.id.square_opt_2);
		assertEquals("动扬精彩", title(square));
		assertEquals(View.GONE, square.bannerImage.getVisibility());

		// Cancel must leave the courses scene in place and close the dialog.
		square.findViewById(R.id.tv_title).performClick();
		SquareFixture.clickInDialog(R.id.square_opt_cancel);
		assertEquals("动扬精彩", title(square));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rightActionPublishesInTheScene()
	{
		SquareAty square = SquareFixture.openSquare();
		// With nobody signed in, the action shows a login prompt instead of starting a screen.
		square.findViewById(R.id.iv_title).performClick();
		assertEquals("登录后才能发鱼博", SquareFixture.dialogText(R.id.selmeren_message));

		long me = DetailJobFixture.signUp("poster");
		square.findViewById(R.id.iv_title).performClick();
		assertEquals(PublishYBAty.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());

		SquareFixture.chooseScene(square, 1);
		square.findViewById(R.id.iv_title).performClick();
		assertTrue(SquareFixture.dialogText(R.id.selmeren_message).startsWith("发布活动需要申请Vip用户"));
		// A plain user gets the VIP prompt in the activities scene; a null next started activity
		// proves the click started nothing.
		assertEquals(null, shadowOf(square).getNextStartedActivity());

		// The VIP flag is changed on the server and the user logs in again before clicking; after
		// that the action starts PublishYlqAty.
		stub.server.setVip(me, true);
		DetailJobFixture.logIn("poster");
		square.findViewById(R.id.iv_title).performClick();
		assertEquals(PublishYlqAty.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());

		SquareFixture.chooseScene(square, 2);
		// The courses scene has no publish action, so the click starts nothing.
		square.findViewById(R.id.iv_title).performClick();
		assertEquals(null, shadowOf(square).getNextStartedActivity());
	}

	@Test
	public void activitiesOfTheLocatedCity()
	{
		// One activity is published in each of two cities by a VIP, so the scene's city filter has
		// something to leave out.
		long me = DetailJobFixture.signUp("organizer");
		stub.server.setVip(me, true);
		SquareFixture.publishAty("周末海钓大赛", "大连市");
		SquareFixture.publishAty("宁波湖钓交流", "宁波市");
		// Sets the device's position and geocoder answer, refreshes the location and waits until
		// WYLocationUtil reports Dalian, so the square opens with the city already located.
		SquareFixture.standIn("大连市", 38.91, 121.61);
		WYLocationUtil.requestLocationRefresh(null, () -> { });
		SquareFixture.waitUntil(() -> WYLocationUtil.getInstance().getCity().equals("大连市"));

		SquareAty square = SquareFixture.openSquare();
		SquareFixture.chooseScene(square, 1);
		// Polls the first five rows until the located city's activity appears; only then is the
		// absence of the other city's activity meaningful.
		SquareFixture.waitUntil(() -> SquareFixture.rows(sceneList(square), 5).contains("周末海钓大赛"));
		assertFalse(SquareFixture.rows(sceneList(square), 5).contains("宁波湖钓交流"));
	}

	@Test
	public void coursesAndACoursePage()
	{
		SquareAty square = SquareFixture.openSquare();
		SquareFixture.chooseScene(square, 2);
		ListView list = sceneList(square);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 10).contains("海钓安全须知"));
		assertTrue(SquareFixture.rows(list, 10).contains("新手入门：怎样挑选第一根鱼竿"));

		// Finds the row index of the safety course by growing the prefix one row at a time: if it
		// is the second item, rows(list, 1) lacks it and rows(list, 2) has it, so row ends at 1.
		int row = 0;
		while (!SquareFixture.rows(list, row + 1).contains("海钓安全须知"))
		{
			row++;
		}
		list.performItemClick(null, row, row);
		Intent page = shadowOf(square).getNextStartedActivity();
		assertEquals(WebViewAty.class.getName(), page.getComponent().getClassName());
		String url = page.getStringExtra("url");
		// The course link must point at the stub server and end in .html.
		assertTrue(url, url.startsWith(stub.server.url()) && url.endsWith(".html"));

		// Robolectric's WebView renders nothing, so the page's title is fed to the chrome client
		// by hand; until then the screen shows its loading text.
		WebViewAty web = Robolectric.buildActivity(WebViewAty.class, page).setup().get();
		TextView titleText = (TextView) web.findViewById(R.id.a_title_text);
		assertEquals("加载中...", titleText.getText().toString());
		WebView view = (WebView) web.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "海钓安全须知");
		assertEquals("海钓安全须知", titleText.getText().toString());
		web.findViewById(R.id.a_left_image).performClick();
		assertTrue(web.isFinishing());
	}
}
