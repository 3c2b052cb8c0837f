package selmeren.threadpool;

/**
 * 已提交的任务：可取消，运行结束后通知监听一次。
 * getStatus 为 1 表示任务要求再运行一次（任务的 run 返回 Integer 1）。
 */
public class WYJobF implements Runnable, WYThreadPool.JobContext
{
	private final WYThreadPool.Job job;
	private final WYJobFListener listener;
	private volatile boolean cancelled = false;
	private volatile int status = 0;

	WYJobF(WYThreadPool.Job job, WYJobFListener listener)
	{
		this.job = job;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		try
		{
			// A job cancelled while still queued never runs, but is still reported done.
			if (!cancelled)
			{
				Object result = job.run(this);
				if (result instanceof Integer)
				{
					status = ((Integer) result).intValue();
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (listener != null)
			{
				listener.onJobDone(this);
			}
		}
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	public int getStatus()
	{
		return status;
	}

	public WYThreadPool.Job getJob()
	{
		return job;
	}
}
