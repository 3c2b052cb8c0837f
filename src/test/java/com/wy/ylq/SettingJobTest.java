/*
 * Checks SettingAty's rows. The open helper builds the Settings tab, clicks one row, asserts which
 * activity was started and builds that activity from the intent. Tests cover the about screen, the
 * VIP-only list of the user's published activities, all activities in the located city, feedback
 * with its reply, recommended apps with a download, and the support dialog in FeedbackAty's menu.
 * Server data is seeded first through DetailJobFixture and SquareFixture, and lists are polled by
 * the text of their rows.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import selmeren.aty.FeedbackAty;
import selmeren.aty.RecommendAty;
import selmeren.util.SelmeRenUtil;
import selmeren.util.WYLocationUtil;

/** The Settings tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/** Taps a row of the Settings tab and opens the screen it starts. */
	private static <T extends android.app.Activity> T open(int row, Class<T> screen)
	{
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		// Each call builds a new SettingAty, so open can safely run again inside a poll, as the
		// feedback test does.
		assertEquals("设置", ((TextView) setting.findViewById(R.id.a_title_text)).getText().toString());
		setting.findViewById(row).performClick();
		Intent next = shadowOf(setting).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void aboutUs()
	{
		AboutUsAty about = open(R.id.setting_about_view, AboutUsAty.class);
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.a_title_text)).getText().toString());
	}

	@Test
	public void myPublishedActivitiesForVipOnly()
	{
		long me = DetailJobFixture.signUp("organizer");
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		setting.findViewById(R.id.setting_mine_view).performClick();
		// Without VIP, the row shows a message dialog and starts no activity.
		assertTrue(SquareFixture.dialogText(R.id.selmeren_message).startsWith("Vip用户才能使用该功能"));
		assertEquals(null, shadowOf(setting).getNextStartedActivity());

		stub.server.setVip(me, true);
		// Logging in again after setVip picks up the flag, and the activity is published as this
		// user before the list opens.
		DetailJobFixture.logIn("organizer");
		SquareFixture.publishAty("夜钓带鱼", "大连市");
		MyPbYlqAty mine = open(R.id.setting_mine_view, MyPbYlqAty.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_ylqaty_mine);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("夜钓带鱼"));
	}

	@Test
	public void allActivities()
	{
		long me = DetailJobFixture.signUp("organizer");
		stub.server.setVip(me, true);
		DetailJobFixture.logIn("organizer");
		SquareFixture.publishAty("周末海钓大赛", "大连市");
		SquareFixture.standIn("大连市", 38.91, 121.61);
		// The city must be known before YlqAtyAll opens; the callback is empty because the wait
		// below polls the city name instead.
		WYLocationUtil.requestLocationRefresh(null, () -> { });
		SquareFixture.waitUntil(() -> WYLocationUtil.getInstance().getCity().equals("大连市"));

		YlqAtyAll all = open(R.id.setting_all_view, YlqAtyAll.class);
		ListView list = (ListView) all.findViewById(R.id.ylq_square_rl_refresh_list);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("周末海钓大赛"));
	}

	@Test
	public void feedbackAndItsReply()
	{
		DetailJobFixture.registerDevice();
		FeedbackAty feedback = open(R.id.setting_feedback_view, FeedbackAty.class);
		((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("更新后打不开了");
		feedback.findViewById(R.id.feedback_tv_submit).performClick();
		SquareFixture.waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SquareFixture.texts(feedback.findViewById(R.id.feedback_ll_container)).contains("更新后打不开了"));

		// The answer arrives with the next session login of the service.
		SquareFixture.service().refresh();
		// open builds a fresh FeedbackAty on each poll, so the reply appears once the refreshed
		// session has delivered it.
		SquareFixture.waitUntil(() -> SquareFixture.texts(open(R.id.setting_feedback_view, FeedbackAty.class)
				.findViewById(R.id.feedback_ll_container)).contains("感谢反馈！这个问题我们已经记录"));
	}

	@Test
	public void recommendedAppsAndADownload()
	{
		DetailJobFixture.registerDevice();
		SquareFixture.service();
		RecommendAty recommend = Robolectric.buildActivity(RecommendAty.class).setup().get();
		ListView list = (ListView) recommend.findViewById(R.id.wyr_list);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("潮汐表"));
		assertTrue(SquareFixture.rows(list, 5).contains("钓鱼天气"));

		// The two apps can arrive in either order; if the first row holds 潮汐表, position 0 is
		// tapped, otherwise position 1.
		int row = SquareFixture.rows(list, 1).contains("潮汐表") ? 0 : 1;
		list.performItemClick(null, row, row);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the app starts a download, announced by exactly one notification.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		// The path is derived from the apk URL, and its length goes above 0 once the download has
		// written data.
		File apk = new File(SelmeRenUtil.getLocalApkPath(stub.server.url() + "/wyservice/apk/com.example.tidetable.apk"));
		SquareFixture.waitUntil(() -> apk.length() > 0);
	}

	@Test
	public void supportDialog()
	{
		// Built directly with MoreRecommend set to false instead of through Settings; the right
		// title button opens a popup menu.
		FeedbackAty feedback = Robolectric.buildActivity(FeedbackAty.class, new Intent().putExtra("MoreRecommend", false)).setup().get();
		feedback.findViewById(R.id.wy_a_right).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) menu.getContentView().findViewById(R.id.titlerightpopup_listview);
		// Position 1, the menu's second item, opens the support dialog.
		items.performItemClick(null, 1, 1);
		assertEquals("技术支持", SquareFixture.dialogText(R.id.wy_d_title));
		assertTrue(SquareFixture.dialogText(R.id.wy_d_text1).contains("Email"));
	}
}
