package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selmeren.aty.FeedbackAty;
import selmeren.aty.RecommendAty;
import selmeren.net.FeedBackAnswerNb;
import selmeren.util.WYLocationUtil;

/** Jobs 38, 41, 59-62: the Settings tab's rows, feedback and its replies, recommended apps, the support dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshInstall()
	{
		MainShellJobTest.startFresh();
	}

	/** Clicks a Settings row and returns the screen it starts. */
	private static Intent row(SettingAty setting, int id)
	{
		setting.findViewById(id).performClick();
		return shadowOf(setting).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i)
	{
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void job38_myPublishedActivitiesNeedVip()
	{
		long me = DetailJobFixture.signUp("organizer");
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		assertNull(row(setting, R.id.setting_mine_view));
		assertTrue(SquareFixture.dialogText(R.id.selmeren_message).startsWith("Vip用户才能使用该功能"));

		stub.server.setVip(me, true);
		SquareFixture.publishAty("周末海钓大赛", "大连市");
		DetailJobFixture.logIn("organizer");
		MyPbYlqAty mine = open(MyPbYlqAty.class, row(setting, R.id.setting_mine_view));
		SquareFixture.waitUntil(() -> mine.items.size() == 1);
		assertEquals("周末海钓大赛", mine.items.get(0).cover);
	}

	@Test
	public void job41_allActivitiesOfTheLocatedCity()
	{
		long me = DetailJobFixture.signUp("organizer");
		stub.server.setVip(me, true);
		SquareFixture.publishAty("周末海钓大赛", "大连市");
		SquareFixture.publishAty("宁波湖钓交流", "宁波市");
		SquareFixture.standIn("大连市", 38.91, 121.61);
		WYLocationUtil.requestLocationRefresh(null, () -> { });
		SquareFixture.waitUntil(() -> WYLocationUtil.getInstance().getCity().equals("大连市"));
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		YlqAtyAll all = open(YlqAtyAll.class, row(setting, R.id.setting_all_view));
		assertEquals("全部活动", text(all, R.id.tv_title));
		ListView list = (ListView) all.findViewById(R.id.ylq_square_rl_refresh_list);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("周末海钓大赛"));
		assertFalse(SquareFixture.rows(list, 5).contains("宁波湖钓交流"));
	}

	@Test
	public void job59_aboutUs()
	{
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		AboutUsAty about = open(AboutUsAty.class, row(setting, R.id.setting_about_view));
		assertEquals("关于我们", text(about, R.id.a_title_text));
		assertTrue(text(about, R.id.contact_text).startsWith("QQ："));
		about.findViewById(R.id.a_left_image).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void job60_feedbackAndItsReply()
	{
		long me = DetailJobFixture.registerDevice();
		SettingAty setting = Robolectric.buildActivity(SettingAty.class).setup().get();
		FeedbackAty feedback = open(FeedbackAty.class, row(setting, R.id.setting_feedback_view));
		LinearLayout rows = (LinearLayout) feedback.findViewById(R.id.feedback_ll_container);
		feedback.findViewById(R.id.feedback_tv_submit).performClick();
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_et_content)).setText("打开列表时闪退");
		feedback.findViewById(R.id.feedback_tv_submit).performClick();
		SquareFixture.waitUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows.getChildCount());
		assertEquals("", ((EditText) feedback.findViewById(R.id.feedback_et_content)).getText().toString());

		// The reply arrives with the next session's answer check and shows under the question.
		new FeedBackAnswerNb(null, me, 0L).execute(null);
		FeedbackAty again = Robolectric.buildActivity(FeedbackAty.class).setup().get();
		LinearLayout rows2 = (LinearLayout) again.findViewById(R.id.feedback_ll_container);
		assertEquals(2, rows2.getChildCount());
		assertEquals("打开列表时闪退", text(again, R.id.wy_feedback_content_value));
		assertTrue(text(again, R.id.wy_feedback_answer_value).startsWith("感谢反馈！"));
	}

	@Test
	public void job61_recommendedAppsAndADownload()
	{
		SquareFixture.service();
		DetailJobFixture.registerDevice();
		RecommendAty rec = Robolectric.buildActivity(RecommendAty.class).setup().get();
		ListView list = (ListView) rec.findViewById(R.id.wyr_list);
		SquareFixture.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(SquareFixture.rows(list, 2).contains("潮汐表"));

		list.performItemClick(list.getChildAt(0), 0, 0);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		SquareFixture.waitUntil(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith(".apk"));
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void job62_supportDialog()
	{
		// FeedbackAty keeps its menu icon GONE (a click still reaches it); the popup's second entry shows the dialog.
		FeedbackAty feedback = Robolectric.buildActivity(FeedbackAty.class, new Intent(app, FeedbackAty.class).putExtra("MoreRecommend", false)).setup().get();
		feedback.findViewById(R.id.wy_a_right).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.titlerightpopup_listview);
		menu.performItemClick(null, 1, 1);
		assertEquals("技术支持", SquareFixture.dialogText(R.id.wy_d_title));
		assertTrue(SquareFixture.dialogText(R.id.wy_d_text1).contains("QQ"));
		SquareFixture.clickInDialog(R.id.wy_d_ensure);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
