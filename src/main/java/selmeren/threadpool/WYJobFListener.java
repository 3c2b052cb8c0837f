/*
 * Implemented by callers of WYThreadPool.submit; it runs on the pool thread that ran the job.
 */
package selmeren.threadpool;

/** 任务结束（完成、异常或取消）时回调，每个任务一次 */
public interface WYJobFListener
{
	void onJobDone(WYJobF job);
}
