/*
 * Creates the pool's threads, each named WYThreadPool and marked daemon; the priority is applied
 * inside the thread by WYPriorityRunnable.
 */
package selmeren.threadpool;

import java.util.concurrent.ThreadFactory;

/**
 * 线程池的线程：守护线程，运行任务前设好优先级。
 */
class WYThreadFactory implements ThreadFactory
{
	final int priority;

	WYThreadFactory(int priority)
	{
		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r)
	{
		Thread t = new Thread(new WYPriorityRunnable(priority, r), "WYThreadPool");
		t.setDaemon(true);
		return t;
	}
}
