/*
 * Drives MainActivity under Robolectric, with a fresh server from the rule and
 * SquareFixture.service called before each test. One test switches the TabHost by index, checks
 * which activity each tab shows and which tab indicators can still be tapped. The other sends
 * back-key events, reads the toast, advances the main looper clock past the three-second window
 * and checks whether Robolectric recorded the process as killed.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's tabs and leaving the app with two back presses. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	@Before
	public void bindableService()
	{
		SquareFixture.service();
	}

	/** Whether the indicator icon of tab i can still be tapped (the current tab's cannot). */
	private static boolean tappable(TabHost host, int i)
	{
		// Tabs are looked up by tag, so this depends on tab i being tagged with the decimal string
		// of i, e.g. tab 3 under "3".
		ShadowTabHost shadow = Shadow.extract(host);
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadow.getSpecByTag(String.valueOf(i)));
		// A disabled indicator marks the current tab, so false here means tab i is selected.
		return spec.getIndicatorAsView().isEnabled();
	}

	@Test
	public void tabsOpenTheirScreens()
	{
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost host = main.getTabHost();
		assertTrue(SquareFixture.currentTab(main) instanceof SquareAty);
		assertFalse(tappable(host, 0));

		// Index 3 shows SettingAty, and tab 0's indicator becomes enabled again once another tab
		// is current.
		host.setCurrentTab(3);
		assertTrue(SquareFixture.currentTab(main) instanceof SettingAty);
		assertFalse(tappable(host, 3));
		assertTrue(tappable(host, 0));

		host.setCurrentTab(2);
		assertTrue(SquareFixture.currentTab(main) instanceof MineAty);
		host.setCurrentTab(1);
		assertTrue(SquareFixture.currentTab(main) instanceof ShopAty);
		// After moving from tab 2 to tab 1, tab 2 can be tapped again and tab 1 cannot.
		assertTrue(tappable(host, 2) && !tappable(host, 1));
	}

	@Test
	public void secondBackPressWithinThreeSecondsEndsTheApp()
	{
		// Robolectric keeps its kill record across calls, so clearing it stops an earlier kill
		// from satisfying the final assertion.
		ShadowProcess.clearKilledProcesses();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// Runs the posted work so the toast text can be read.
		ShadowLooper.idleMainLooper();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// After three seconds the first press is forgotten.
		Shadow.<ShadowLooper>extract(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds have passed, so this press counts as a new first press and the process
		// must not be killed.
		main.dispatchKeyEvent(back);
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// A second press inside the window kills the process, which is why ShadowProcess is
		// checked instead of isFinishing.
		main.dispatchKeyEvent(back);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
