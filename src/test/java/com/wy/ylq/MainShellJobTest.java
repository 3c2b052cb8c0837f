package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;


import selmeren.util.WYLocationUtil;
import selmeren.wysql.WYUserDataSqlD;

/** Jobs 2, 3, N1 and N2: the main tabs, exit by back key, the start-up location refresh, device registration and login. */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/** SquareFixture.freshInstall plus empty tables and settings. */
	static void startFresh()
	{
		SquareFixture.freshInstall();
		DetailJobFixture.clearLocalData();
		DetailJobFixture.prefs().edit().clear().commit();
	}

	@Before
	public void freshInstall()
	{
		startFresh();
	}

	@Test
	public void job02_tabsSwitchTheScreen()
	{
		SquareFixture.service();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric's TabWidget holds no indicator views: the tab is chosen as its click would.
		ImageView[] icons = ReflectionHelpers.getField(main, "tabIcons");
		assertFalse(icons[0].isEnabled());

		main.getTabHost().setCurrentTab(3);
		assertFalse(icons[3].isEnabled());
		assertTrue(icons[0].isEnabled());
		assertTrue(SquareFixture.currentTab(main) instanceof SettingAty);

		main.getTabHost().setCurrentTab(2);
		assertTrue(icons[3].isEnabled());
		assertTrue(SquareFixture.currentTab(main) instanceof MineAty);
	}

	@Test
	public void job03_backTwiceEndsTheApp()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ShadowProcess.clearKilledProcesses();

		main.dispatchKeyEvent(back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// After 3 s the first press is forgotten.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		main.dispatchKeyEvent(back);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

		main.dispatchKeyEvent(back);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void jobN1_locationMarksReadyAndSetsTheUsersArea()
	{
		long me = DetailJobFixture.signUp("walker");
		SquareFixture.standIn("大连市", 38.91, 121.61);
		Robolectric.buildActivity(MainActivity.class).setup();
		SquareFixture.waitUntil(() -> MainActivity.ready);
		assertEquals("大连市", WYLocationUtil.getInstance().getCity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.wy.ylq.loginresetcity".equals(i.getAction())));
		SquareFixture.waitUntil(() -> WYUserDataSqlD.getInstance().load(me).phoneTime == 210200);
	}

	@Test
	public void jobN2_deviceRegistersThenLogsIn()
	{
		SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> DetailJobFixture.prefs().getLong("MUserMId", -1L) > 0);
		long me = DetailJobFixture.prefs().getLong("MUserMId", -1L);
		assertTrue(WYUserDataSqlD.getInstance().load(me) != null);

		// The next start logs in with the stored id and picks up the VIP flag.
		stub.server.setVip(me, true);
		SquareFixture.openSquare();
		SquareFixture.waitUntil(() -> WYUserDataSqlD.getInstance().load(me).height != 0);
		assertEquals(me, DetailJobFixture.prefs().getLong("MUserMId", -1L));
	}
}
