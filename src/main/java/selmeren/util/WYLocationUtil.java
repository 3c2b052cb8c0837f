/*
 * Singleton that gets a device location and reverse-geocodes it. init must run before a request;
 * without a context, start fails into finish(null). requestLocationRefresh creates a Request and
 * queues it in pending. The Request either finishes at once with the newest last-known fix, or
 * listens for updates until an update or the timeout arrives. Its finish spawns a geocode thread
 * that writes the shared volatile fields and then posts onRefresh, or it posts onRefresh directly
 * when no location was found.
 */
package selmeren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位：位置取自系统的 LocationManager，城市和地址由 Geocoder 反查。城市名与 WYAreaUtil
 * 的城市名一致（如"南京市"），未知时为 ""。
 * 每次 requestLocationRefresh 在主线程回调一次 onRefresh，定位失败或超时也回调。
 */
public class WYLocationUtil
{
	public interface RefreshLocationListener
	{
		void onRefresh();
	}

	/** 等待定位的最长时间 */
	private static final long timeout = 20 * 1000;

	private static WYLocationUtil instance = null;

	private Context context = null;
	private Geocoder geocoder = null;
	/**
	 * Bound to the main looper, so timeouts and onRefresh callbacks all run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Requests still waiting for a fix. The list is guarded by its own monitor because entries are
	 * added and removed from different call paths.
	 */
	private final List<Request> pending = new ArrayList<Request>();

	/**
	 * Written by the geocode thread and read by the getters on other threads, hence volatile.
	 * Until the first fix completes, they hold "" and 0.
	 */
	private volatile String city = "";
	private volatile String address = "";
	private volatile double latitude = 0;
	private volatile double longitude = 0;
	private volatile double altitude = 0;

	public static synchronized WYLocationUtil getInstance()
	{
		if (instance == null)
		{
			instance = new WYLocationUtil();
		}
		return instance;
	}

	public void init(Context ctx)
	{
		// The application context is kept so the singleton does not hold an Activity.
		context = ctx.getApplicationContext();
		geocoder = new Geocoder(context, Locale.CHINA);
	}

	/** 停止所有未完成的定位 */
	public void release()
	{
		List<Request> list;
		synchronized (pending)
		{
			// A copy is iterated because stop calls end, which removes the request from pending;
			// iterating the live list would then fail.
			list = new ArrayList<Request>(pending);
		}
		for (Request r : list)
		{
			r.stop();
		}
	}

	public static void requestLocationRefresh(SharedPreferences prefs, RefreshLocationListener listener)
	{
		getInstance().request(listener);
	}

	public String getCity()
	{
		return city;
	}

	public String getAddress()
	{
		return address;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public double getAltitude()
	{
		return altitude;
	}

	/** 当前位置到给定经纬度的距离，单位公里，保留两位小数 */
	public static double distanceTo(double lat, double lon)
	{
		WYLocationUtil u = getInstance();
		float[] results = new float[1];
		Location.distanceBetween(u.latitude, u.longitude, lat, lon, results);
		// distanceBetween gives metres. For example, 12345.6 m / 10 = 1234.56, which rounds to
		// 1235, and / 100 gives 12.35 km. Before any fix, the origin is latitude 0, longitude 0.
		return Math.round(results[0] / 10.0) / 100.0;
	}

	private void request(RefreshLocationListener listener)
	{
		Request r = new Request(listener);
		synchronized (pending)
		{
			pending.add(r);
		}
		r.start();
	}

	/** Geocoder 的城市名按 WYAreaUtil 的写法（带"市"） */
	static String cityName(Address a)
	{
		// Prefers the locality. When that is null or empty, it falls back to the admin area.
		String name = a.getLocality();
		if (name == null || name.length() == 0)
		{
			// 直辖市只有省级名
			name = a.getAdminArea();
		}
		if (name == null)
		{
			return "";
		}
		// "市" is appended only when WYAreaUtil knows that exact name. For example, "南京" becomes
		// "南京市" only if findByName("南京市") returns an area named "南京市".
		if (!name.endsWith("市") && WYAreaUtil.getInstance().findByName(name + "市").areaName.equals(name + "市"))
		{
			name = name + "市";
		}
		return name;
	}

	/** 由 WYGeocodeRunnable 在后台线程调用：记下位置，反查城市和地址，然后在主线程回调 */
	void geocode(Location location, RefreshLocationListener listener)
	{
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		// Clearing first means a failed or empty lookup leaves "" instead of the previous place's
		// names.
		city = "";
		address = "";
		try
		{
			List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
			if (list != null && !list.isEmpty())
			{
				Address a = list.get(0);
				city = cityName(a);
				// getMaxAddressLineIndex is negative when there are no address lines; in that case
				// the address falls back to the city.
				String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
				address = line != null ? line : city;
			}
		}
		catch (Exception e)
		{
		}
		// Posted after the try block, so the listener is called even when the lookup throws.
		handler.post(new WYLocationNotifyRunnable(listener));
	}

	/**
	 * One instance per request. It acts as the LocationListener for updates and as the Runnable
	 * for the timeout.
	 */
	private final class Request implements LocationListener, Runnable
	{
		final RefreshLocationListener listener;
		/**
		 * Guarded by this. It lets finish act only once when an update, the timeout and stop
		 * compete.
		 */
		private boolean done = false;
		private LocationManager manager = null;

		Request(RefreshLocationListener listener)
		{
			this.listener = listener;
		}

		void start()
		{
			try
			{
				manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				Location best = null;
				// Only enabled providers are checked, and the most recent last-known fix by
				// getTime wins.
				for (String provider : manager.getProviders(true))
				{
					Location l = manager.getLastKnownLocation(provider);
					if (l != null && (best == null || l.getTime() > best.getTime()))
					{
						best = l;
					}
				}
				if (best != null)
				{
					finish(best);
					return;
				}
				// Uses the network provider when it is enabled, otherwise GPS. A zero interval and
				// distance take the first update, which is delivered on the main looper.
				String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
				manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
				// After timeout (20 s), run calls finish(null), so the listener still gets
				// onRefresh.
				handler.postDelayed(this, timeout);
			}
			catch (Exception e)
			{
				// no context, no provider or no permission
				finish(null);
			}
		}

		void stop()
		{
			// Setting done makes later updates or timeouts return early, so a stopped request
			// never calls its listener.
			synchronized (this)
			{
				done = true;
			}
			end();
		}

		private void end()
		{
			handler.removeCallbacks(this);
			synchronized (pending)
			{
				pending.remove(this);
			}
			try
			{
				// manager is null if start failed before obtaining it; the catch absorbs that
				// case.
				manager.removeUpdates(this);
			}
			catch (Exception e)
			{
			}
		}

		/** 超时 */
		@Override
		public void run()
		{
			finish(null);
		}

		private void finish(Location location)
		{
			synchronized (this)
			{
				if (done)
				{
					return;
				}
				done = true;
			}
			// Timeout, pending entry and updates are removed before the result is handled, so
			// nothing fires again.
			end();
			if (location == null)
			{
				handler.post(new WYLocationNotifyRunnable(listener));
				return;
			}
			// Geocoder blocks, so the lookup runs off the main thread.
			new Thread(new WYGeocodeRunnable(WYLocationUtil.this, location, listener)).start();
		}

		@Override
		public void onLocationChanged(Location location)
		{
			finish(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	}
}
