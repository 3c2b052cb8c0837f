/*
 * Application object that opens the database and initialises the utility singletons at start, and
 * lazily builds two job limiters shared across the process, one for downloads and one for network
 * requests. Each limiter wraps its own thread pool and starts at most two jobs at once.
 */
package selmeren;

import android.app.Application;

import com.wy.ylq.wysql.MSqlBase;

import selmeren.threadpool.WYThreadPool;
import selmeren.util.SelmeRenUtil;
import selmeren.util.WYLocationUtil;
import selmeren.util.WYPackageUtil;

public class SelmeRenApp extends Application
{
	// 下载任务使用
	private SelmeRenLimiter mainLimiter = null;
	// 网络请求使用
	private SelmeRenLimiter secondaryLimiter = null;

	public SelmeRenApp()
	{
		super();
	}

	public synchronized SelmeRenLimiter getMainLimiter()
	{
		// The getters are synchronized so two threads asking at the same moment still get one
		// single limiter.
		if (mainLimiter == null)
		{
			WYThreadPool pool = new WYThreadPool(10, 2, 8, 10, 0);
			mainLimiter = new SelmeRenLimiter(pool, 2);
		}
		return mainLimiter;
	}

	public synchronized SelmeRenLimiter getSecondaryLimiter()
	{
		if (secondaryLimiter == null)
		{
			WYThreadPool pool = new WYThreadPool(10, 2, 8, 10, 0);
			secondaryLimiter = new SelmeRenLimiter(pool, 2);
		}
		return secondaryLimiter;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Opens the database and binds every table (onCreate of MSqlBase binds none).
		MSqlBase.getInstance(this).bindDatabases();
		SelmeRenUtil.init(this);
		WYPackageUtil.getInstance().init(this);
		WYLocationUtil.getInstance().init(this);
	}

}
