/*
 * Wraps one unit of pool work (a network request, an APK download or a recommended-app download)
 * and defines the order in which the limiter's priority queue releases them. The constructor
 * chosen sets the priority (-1 network, -3 download, -4 recommendation) and the creation time;
 * compareJob orders by these, and equals reuses compareJob so the limiter can spot an equal job
 * already queued or running. run then dispatches on the same priority value.
 */
package selmeren;

import selmeren.download.ApkDownLoad;
import selmeren.download.RecommendApkDownLoad;
import selmeren.net.WYNetBase;
import selmeren.threadpool.WYThreadPool.Job;
import selmeren.threadpool.WYThreadPool.JobContext;

public class SelmeRenJob implements Comparable, Job {
	/* 优先级、时间 */
	private int priority = 0;
	private long time = 0;

	private WYNetBase netJob = null;
	private ApkDownLoad apkDownLoad = null;
	private RecommendApkDownLoad recommendDownLoad = null;

	public SelmeRenJob(RecommendApkDownLoad down) {
		this.recommendDownLoad = down;
		this.priority = -4;
		this.time = System.currentTimeMillis();
	}

	public SelmeRenJob(ApkDownLoad down) {
		this.apkDownLoad = down;
		this.priority = -3;
		this.time = System.currentTimeMillis();
	}

	public SelmeRenJob(WYNetBase job) {
		this.netJob = job;
		this.priority = -1;
		this.time = System.currentTimeMillis();
	}

	public ApkDownLoad getApkDownLoad() {
		return apkDownLoad;
	}

	public WYNetBase getNetJob() {
		return netJob;
	}

	public RecommendApkDownLoad getRecommendDownLoad() {
		return recommendDownLoad;
	}

	public long getTime() {
		return time;
	}

	public int getPriority() {
		return priority;
	}

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException for anything that is not a SelmeRenJob.
		return compareJob((SelmeRenJob) another);
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SelmeRenJob)) {
			// 非WYToolJob也视为相等，使压入队列时不插入
			return true;
		}
		int result = compareJob((SelmeRenJob) object);
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns -1 when this job should be polled first. The numerically higher priority wins: a
	 * network job (-1) against a download (-3) gives -1, so the network job runs first. A null
	 * argument returns 0.
	 */
	public int compareJob(SelmeRenJob another) {
		int result = 0;
		if (another != null) {
			if (getPriority() > another.getPriority()) {
				// 优先级高的排在前面
				result = -1;
			} else if (getPriority() < another.getPriority()) {
				// 优先级低的排在后面
				result = 1;
			} else {
				// 优先级相等
				try {
					// Two network jobs: the newer one comes first, e.g. times 2000 and 1000 give
					// -1 for the job made at 2000; jobs made in the same millisecond compare 0.
					if (getPriority() == -1) {
						// 按提交时间排，后提交的先执行
						if (getTime() < another.getTime()) {
							result = 1;
						} else if (getTime() > another.getTime()) {
							result = -1;
						} else {
							result = 0;
						}
					} else if (getPriority() == -2) {
						// 按提交时间排，先提交的先执行
						if (getTime() < another.getTime()) {
							result = -1;
						} else if (getTime() > another.getTime()) {
							result = 1;
						} else {
							result = 0;
						}
					} else if (getPriority() == -3) {
						// Downloads of the same URL compare 0 whatever their times, which is how a
						// repeat download of one URL is rejected as a duplicate; otherwise the
						// older one runs first.
						if (getApkDownLoad().getUrl().equals(
								another.getApkDownLoad().getUrl())) {
							// 下载 相同
							result = 0;
						} else {
							if (getTime() < another.getTime()) {
								result = -1;
							} else if (getTime() > another.getTime()) {
								result = 1;
							} else {
								result = 0;
							}
						}
					} else if (getPriority() == -4) {
						// Same rule as above, keyed on the recommendation's download URL.
						if (getRecommendDownLoad().getData().downloadUrl
								.equals(another.getRecommendDownLoad()
										.getData().downloadUrl)) {
							// 下载 相同
							result = 0;
						} else {
							if (getTime() < another.getTime()) {
								result = -1;
							} else if (getTime() > another.getTime()) {
								result = 1;
							} else {
								result = 0;
							}
						}
					} else if (getPriority() == -3000) {
						// 按时间，先的先执行
						if (getTime() < another.getTime()) {
							result = -1;
						} else if (getTime() > another.getTime()) {
							result = 1;
						} else {
							result = 0;
						}
					} else {
						if (getTime() < another.getTime()) {
							result = -1;
						} else if (getTime() > another.getTime()) {
							result = 1;
						} else {
							result = 0;
						}
					}
				} catch (Exception ex) {
					// 出现异常默认相等
					result = 0;
				}
			}
		}
		return result;
	}

	@Override
	public Object run(JobContext jc) {
		switch (getPriority()) {
		case -1:
			if (netJob != null) {
				netJob.execute(jc);
			}
			break;
		case -3:
			if (apkDownLoad != null) {
				// Exceptions from the download are printed and not rethrown, so the job still
				// completes with a null result.
				try {
					apkDownLoad.download(jc);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;
		case -4:
			if (recommendDownLoad != null) {
				try {
					recommendDownLoad.startDownload(jc);
				} catch (Exception ex) {

				}
			}
			break;
		}
		return null;
	}

}
