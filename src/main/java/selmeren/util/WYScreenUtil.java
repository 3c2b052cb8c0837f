/*
 * Stateless singleton that reads Resources.getSystem() display metrics on every call, so it needs
 * no Context or init. Fixed dp sizes are converted to pixels through dpToPx, and text sizes are
 * returned as plain sp numbers.
 */
package selmeren.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与常用间距（像素），取自系统的 DisplayMetrics，无需初始化。
 */
public class WYScreenUtil
{
	private static WYScreenUtil instance = null;

	public static synchronized WYScreenUtil getInstance()
	{
		if (instance == null)
		{
			instance = new WYScreenUtil();
		}
		return instance;
	}

	private DisplayMetrics metrics()
	{
		// System resources, not an Activity's, so the values ignore any per-app configuration.
		return Resources.getSystem().getDisplayMetrics();
	}

	public float getDensity()
	{
		return metrics().density;
	}

	public int dpToPx(int dp)
	{
		// Rounded to the nearest pixel. For example, 25 dp at density 1.5 is 37.5, giving 38 px;
		// at density 2.0 it gives 50 px.
		return Math.round(dp * getDensity());
	}

	public int getScreenWidth()
	{
		return metrics().widthPixels;
	}

	public int getStatusBarHeight()
	{
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// A zero id means the framework dimension was not found, so 25 dp is used instead.
		return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(25);
	}

	public int getTitleBarHeight()
	{
		return dpToPx(50);
	}

	public int getMarginSmall()
	{
		return dpToPx(10);
	}

	public int getMarginTiny()
	{
		return dpToPx(5);
	}

	public int getHorizontalPadding()
	{
		return getMarginSmall();
	}

	public int getVerticalPadding()
	{
		return getMarginTiny();
	}

	public int getButtonHeight()
	{
		return dpToPx(40);
	}

	public int getListItemHeight()
	{
		return dpToPx(60);
	}

	public int getImageSize()
	{
		return dpToPx(80);
	}

	/** 文字大小，单位 sp（供 TextView.setTextSize） */
	public float getSmallTextSize()
	{
		// Returned unscaled, since setTextSize interprets the value as sp.
		return 14;
	}

	public float getTinyTextSize()
	{
		return 12;
	}
}
