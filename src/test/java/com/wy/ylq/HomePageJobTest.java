/*
 * Robolectric tests of another user's home page, each built on the scene from hostWithBlogAndFan
 * and opened through open. The page's user is handed over through YlqDataManager.setCurrentAtyId
 * rather than an Intent, and the host's row is fetched with GetUserInfoNb first. List checks reuse
 * MineJobTest's list and rows helpers on the views of the page's tabs.
 */
package com.wy.ylq;

import static com.wy.ylq.DetailJobFixture.prefs;
import static com.wy.ylq.MineJobTest.list;
import static com.wy.ylq.MineJobTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.wy.ylq.net.CareUserNb;
import com.wy.ylq.net.GetUserInfoNb;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.MyCareDataSqlD;

import selmeren.view.TabBase;

/** A user's home page (profile and counts, blogs, fans, follow and unfollow). */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Id of the host user, set by hostWithBlogAndFan and read by open.
	 */
	private long host;

	/** "host" posts one blog and has one fan; then "guest" is logged in and has host cached. */
	private void hostWithBlogAndFan()
	{
		host = DetailJobFixture.signUp("host");
		DetailJobFixture.publishYb("主页的鱼博", "大连市");
		DetailJobFixture.signUp("fan");
		// Sent while fan is the current user, so fan follows host and host gets one fan.
		new CareUserNb(null, prefs(), host).execute(null);
		// Signing up guest last makes guest the viewer, a new user who does not yet follow host.
		DetailJobFixture.signUp("guest");
		new GetUserInfoNb(null, prefs(), host).execute(null);
	}

	private HomePageAty open()
	{
		YlqDataManager.getInstance().setCurrentAtyId(host);
		HomePageAty aty = Robolectric.buildActivity(HomePageAty.class).setup().get();
		// Runs main-looper work posted within one second so the page's first loads are under way
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return aty;
	}

	@Test
	public void profileAndCounts()
	{
		hostWithBlogAndFan();
		HomePageAty aty = open();
		assertEquals("host", ((TextView) aty.findViewById(R.id.home_name_text)).getText().toString());
		TextView counts = (TextView) aty.findViewById(R.id.contact_text);
		// The counts line fills once the server replies, so it is awaited; one blog and one fan
		// give this exact text.
		JobTestSupport.waitUntil(() -> counts.getText().toString().equals("鱼博:1  |  粉丝:1"));
	}

	@Test
	public void usersBlogs()
	{
		hostWithBlogAndFan();
		ListView blogs = list(((TabBase) open().tabs.get(0)).getView());
		JobTestSupport.waitUntil(() -> rows(blogs) == 1);
	}

	@Test
	public void usersFans()
	{
		hostWithBlogAndFan();
		HomePageAty aty = open();
		aty.findViewById(R.id.fans_tab).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ListView fans = list(((TabBase) aty.tabs.get(1)).getView());
		JobTestSupport.waitUntil(() -> rows(fans) == 1);
	}

	@Test
	public void followAndUnfollow()
	{
		hostWithBlogAndFan();
		HomePageAty aty = open();
		aty.findViewById(R.id.home_care_image).performClick();
		JobTestSupport.waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// Follow state is checked in the local MyCareDataSqlD table; a second click on the same
		// button must undo it.
		assertTrue(MyCareDataSqlD.getInstance().isCaredBy(host, prefs()));
		aty.findViewById(R.id.home_care_image).performClick();
		JobTestSupport.waitUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyCareDataSqlD.getInstance().isCaredBy(host, prefs()));
	}
}
