/*
 * Static image-loading entry points that each forward to SelmeRenUtil.loadImage with the same
 * activity, view, URL and default resource. The size argument is accepted but not passed on.
 */
package selmeren.util;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 头像、缩略图加载（size 为目标尺寸，图片按原样显示）。
 */
public class WYImgUtil
{
	public static void loadImageBackground(Activity activity, ImageView view, String url, int size, int defaultResId, BaseAdapter adapter)
	{
		SelmeRenUtil.loadImage(activity, view, url, defaultResId, adapter);
	}

	/**
	 * This overload passes null in place of an adapter.
	 */
	public static void loadImageBackground(Activity activity, ImageView view, String url, int size, int defaultResId)
	{
		SelmeRenUtil.loadImage(activity, view, url, defaultResId, null);
	}

	public static void loadImageBackgroundInList(Activity activity, ImageView view, String url, int size, int defaultResId, BaseAdapter adapter)
	{
		SelmeRenUtil.loadImage(activity, view, url, defaultResId, adapter);
	}

	public static void loadImage(Activity activity, ImageView view, String url, int size, int defaultResId, BaseAdapter adapter)
	{
		SelmeRenUtil.loadImage(activity, view, url, defaultResId, adapter);
	}
}
