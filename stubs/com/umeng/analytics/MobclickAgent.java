package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's MobclickAgent, which is not available to this build. It is not
 * the SDK: it holds only the one call the app makes (onKillProcess, before the process ends) and
 * does nothing.
 */
public class MobclickAgent
{
	public static void onKillProcess(Context context)
	{
	}
}
