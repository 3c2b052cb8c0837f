/*
 * Wraps a listener so its onRefresh can be posted as a Runnable; WYLocationUtil posts it to a
 * main-looper handler.
 */
package selmeren.util;

/**
 * 在主线程告诉定位的请求者：定位结束（成功、失败或超时）。
 */
class WYLocationNotifyRunnable implements Runnable
{
	final WYLocationUtil.RefreshLocationListener listener;

	WYLocationNotifyRunnable(WYLocationUtil.RefreshLocationListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		listener.onRefresh();
	}
}
