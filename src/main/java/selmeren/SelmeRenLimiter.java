/*
 * Caps how many SelmeRenJobs run on a thread pool at once: submit queues a job unless an equal one
 * is queued or running, and dispatch moves jobs from the priority queue to the pool while free
 * slots remain. When the pool reports a job done, its slot is returned, the job may be queued
 * again, and the next waiting jobs start. All of this state is guarded by one lock.
 */
package selmeren;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;

import selmeren.threadpool.WYJobF;
import selmeren.threadpool.WYJobFListener;
import selmeren.threadpool.WYThreadPool;
import selmeren.threadpool.WYThreadPool.Job;

public class SelmeRenLimiter implements WYJobFListener {
	private final PriorityQueue queue = new PriorityQueue();
	private final LinkedList runningJobs = new LinkedList();
	private Object lock = new Object();

	private final WYThreadPool pool;
	/**
	 * Number of jobs that may still start; it drops on each dispatch and rises in onJobDone.
	 */
	private int freeSlots;

	public SelmeRenLimiter(WYThreadPool executor, int slots) {
		pool = executor;
		freeSlots = slots;
	}

	/**
	 * Must be called while holding lock; the queue's head is the job whose compareJob ranks first.
	 */
	private void dispatch() {
		while (freeSlots > 0 && !queue.isEmpty()) {
			SelmeRenJob tool = (SelmeRenJob) queue.poll();
			freeSlots--;
			WYJobF job = pool.submit(tool, this);
			runningJobs.add(job);
		}
	}

	public void cancelAll() {
		synchronized (lock) {
			if (queue != null) {
				queue.clear();
			}
			Iterator it = runningJobs.iterator();
			while (it.hasNext()) {
				WYJobF job = (WYJobF) it.next();
				if (!job.isCancelled()) {
					job.cancel();
				}
			}
		}
	}

	public void submit(SelmeRenJob request) {
		submit(request, null);
	}

	public void addJob(SelmeRenJob request) {
		submit(request);
	}

	public void submit(SelmeRenJob request, WYJobFListener listener) {
		synchronized (lock) {
			if (!isDuplicate(request)) {
				queue.offer(request);
			}
			dispatch();
		}
	}

	@Override
	public void onJobDone(WYJobF job) {
		synchronized (lock) {
			// 释放执行名额
			runningJobs.remove(job);
			freeSlots++;
			// 未取消且状态为1时重新提交
			if (job.isCancelled() || (job.getStatus() != 1)) {
			} else {
				// A job that ended with status 1 and was not cancelled is offered again unless an
				// equal job is already waiting or running.
				Job obj = job.getJob();
				if (obj instanceof SelmeRenJob) {
					SelmeRenJob tool = (SelmeRenJob) obj;
					if (!isDuplicate(tool)) {
						queue.offer(tool);
					}
				}
			}
			dispatch();
		}
	}

	public boolean isDuplicate(SelmeRenJob request) {
		try {
			synchronized (lock) {
				Iterator it = runningJobs.iterator();
				while (it.hasNext()) {
					WYJobF job = (WYJobF) it.next();
					Job obj = job.getJob();
					if (obj instanceof SelmeRenJob) {
						SelmeRenJob tool = (SelmeRenJob) obj;
						if (tool.compareJob(request) == 0) {
							return true;
						}
					}
				}
				if (queue.contains(request)) {
					return true;
				}
			}
			return false;
		} catch (Exception ex) {
			// 出现异常时视为重复
			return true;
		}
	}
}
