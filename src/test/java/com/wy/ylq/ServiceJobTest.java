/*
 * Checks what happens when the app starts. Opening the square screen or building MainActivity
 * leads to device registration and login, the location refresh, and notices shown as dialogs. Each
 * test sets server state first (VIP flag, update notice, feedback), then opens the app. It then
 * polls with SquareFixture.waitUntil until the local user table, the city table, broadcasts,
 * dialogs or a downloaded file show the result.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.wy.ylq.data.YbData;
import com.wy.ylq.net.PublishYbNb;
import com.wy.ylq.wysql.YbCityDataSqlD;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selmeren.aty.FeedbackAty;
import selmeren.net.FeedBackNb;
import selmeren.util.SelmeRenUtil;
import selmeren.wysql.WYUserDataSqlD;

/** What the app does at start through its location refresh and SelmeRenService. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private static long myId()
	{
		// -1 means no user id is stored yet; a positive id shows the device registration has
		// finished.
		return DetailJobFixture.prefs().getLong("MUserMId", -1L);
	}

	private static boolean shown(Dialog dialog)
	{
		return dialog != null && dialog.isShowing();
	}

	@Test
	public void deviceRegistersThenLogsInWithItsVipFlag()
	{
		SquareFixture.openSquare();
		// Waits for the local user row as well as the id before reading isVip.
		SquareFixture.waitUntil(() -> myId() > 0 && WYUserDataSqlD.getInstance().load(myId()) != null);
		long id = myId();
		assertEquals(0, WYUserDataSqlD.getInstance().load(id).isVip);

		stub.server.setVip(id, true);
		// Opening the square again logs in again. The new session must bring a non-zero isVip
		// while keeping the same id.
		SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> WYUserDataSqlD.getInstance().load(id).isVip != 0);
		assertEquals(id, myId());
	}

	@Test
	public void locationRefreshMarksReadyAndLearnsTheBlogCity()
	{
		DetailJobFixture.signUp("writer");
		YbData d = new YbData();
		d.content = "大连的鱼博";
		// The blog is tagged with city 210200, which the city table must learn once the location
		// refresh runs.
		d.areaId = 210000;
		d.cityCode = 210200;
		new PublishYbNb(null, DetailJobFixture.prefs(), d).execute(null);
		SquareFixture.standIn("大连市", 38.91, 121.61);
		SquareFixture.service();

		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity.ready is a static flag, checked before the city table.
		SquareFixture.waitUntil(() -> MainActivity.ready);
		SquareFixture.waitUntil(() -> YbCityDataSqlD.getInstance().existsCity(210200));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wy.ylq.loginresetcity".equals(i.getAction())));
	}

	@Test
	public void updateNoticeDownloadsTheNewVersion()
	{
		stub.server.setUpdate("1", "新版本1.2：鱼博可以加话题");
		SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> shown(ShadowDialog.getLatestDialog()));
		assertEquals("更新提示", SquareFixture.dialogText(R.id.yyhd_title));
		assertEquals("新版本1.2：鱼博可以加话题", SquareFixture.dialogText(R.id.yyhd_dialog_text));

		SquareFixture.clickInDialog(R.id.notice_sure);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// SelmeRenUtil derives the local file path from the download URL, so the test finds the
		// apk without knowing the app's folder.
		File apk = new File(SelmeRenUtil.getLocalApkPath(stub.server.url() + "/ylq/apk/ylq.apk"));
		SquareFixture.waitUntil(() -> apk.length() > 0);
	}

	@Test
	public void newFeedbackReplyNotice()
	{
		DetailJobFixture.registerDevice();
		// Sends feedback as this device; the server's reply notice is expected on the login that
		// opening the square triggers.
		new FeedBackNb(null, "启动时闪退", myId()).execute(null);
		SquareAty square = SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> shown(ShadowDialog.getLatestDialog()));
		assertEquals("您有新的反馈回复，请查收~", SquareFixture.dialogText(R.id.yyhd_dialog_text));

		SquareFixture.clickInDialog(R.id.notice_sure);
		Intent next = shadowOf(square).getNextStartedActivity();
		assertEquals(FeedbackAty.class.getName(), next.getComponent().getClassName());
	}
}
