package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.GetUserInfoNb;
import com.wy.ylq.net.GetYbMineNb;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.YbDataMineSqlD;

/** The user cache behind the home page and the merge of my blog pages. */
@RunWith(RobolectricTestRunner.class)
public class CachedUserAndBlogTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void homePageShowsUserFetchedFromServer() throws Exception
	{
		// Another device's user, known to this device only through getuserinfo.
		Matcher m = Pattern.compile("<mId>(\\d+)</mId>").matcher(DetailJobFixture.serverXml("reg", "<deviceId>bob-phone</deviceId>"));
		m.find();
		long bob = Long.parseLong(m.group(1));
		DetailJobFixture.serverXml("mnickname", "<mId>" + bob + "</mId><nickName>Bob</nickName>");
		new GetUserInfoNb(null, DetailJobFixture.prefs(), bob).execute(null);

		YlqDataManager.getInstance().setCurrentAtyId(bob);
		HomePageAty aty = Robolectric.buildActivity(HomePageAty.class).setup().get();

		assertFalse(aty.isFinishing());
		assertEquals("Bob", ((TextView) aty.findViewById(R.id.home_name_text)).getText().toString());
	}

	@Test
	public void myBlogsRefreshedTwiceKeepOneRowPerBlog()
	{
		DetailJobFixture.signUp("mia");
		DetailJobFixture.publishYb("first catch", "星海广场");
		YbDataMineSqlD.getInstance().reset();

		// Two refreshes from the same cursor (the first load and a pull-down) both store their page.
		new GetYbMineNb(null, DetailJobFixture.prefs(), 0L, 0, 0L).execute(null);
		new GetYbMineNb(null, DetailJobFixture.prefs(), 0L, 0, 0L).execute(null);

		assertEquals(1, YbDataMineSqlD.getInstance().getAllVisible().size());
		assertEquals("first catch", ((YbDataShow) YbDataMineSqlD.getInstance().getAllVisible().get(0)).content);
	}
}
