/*
 * Singleton whose page-session hooks onResume and onPause have empty bodies, so calling them
 * records nothing.
 */
package selmeren.util;

import android.app.Activity;

/**
 * 统计的页面会话调用（onResume/onPause）。分析 SDK 不在工程中，这里不做记录。
 */
public class WYMobclickAgent
{
	private static WYMobclickAgent instance = null;

	public static synchronized WYMobclickAgent getInstance()
	{
		if (instance == null)
		{
			instance = new WYMobclickAgent();
		}
		return instance;
	}

	public void onResume(Activity activity)
	{
	}

	public void onPause(Activity activity)
	{
	}
}
