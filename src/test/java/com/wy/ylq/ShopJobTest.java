/*
 * Checks ShopAty's city and nearby tabs and SearchShopAty against shop data held by the rule's
 * server. Before each test the device is placed at fixed coordinates in 大连市. locate runs the app's
 * location refresh, and openShops builds the screen and advances the main looper so the tabs'
 * first load runs. Helpers read lists through the adapter: rows keeps ShopData items, shown builds
 * each data row and reads one TextView, tap clicks the row with a given name, and contact clicks a
 * dialog button and returns the intent started. Extra shops are added with ShopSeedFixture where a
 * test needs them.
 */
package com.wy.ylq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wy.ylq.data.ShopData;
import com.wy.ylq.shoptab.CityShopTab;
import com.wy.ylq.shoptab.LocalShopTab;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import selmeren.util.WYLocationUtil;
import ylqserver.ShopSeedFixture;

/** City shops, nearby shops, calling or texting a shop, shop search (ShopAty, SearchShopAty). */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest
{
	@Rule
	public StubServerRule stub = new StubServerRule();

	private final Application app = RuntimeEnvironment.getApplication();

	/** The device stands near 老虎滩 in 大连市. */
	@Before
	public void placeDevice()
	{
		// Runs before each test, so every location refresh and distance in this class uses these
		// coordinates.
		SquareFixture.standIn("大连市", 38.875, 121.67);
	}

	/** The app's location fix, as MainActivity takes it at start. */
	private static void locate()
	{
		// A one-element array lets the callback set a flag the wait can read, because locals
		// captured by a lambda must be effectively final.
		boolean[] done = { false };
		WYLocationUtil.requestLocationRefresh(DetailJobFixture.prefs(), () -> done[0] = true);
		JobTestSupport.waitUntil(() -> done[0]);
	}

	private static ListView list(Object tab)
	{
		// Both tabs are reached through TabBase and keep their list under R.id.wyrl_main.
		return (ListView) ((selmeren.view.TabBase) tab).getView().findViewById(R.id.wyrl_main);
	}

	private static List<ShopData> rows(ListView list)
	{
		List<ShopData> out = new ArrayList<>();
		// Scans every adapter position, headers and footers included, but keeps only ShopData
		// items, so non-shop rows never count.
		for (int i = 0; i < list.getCount(); i++)
		{
			if (list.getItemAtPosition(i) instanceof ShopData)
			{
				out.add((ShopData) list.getItemAtPosition(i));
			}
		}
		return out;
	}

	/** What every shop row shows in the view with this id. */
	private static List<String> shown(ListView list, int id)
	{
		List<String> out = new ArrayList<>();
		// Skips header and footer views and builds each row with no convertView, so the text comes
		// from a freshly bound view.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
		{
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps the row of the shop with this name. */
	private static void tap(ListView list, String name)
	{
		for (int i = 0; i < list.getCount(); i++)
		{
			Object o = list.getItemAtPosition(i);
			// The first exact name match is tapped; if no row matches, the test fails with "no
			// row" and the name.
			if (o instanceof ShopData && ((ShopData) o).name.equals(name))
			{
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps a button of the contact dialog and returns the intent it starts. */
	private Intent contact(int button)
	{
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// The dial or SMS intent is read from the application's shadow, where this test expects it
		// to be started.
		return shadowOf(app).getNextStartedActivity();
	}

	private ShopAty openShops()
	{
		ShopAty aty = Robolectric.buildActivity(ShopAty.class).setup().get();
		// lets the pager lay out its pages and the tabs' delayed first load run
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return aty;
	}

	private LocalShopTab openNearby(ShopAty aty)
	{
		aty.findViewById(R.id.shop_local_tab).performClick();
		// The nearby tab's view must be marked selected after the click.
		assertTrue(aty.findViewById(R.id.shop_local_tab).isSelected());
		LocalShopTab tab = (LocalShopTab) aty.tabs.get(1);
		// the list's pull-down
		tab.onRefresh();
		// Waits for at least 4 shops, the minimum the callers rely on.
		JobTestSupport.waitUntil(() -> rows(list(tab)).size() >= 4);
		return tab;
	}

	private SearchShopAty search(ShopAty shops, String keyword)
	{
		shops.findViewById(R.id.shop_search_btn).performClick();
		Intent next = shadowOf(shops).getNextStartedActivity();
		assertEquals(SearchShopAty.class.getName(), next.getComponent().getClassName());
		SearchShopAty aty = Robolectric.buildActivity(SearchShopAty.class, next).setup().get();
		((EditText) aty.findViewById(R.id.search_shop_edit)).setText(keyword);
		aty.findViewById(R.id.search_shop_btn).performClick();
		return aty;
	}

	@Test
	public void cityShopsLoadPageByPage() throws Exception
	{
		// Adds 22 shops, 大连钓具0 to 大连钓具21, in city 210200; the first page shows 20, with 大连钓具21 on
		// top.
		ShopSeedFixture.addShops(stub.server, 22, "大连钓具", 210200, 38.9, 121.6, "0411-80000000");
		locate();
		ShopAty aty = openShops();
		CityShopTab tab = (CityShopTab) aty.tabs.get(0);
		JobTestSupport.waitUntil(() -> rows(list(tab)).size() == 20);
		assertEquals("大连钓具21", rows(list(tab)).get(0).name);
		assertEquals("电话:0411-80000000", shown(list(tab), R.id.tv_detail).get(0));
		// the list's pull-up at the last row
		tab.onLoadMore();
		// 26 is the 22 added shops plus the 4 the server already holds in 210200, matching the 5
		// rows (1 added plus 4) in callOrTextShopFromEachList.
		JobTestSupport.waitUntil(() -> rows(list(tab)).size() == 26);
	}

	@Test
	public void nearbyShopsShowTheirDistanceNearestFirst()
	{
		ShopAty aty = openShops();
		LocalShopTab tab = openNearby(aty);
		double last = 0;
		for (String detail : shown(list(tab), R.id.tv_detail))
		{
			// The pattern accepts whole or decimal distances, such as 3km or 2.5km.
			assertTrue(detail, detail.matches("电话:\\S+ +\\d+(\\.\\d+)?km"));
			// Removes everything up to the last spaces and the km suffix, so "电话:0411-1 2.5km"
			// gives 2.5.
			double km = Double.parseDouble(detail.replaceAll(".* +|km", ""));
			// Starting from 0, each distance must be at least the one before, which is
			// nearest-first order.
			assertTrue(detail, km >= last);
			last = km;
		}
	}

	@Test
	public void callOrTextShopFromEachList() throws Exception
	{
		// A shop with an empty phone number, so tapping it gives a toast instead of a contact
		// dialog.
		ShopSeedFixture.addShops(stub.server, 1, "无电话钓具", 210200, 38.9, 121.6, "");
		locate();
		ShopAty aty = openShops();
		CityShopTab city = (CityShopTab) aty.tabs.get(0);
		// 5 rows: the 1 added shop plus the 4 the server holds for 210200.
		JobTestSupport.waitUntil(() -> rows(list(city)).size() == 5);
		tap(list(city), "星海渔具店");
		Intent call = contact(R.id.tv_call);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0411-84600001", call.getDataString());

		tap(list(city), "无电话钓具0");
		JobTestSupport.waitUntil(() -> "未找到联系方式".equals(ShadowToast.getTextOfLatestToast()));

		LocalShopTab nearby = openNearby(aty);
		tap(list(nearby), "金州湾渔具批发");
		Intent sms = contact(R.id.tv_message);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:0411-87610004", sms.getDataString());

		SearchShopAty found = search(aty, "钓具行");
		ListView results = (ListView) found.findViewById(R.id.search_shop_list);
		JobTestSupport.waitUntil(() -> rows(results).size() == 1);
		tap(results, "老虎滩钓具行");
		assertEquals("tel:0411-82890002", contact(R.id.tv_call).getDataString());
	}

	@Test
	public void searchShopsByKeyword()
	{
		locate();
		ShopAty shops = openShops();
		// Spaces surround the keyword, yet names containing 渔具 must match, so the input is trimmed
		// before searching.
		SearchShopAty aty = search(shops, " 渔具 ");
		ListView results = (ListView) aty.findViewById(R.id.search_shop_list);
		JobTestSupport.waitUntil(() -> "搜索完毕".equals(ShadowToast.getTextOfLatestToast()));
		List<String> names = shown(results, R.id.tv_name);
		assertTrue(names.toString(), !names.isEmpty() && names.stream().allMatch(n -> n.contains("渔具")));
		assertTrue(shown(results, R.id.tv_detail).stream().allMatch(d -> d.startsWith("电话:")));
		// Once the search has finished, the progress bar is GONE.
		assertEquals(android.view.View.GONE, aty.progressBar.getVisibility());

		((EditText) aty.findViewById(R.id.search_shop_edit)).setText("  ");
		aty.findViewById(R.id.search_shop_btn).performClick();
		// Idles the main looper so the toast is posted before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// A blank keyword leaves the previous results unchanged.
		assertEquals(names, shown(results, R.id.tv_name));

		// The left title image closes the search screen.
		aty.findViewById(R.id.a_left_image).performClick();
		assertTrue(aty.isFinishing());
	}
}
