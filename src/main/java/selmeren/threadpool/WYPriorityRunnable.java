/*
 * Wraps each runnable that a WYThreadFactory thread starts, setting the priority first; if setting
 * it fails, the runnable still runs.
 */
package selmeren.threadpool;

/**
 * 设好线程优先级（android.os.Process 的值）后运行任务。
 */
class WYPriorityRunnable implements Runnable
{
	final int priority;
	final Runnable runnable;

	WYPriorityRunnable(int priority, Runnable runnable)
	{
		this.priority = priority;
		this.runnable = runnable;
	}

	@Override
	public void run()
	{
		try
		{
			android.os.Process.setThreadPriority(priority);
		}
		catch (Throwable e)
		{
		}
		runnable.run();
	}
}
