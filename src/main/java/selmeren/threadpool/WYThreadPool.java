package selmeren.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：任务在池中的线程上运行，结束（完成、异常或取消）时回调一次监听。
 */
public class WYThreadPool
{
	/** 任务 */
	public interface Job
	{
		Object run(JobContext jc);
	}

	/** 任务运行时可查询是否已取消 */
	public interface JobContext
	{
		boolean isCancelled();
	}

	private final ThreadPoolExecutor executor;

	/**
	 * @param priority 线程优先级（android.os.Process 的值，10 为后台）
	 * @param coreSize 常驻线程数
	 * @param maxSize 最大线程数
	 * @param keepAlive 空闲线程存活秒数
	 * @param queueSize 队列长度，0 为不限
	 */
	public WYThreadPool(int priority, int coreSize, int maxSize, int keepAlive, int queueSize)
	{
		// With an unbounded queue the pool never grows past coreSize.
		LinkedBlockingQueue<Runnable> queue = queueSize > 0 ? new LinkedBlockingQueue<Runnable>(queueSize) : new LinkedBlockingQueue<Runnable>();
		executor = new ThreadPoolExecutor(coreSize, Math.max(coreSize, maxSize), keepAlive, TimeUnit.SECONDS, queue, new WYThreadFactory(priority));
	}

	/**
	 * 提交任务，立即返回；任务在池中的线程上运行，结束后 listener.onJobDone 被调用一次。
	 */
	public WYJobF submit(Job job, WYJobFListener listener)
	{
		WYJobF future = new WYJobF(job, listener);
		executor.execute(future);
		return future;
	}
}
