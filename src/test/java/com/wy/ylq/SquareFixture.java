package com.wy.ylq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import com.wy.ylq.data.YlqAtyData;
import com.wy.ylq.net.PublishYlqAtyNb;
import com.wy.ylq.wysql.MSqlBase;

import selmeren.SelmeRenService;
import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.WYTouchSlotUtil;
import selmeren.view.TabBase;
import selmeren.view.WYRefreshList;

/** Set-up for the Square and Settings screens: the local service their binding reaches. */
class SquareFixture
{
	private static final java.util.List<Object> DROPPED = new java.util.ArrayList<>();

	/**
	 * A fresh install for this test: Robolectric keeps static fields from the tests before, so the
	 * database connection (MSqlBase), the located city and MainActivity.ready are set up again.
	 */
	static void freshInstall()
	{
		Application app = RuntimeEnvironment.getApplication();
		if (!MSqlBase.database.getPath().equals(app.getDatabasePath("YLQDB.db").getPath()))
		{
			MSqlBase.database.close();
			// Kept, so that its finalizer never closes a later test's database.
			DROPPED.add(ReflectionHelpers.getStaticField(MSqlBase.class, "instance"));
			ReflectionHelpers.setStaticField(MSqlBase.class, "instance", null);
			MSqlBase.database = null;
			MSqlBase.getInstance(app).bindDatabases();
		}
		ReflectionHelpers.setStaticField(WYLocationUtil.class, "instance", null);
		WYLocationUtil.getInstance().init(app);
		MainActivity.ready = false;
		ReflectionHelpers.setStaticField(WYTouchSlotUtil.class, "lastTouch", 0L);
	}

	/** The device stands in the given city: a last known position and what the geocoder says of it. */
	static void standIn(String city, double latitude, double longitude)
	{
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setAddressLine(0, city + "中山路1号");
		shadowOf((Geocoder) ReflectionHelpers.getField(WYLocationUtil.getInstance(), "geocoder")).setFromLocation(Collections.singletonList(address));
	}

	/** The current user publishes an activity in the city (PublishYlqAtyNb; the server takes it from VIP users only). */
	static void publishAty(String title, String city)
	{
		AreaData area = WYAreaUtil.getInstance().findByName(city);
		YlqAtyData d = new YlqAtyData();
		d.title = title;
		d.content = title + "，欢迎参加";
		d.address = city + "星海广场";
		d.cityId = area.areaId;
		d.areaId = area.parentId;
		new PublishYlqAtyNb(null, DetailJobFixture.prefs(), d).execute(null);
	}

	/** Creates SelmeRenService and hands its binder to every bindService of the app (Robolectric binds nothing itself). */
	static SelmeRenService service()
	{
		Application app = RuntimeEnvironment.getApplication();
		SelmeRenService service = Robolectric.setupService(SelmeRenService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SelmeRenService.class), service.onBind(null));
		return service;
	}

	/**
	 * Opens the content of MainActivity's current tab as the TabHost would (Robolectric's TabHost
	 * only records the tab's Intent and starts no child activity).
	 */
	static android.app.Activity currentTab(MainActivity main)
	{
		TabHost host = main.getTabHost();
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(host)).getCurrentTabSpec());
		Intent content = spec.getContentAsIntent();
		try
		{
			Class<? extends android.app.Activity> c = Class.forName(content.getComponent().getClassName()).asSubclass(android.app.Activity.class);
			return Robolectric.buildActivity(c, content).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			throw new AssertionError(e);
		}
	}

	/**
	 * JobTestSupport.waitUntil with the main looper's clock moving on, so that the screens'
	 * delayed messages (the scenes' first loads are posted 10 ms ahead) are handled too.
	 */
	static void waitUntil(BooleanSupplier condition)
	{
		JobTestSupport.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.getAsBoolean();
		});
	}

	/** Texts of the views in a container, in order. */
	static String texts(View v)
	{
		return textsOf(v);
	}

	/** Opens the Square tab on its own, its service bound. */
	static SquareAty openSquare()
	{
		service();
		return Robolectric.buildActivity(SquareAty.class).setup().get();
	}

	/** Chooses scene i (0 city blogs, 1 activities, 2 courses) through the title's option dialog. */
	static void chooseScene(SquareAty square, int i)
	{
		square.findViewById(R.id.tv_title).performClick();
		int[] ids = { R.id.square_opt_0, R.id.square_opt_1, R.id.square_opt_2 };
		clickInDialog(ids[i]);
	}

	/** Clicks a view of the dialog shown last. */
	static void clickInDialog(int id)
	{
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** A text view's text in the dialog shown last. */
	static String dialogText(int id)
	{
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	/** The list of tab i (0 newest, 1 hot, 2 most praised) of the city blogs scene. */
	static ListView blogList(SquareAty square, int i)
	{
		Object scene = ReflectionHelpers.getField(square, "currentScene");
		java.util.List<?> tabs = ReflectionHelpers.getField(scene, "tabs");
		return (ListView) ((TabBase) tabs.get(i)).getView().findViewById(R.id.list);
	}

	/** Drags the list up from its last row, as a finger does to see what follows. */
	static void dragToEnd(ListView list)
	{
		// The header says "refreshed" for a second before the list takes a pull again.
		waitUntil(() -> !((WYRefreshList) list).isRefreshing());
		list.setSelection(list.getAdapter().getCount() - 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 25; i++)
		{
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, x, y - 250, 0));
	}

	/** The text of the visible rows' TextViews, row by row. */
	static String rows(ListView list, int max)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount() && i < max; i++)
		{
			Object item = list.getAdapter().getItem(i);
			if (item == null)
			{
				continue;
			}
			View row = list.getAdapter().getView(i, null, list);
			b.append("  - ").append(textsOf(row)).append('\n');
		}
		return b.toString();
	}

	private static String textsOf(View v)
	{
		if (v instanceof TextView)
		{
			CharSequence t = ((TextView) v).getText();
			return t.length() > 0 && v.getVisibility() == View.VISIBLE ? t + " | " : "";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
		{
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
			{
				b.append(textsOf(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
