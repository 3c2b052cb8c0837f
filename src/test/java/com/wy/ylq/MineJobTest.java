/*
 * Exercises MineAty against the rule's server. Accounts come from DetailJobFixture.signUp, and
 * each test signs up the acting account last or logs it in again before opening the screen.
 * openMine builds the screen and idles the main looper for a second so its first loads start. The
 * list helper walks a sub-tab's view tree to find its ListView, and rows counts only data rows.
 * Follows are created either through the input dialog or directly with CareUserNb. Because results
 * arrive from background work, they are awaited with JobTestSupport.waitUntil.
 */
package com.wy.ylq;

import static com.wy.ylq.DetailJobFixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.wy.ylq.net.CareUserNb;
import com.wy.ylq.util.YlqDataManager;

import selmeren.view.WYRefreshList;

/** The Mine tab (sub-tabs, own home page, follow by account, my blogs, follows, fans). */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private static void settle()
	{
		// One second of main-looper time lets posted and delayed UI work run; background work is
		// waited for separately with waitUntil.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static MineAty openMine()
	{
		MineAty aty = Robolectric.buildActivity(MineAty.class).setup().get();
		settle();
		return aty;
	}

	/** The list of the given sub-tab (0 blogs, 1 follows, 2 fans). */
	static ListView list(View tabView)
	{
		// Depth-first search in child order: the first ListView found wins, and null is returned
		// when the tree has none.
		if (tabView instanceof ListView) return (ListView) tabView;
		if (tabView instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) tabView).getChildCount(); i++)
			{
				ListView l = list(((ViewGroup) tabView).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	static int rows(ListView l)
	{
		// Header and footer views are in the adapter count, so an adapter count of 3 with one
		// header and one footer gives 1 data row.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static ListView tabList(MineAty aty, int page, int tabId)
	{
		// Clicking the sub-tab moves the pager; settle lets the switch and the page's posted work
		// run before its view is searched.
		aty.findViewById(tabId).performClick();
		settle();
		return list(aty.tabs.get(page).getView());
	}

	@Test
	public void switchSubTabs()
	{
		DetailJobFixture.signUp("ann");
		MineAty aty = openMine();
		ViewPager pager = (ViewPager) aty.findViewById(R.id.mine_aty_view_pager);
		aty.findViewById(R.id.mine_aty_care_tab).performClick();
		// Pager pages are 0 blogs, 1 follows and 2 fans, matching the tab ids clicked.
		assertEquals(1, pager.getCurrentItem());
		aty.findViewById(R.id.mine_aty_fans_tab).performClick();
		assertEquals(2, pager.getCurrentItem());
		aty.findViewById(R.id.mine_aty_blog_tab).performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void openOwnHomePage()
	{
		long me = DetailJobFixture.signUp("ann");
		MineAty aty = openMine();
		// The page's user id is read back from YlqDataManager, which must hold the signed-in
		// user's id after the click.
		aty.findViewById(R.id.mine_aty_tab_indicator).performClick();
		assertEquals(HomePageAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
		assertEquals(me, YlqDataManager.getInstance().getCurrentAtyId());
	}

	@Test
	public void followByAccount()
	{
		DetailJobFixture.signUp("target");
		DetailJobFixture.signUp("ann");
		MineAty aty = openMine();
		// The follows page is selected first; with it selected, the indicator click shows an input
		// dialog for an account name.
		ListView follows = tabList(aty, 1, R.id.mine_aty_care_tab);
		aty.findViewById(R.id.mine_aty_tab_indicator).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.selmeren_inputView)).setText("target");
		dialog.findViewById(R.id.selmeren_sureBtn).performClick();
		// The toast only confirms the follow. The list reloads afterwards, so settle runs the
		// posted work and a second wait expects one row.
		JobTestSupport.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		settle();
		JobTestSupport.waitUntil(() -> rows(follows) == 1);
	}

	@Test
	public void myBlogs()
	{
		DetailJobFixture.signUp("ann");
		// Published before the screen opens, so the first load of page 0 must already contain it.
		DetailJobFixture.publishYb("第一篇", "大连市");
		ListView blogs = list(openMine().tabs.get(0).getView());
		JobTestSupport.waitUntil(() -> rows(blogs) == 1);
	}

	@Test
	public void deleteMyBlog() throws Exception
	{
		long me = DetailJobFixture.signUp("ann");
		DetailJobFixture.publishYb("要删的", "大连市");
		MineAty aty = openMine();
		ListView blogs = list(aty.tabs.get(0).getView());
		// settle runs inside the poll so the list's posted work keeps running. The wait also
		// requires isBusy to be false, not just one row.
		JobTestSupport.waitUntil(() -> { settle(); return rows(blogs) == 1 && !((WYRefreshList) blogs).isBusy(); });
		// Builds the first data row through the adapter, after the header views, to reach its more
		// button without a layout pass.
		View row = blogs.getAdapter().getView(blogs.getHeaderViewsCount(), null, blogs);
		row.findViewById(R.id.moreButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mine_item_more_menu_delete).performClick();
		JobTestSupport.waitUntil(() -> rows(blogs) == 0);
		// Checks the server as well as the UI: the getybmine listing for this creator no longer
		// contains the text.
		assertEquals(false, DetailJobFixture.serverXml("getybmine", "<creatBy>" + me + "</creatBy>").contains("要删的"));
	}

	@Test
	public void myFollowsAndUnfollow()
	{
		long target = DetailJobFixture.signUp("target");
		DetailJobFixture.signUp("ann");
		// Makes ann follow target directly with the current prefs, so the follows list has one
		// entry without going through the dialog.
		new CareUserNb(null, prefs(), target).execute(null);
		MineAty aty = openMine();
		ListView follows = tabList(aty, 1, R.id.mine_aty_care_tab);
		JobTestSupport.waitUntil(() -> { settle(); return rows(follows) == 1 && !((WYRefreshList) follows).isBusy(); });
		View row = follows.getAdapter().getView(follows.getHeaderViewsCount(), null, follows);
		row.findViewById(R.id.mine_care_item_action).performClick();
		// The action button opens a menu, and its delete item unfollows. The assertion right after
		// the toast expects the row to be gone by then.
		ShadowDialog.getLatestDialog().findViewById(R.id.wy_menu_delete).performClick();
		JobTestSupport.waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(follows));
	}

	@Test
	public void myFans()
	{
		long ann = DetailJobFixture.signUp("ann");
		DetailJobFixture.signUp("fan");
		// fan, signed up last, follows ann; logIn then makes ann the user whose fans page is read.
		new CareUserNb(null, prefs(), ann).execute(null);
		DetailJobFixture.logIn("ann");
		MineAty aty = openMine();
		ListView fans = tabList(aty, 2, R.id.mine_aty_fans_tab);
		JobTestSupport.waitUntil(() -> rows(fans) == 1);
	}
}
