/*
 * Carries a location and its listener to a background thread, where run hands both to
 * WYLocationUtil.geocode, which does the blocking lookup and then posts the listener's callback.
 */
package selmeren.util;

import android.location.Location;

/**
 * 在后台线程反查位置的城市和地址（Geocoder 会阻塞）。
 */
class WYGeocodeRunnable implements Runnable
{
	final WYLocationUtil util;
	final Location location;
	final WYLocationUtil.RefreshLocationListener listener;

	WYGeocodeRunnable(WYLocationUtil util, Location location, WYLocationUtil.RefreshLocationListener listener)
	{
		this.util = util;
		this.location = location;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		util.geocode(location, listener);
	}
}
