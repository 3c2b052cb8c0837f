package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import selmeren.aty.FeedbackAty;
import selmeren.net.FeedBackNb;

/** Jobs 63 and 64: the notices the service shows over the Square tab after the session login. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNoticeJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshInstall()
	{
		MainShellJobTest.startFresh();
	}

	private static boolean dialogTitled(String title)
	{
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& title.equals(SquareFixture.dialogText(R.id.yyhd_title));
	}

	@Test
	public void job63_updateNoticeDownloadsAndInstalls()
	{
		DetailJobFixture.registerDevice();
		stub.server.setUpdate("1", "新版本1.2：修复闪退");
		SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> dialogTitled("更新提示"));
		assertEquals("新版本1.2：修复闪退", SquareFixture.dialogText(R.id.yyhd_dialog_text));

		SquareFixture.clickInDialog(2131361804);
		SquareFixture.waitUntil(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && Intent.ACTION_VIEW.equals(i.getAction());
		});
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
	}

	@Test
	public void job64_newFeedbackReplyOpensFeedback()
	{
		long me = DetailJobFixture.registerDevice();
		new FeedBackNb(null, "钓点地图打不开", me).execute(null);
		SquareAty square = SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> dialogTitled("反馈提示"));
		assertEquals("您有新的反馈回复，请查收~", SquareFixture.dialogText(R.id.yyhd_dialog_text));

		SquareFixture.clickInDialog(2131361804);
		assertEquals(FeedbackAty.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
	}
}
