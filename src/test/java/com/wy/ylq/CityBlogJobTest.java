/*
 * Robolectric tests of the Square tab's city blogs: the newest, hot and most praised lists,
 * paging, the city filter and its dialog, the located city and opening a blog. Each test seeds the
 * server through the app's own requests, run synchronously, then opens SquareAty through
 * SquareFixture and waits for list rows, because the lists fill asynchronously. The city dialog is
 * driven by turning its WheelView widgets with turnTo. The list adapters count one row more than
 * there are blogs, which the waits and positions below rely on.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.wy.ylq.data.YbData;
import com.wy.ylq.data.YbDataShow;
import com.wy.ylq.net.PbPraiseNb;
import com.wy.ylq.net.PublishYbNb;
import com.wy.ylq.net.ViewYbNb;
import com.wy.ylq.util.YlqDataManager;
import com.wy.ylq.wysql.YbCityDataSqlD;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.view.wheel.WheelView;

/** The city blogs scene of the Square tab. */
@RunWith(RobolectricTestRunner.class)
public class CityBlogJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	/** The current user posts a blog in the city (PublishYbNb). */
	private static void post(String text, String city)
	{
		// The area found by name supplies both ids, its own areaId and its parentId as the city
		// code; a null result would throw here.
		AreaData area = WYAreaUtil.getInstance().findByName(city);
		YbData d = new YbData();
		d.content = text;
		d.position = city;
		d.areaId = area.areaId;
		d.cityCode = area.parentId;
		new PublishYbNb(null, DetailJobFixture.prefs(), d).execute(null);
	}

	/**
	 * Only the id is set; the view and praise requests below are given nothing else about the
	 * blog.
	 */
	private static YbDataShow blog(long ybId)
	{
		YbDataShow yb = new YbDataShow();
		yb.ybId = ybId;
		return yb;
	}

	private static String firstRows(ListView list, int n)
	{
		// One blog gives an adapter count of 2 (see the waits below), so n + 1 rows are read to
		// cover n blogs.
		return SquareFixture.rows(list, n + 1);
	}

	@Test
	public void newestBlogsPageByPage()
	{
		DetailJobFixture.signUp("writer");
		// With 25 posts, a count of at least 21 together with blog 5 missing means the first page
		// holds exactly 20 blogs, 25 down to 6, newest first.
		for (int i = 1; i <= 25; i++)
		{
			post("第" + i + "条鱼博", "大连市");
		}
		SquareAty square = SquareFixture.openSquare();
		ListView list = SquareFixture.blogList(square, 0);
		SquareFixture.waitUntil(() -> list.getAdapter().getCount() >= 21);
		assertTrue(firstRows(list, 1).contains("第25条鱼博"));
		assertFalse(SquareFixture.rows(list, 100).contains("第5条鱼博"));

		// Dragging to the end loads the next page; blog 1, the oldest, showing means the rest of
		// the blogs have arrived.
		SquareFixture.dragToEnd(list);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 100).contains("第1条鱼博"));
		assertTrue(SquareFixture.rows(list, 100).contains("第5条鱼博"));
	}

	@Test
	public void hotAndMostPraisedBlogs()
	{
		DetailJobFixture.signUp("writer");
		post("少有人看", "大连市");
		post("看的人最多", "大连市");
		post("赞的人最多", "大连市");
		for (int i = 0; i < 3; i++)
		{
			// The test takes blog ids 1, 2 and 3 to be the three posts in order; three views make
			// blog 2 the most viewed.
			new ViewYbNb(null, DetailJobFixture.prefs(), blog(2)).execute(null);
		}
		// Two other users praise: blog 3 gets two praises and blog 1 one, so the praised list must
		// read blog 3 first and blog 1 second.
		DetailJobFixture.signUp("fan1");
		new PbPraiseNb(null, DetailJobFixture.prefs(), blog(3)).execute(null);
		new PbPraiseNb(null, DetailJobFixture.prefs(), blog(1)).execute(null);
		DetailJobFixture.signUp("fan2");
		new PbPraiseNb(null, DetailJobFixture.prefs(), blog(3)).execute(null);

		SquareAty square = SquareFixture.openSquare();
		square.findViewById(R.id.ylq_square_tcyb_tab_hot_tv).performClick();
		// The hot tab must be selected before its list, index 1 of blogList, is checked; a count
		// of at least 4 means the three blogs plus the extra row.
		assertTrue(square.findViewById(R.id.ylq_square_tcyb_tab_hot_tv).isSelected());
		ListView hot = SquareFixture.blogList(square, 1);
		SquareFixture.waitUntil(() -> hot.getAdapter().getCount() >= 4);
		assertTrue(firstRows(hot, 1).contains("看的人最多"));

		square.findViewById(R.id.ylq_square_tcyb_tab_praise_tv).performClick();
		ListView praised = SquareFixture.blogList(square, 2);
		SquareFixture.waitUntil(() -> praised.getAdapter().getCount() >= 4);
		assertTrue(firstRows(praised, 1).contains("赞的人最多"));
		assertTrue(firstRows(praised, 2).contains("少有人看"));
	}

	@Test
	public void chosenCityFiltersTheBlogs()
	{
		DetailJobFixture.signUp("writer");
		post("大连的鱼博", "大连市");
		post("宁波的鱼博", "宁波市");
		SquareAty square = SquareFixture.openSquare();
		ListView list = SquareFixture.blogList(square, 0);
		// Two blogs plus the extra row before filtering; after 宁波市 is chosen the count must drop
		// to 2, one blog plus the row.
		SquareFixture.waitUntil(() -> list.getAdapter().getCount() >= 3);

		TextView city = (TextView) square.findViewById(R.id.ylq_square_city_selected_tv);
		city.performClick();
		WheelView provinces = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.citySetProvinceWheel);
		WheelView cities = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.citySetCityWheel);
		// The province is turned first so that the city wheel can then list 宁波市; turnTo waits
		// until it does.
		turnTo(provinces, "浙江省");
		turnTo(cities, "宁波市");
		SquareFixture.clickInDialog(R.id.dialogConfirmBtn);

		assertEquals("宁波市", city.getText().toString());
		SquareFixture.waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(SquareFixture.rows(list, 5).contains("宁波的鱼博"));
	}

	@Test
	public void cityDialogOpenedAfterTheProfileAreaDialogShowsTheCitysProvince()
	{
		DetailJobFixture.signUp("writer");
		SquareAty square = SquareFixture.openSquare();
		TextView city = (TextView) square.findViewById(R.id.ylq_square_city_selected_tv);
		city.performClick();
		// Only the province wheel is turned to 北京, and confirming must set the label to 北京市.
		turnTo((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.citySetProvinceWheel), "北京");
		SquareFixture.clickInDialog(R.id.dialogConfirmBtn);
		assertEquals("北京市", city.getText().toString());
		// The profile's area dialog lists no nation entry.
		Robolectric.buildActivity(InfoAty.class).setup().get().findViewById(R.id.area_view).performClick();
		// Cancelling the profile's area dialog must leave the Square dialog's own choice intact,
		// so on reopening its province wheel still shows 北京.
		SquareFixture.clickInDialog(R.id.dialogCancelBtn);

		city.performClick();
		WheelView provinces = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.citySetProvinceWheel);
		assertEquals("北京", provinces.getAdapter().getItem(provinces.getCurrentItem()));
	}

	/** Turns a wheel of the city dialog as a fling does, until it shows the item. */
	private static void turnTo(WheelView wheel, String item)
	{
		// The wheel must be laid out and must list the item before it can be scrolled to it.
		SquareFixture.waitUntil(() -> wheel.getHeight() > 0 && indexOf(wheel, item) >= 0);
		// No scroll time: the wheel's animation reposts itself at once, and the looper's clock
		// stands still while it is idled.
		wheel.scroll(indexOf(wheel, item) - wheel.getCurrentItem(), 0);
		// The current item only changes once the scroll has run on the looper, so the test waits
		// for it.
		SquareFixture.waitUntil(() -> item.equals(wheel.getAdapter().getItem(wheel.getCurrentItem())));
	}

	private static int indexOf(WheelView wheel, String item)
	{
		// Linear search by equals over the wheel's items; -1 means the item is not listed, which
		// turnTo keeps waiting on.
		for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++)
		{
			if (item.equals(wheel.getAdapter().getItem(i)))
			{
				return i;
			}
		}
		return -1;
	}

	@Test
	public void locatedCityIsChosenOnceItHasBlogs()
	{
		DetailJobFixture.signUp("writer");
		post("大连的鱼博", "大连市");
		post("宁波的鱼博", "宁波市");
		// Sets the located city to 大连市 at the given coordinates through SquareFixture before
		// MainActivity starts.
		SquareFixture.standIn("大连市", 38.91, 121.61);
		SquareFixture.service();
		// The first start learns that the located city has blogs, the next one chooses it.
		Robolectric.buildActivity(MainActivity.class).setup();
		SquareFixture.waitUntil(() -> YbCityDataSqlD.getInstance().existsCity(210200));
		SquareAty square = SquareFixture.openSquare();
		TextView city = (TextView) square.findViewById(R.id.ylq_square_city_selected_tv);
		// After the first start the label still reads 全国; the second MainActivity start must
		// change the already open Square's label to 大连市 without reopening it.
		assertEquals("全国", city.getText().toString());

		Robolectric.buildActivity(MainActivity.class).setup();
		SquareFixture.waitUntil(() -> city.getText().toString().equals("大连市"));
		ListView list = SquareFixture.blogList(square, 0);
		SquareFixture.waitUntil(() -> SquareFixture.rows(list, 5).contains("大连的鱼博"));
		// Once the located city is chosen, the other city's blog must be filtered out of the list.
		assertFalse(SquareFixture.rows(list, 5).contains("宁波的鱼博"));
	}

	@Test
	public void aBlogRowOpensTheBlog()
	{
		DetailJobFixture.signUp("writer");
		post("点开看看", "大连市");
		SquareAty square = SquareFixture.openSquare();
		ListView list = SquareFixture.blogList(square, 0);
		SquareFixture.waitUntil(() -> list.getAdapter().getCount() >= 2);

		// Position 1 is the first blog, since the adapter counts one extra row; the click must
		// start YbDetailAty and hand over the blog through YlqDataManager.
		list.performItemClick(null, 1, 1);
		assertEquals(YbDetailAty.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
		assertEquals("点开看看", YlqDataManager.getInstance().getYbData().content);
	}
}
