/*
 * Pairs a recommended app's data with an action id and a download for that data's URL, so that a
 * finished download is followed by a report of the download action.
 */
package selmeren.download;

import android.app.Notification;

import selmeren.data.RecommendData;
import selmeren.net.RecommendActNb;
import selmeren.threadpool.WYThreadPool;

//下载的任务信息
public class RecommendApkDownLoad
{
	private RecommendData data = null;
	
	private ApkDownLoadListener listener = null;
	
	private long actionId = -1;
	
	private ApkDownLoad downLoader = null ;
	
	public RecommendApkDownLoad(ApkDownLoadListener listener,final RecommendData data,final long actionId)
	{
		this.listener = listener;
		
		this.data = data;
		
		this.actionId = actionId;
		
		// The downloader takes its URL from the data and shares the same listener.
		this.downLoader = new ApkDownLoad(this.listener,this.data);
	}
	
	public RecommendData getData() {
		return data;
	}

	public void setNotification(Notification notification) {
		if( downLoader != null )
			downLoader.setNotification(notification);
		
	}
	
	//开始下载，然后发送一次下载数
	public void startDownload(WYThreadPool.JobContext job)
	{
		// download blocks until it finishes and catches its own exceptions. The action below is
		// therefore sent with the same job after success, error or cancel alike.
		this.downLoader.download(job);
		
		//发送下载Action
		RecommendActNb nb = new RecommendActNb(null,this.actionId,this.data);
		
		nb.execute(job);
	}
	
	public int getTaskId() {
		
		return (downLoader != null )? downLoader.getTaskId() : -1;
	}
}
