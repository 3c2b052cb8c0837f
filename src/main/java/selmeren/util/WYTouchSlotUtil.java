/*
 * Throttles taps globally: isTouchAllowed returns true only when at least 800 ms of
 * elapsedRealtime have passed since the last allowed tap.
 */
package selmeren.util;

import android.os.SystemClock;

/**
 * 防止连续点击：两次允许的点击之间至少间隔 slot 毫秒。
 */
public class WYTouchSlotUtil
{
	private static final long slot = 800;
	private static long lastTouch = 0;

	public static synchronized boolean isTouchAllowed()
	{
		long now = SystemClock.elapsedRealtime();
		// A zero lastTouch lets the first call through. Rejected calls leave lastTouch unchanged,
		// so the window counts from the last allowed tap.
		if (lastTouch != 0 && now - lastTouch < slot)
		{
			return false;
		}
		lastTouch = now;
		return true;
	}
}
