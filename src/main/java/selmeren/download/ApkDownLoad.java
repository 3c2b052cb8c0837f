/*
 * Downloads one file over HTTP GET into the APK directory and reports start, progress, success,
 * cancel and error to an optional listener. The body is streamed into a temporary "_wytmp" file
 * beside the final path. That file is renamed into place only when reading ends without a cancel
 * or an exception. download runs synchronously on the caller's thread and stops early when the
 * thread-pool job is cancelled. Each instance takes its id from a shared static counter at
 * construction.
 */
package selmeren.download;

import android.app.Notification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import selmeren.data.RecommendData;
import selmeren.net.WYHttpBase;
import selmeren.threadpool.WYThreadPool;
import selmeren.util.SelmeRenUtil;

public class ApkDownLoad extends WYHttpBase {

	protected String url = "";

	protected String logTag = "ApkDownLoad" ;

	private int taskId = -1;

	private ApkDownLoadListener listener = null;

	private RecommendData recommendData = null;

	private Notification notification = null;

	private long lastProgressTime = 0;

	/**
	 * Shared by all instances; allocateId pre-increments it, so the first instance constructed
	 * gets id 1.
	 */
	public static int instanceCount = 0 ;
	
	public ApkDownLoad(ApkDownLoadListener listener,
			String strURL) {

		this.listener = listener;
		this.url = strURL;
		this.taskId = allocateId();
	}

	/**
	 * The URL comes from the recommend data; with null data it stays empty, and download returns
	 * at once without any callback.
	 */
	public ApkDownLoad(ApkDownLoadListener listener, RecommendData info) {
		this.listener = listener;
		this.recommendData = info;
		if (this.recommendData != null)
			this.url = this.recommendData.downloadUrl;
		this.taskId = allocateId();
	}

	public int getTaskId() {
		return taskId;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;

	}

	public void download(WYThreadPool.JobContext job) {

		String localPath = "";
		File apkFile = null;
		File apkTmpFile = null;

		// A null or empty URL returns before onStart, so the listener is never called.
		if (this.url == null || this.url.length() <= 0) {
			return;
		}

		if (this.listener != null) {
			this.listener.onStart(this, null);
		}

		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;

		try {
			conn = super.openConnection2(url);
			conn.setConnectTimeout(30 * 1000); /*
												 * milliseconds
												 */
			conn.setReadTimeout(30 * 1000);

			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			// 取得相应的状态代码，成功200 或者 失败 400,401,404,500等
			int response_header = conn.getResponseCode();
			if (HttpURLConnection.HTTP_OK == response_header) {

				long length = conn.getContentLength();

				is = conn.getInputStream();

				// Called before the path is built; its return value is not used here.
				SelmeRenUtil.getApkDir();
				localPath = getLocalPath();
				String tmpPath = localPath + "_wytmp";
				apkTmpFile = new File(tmpPath);
				// Any leftover temp file from an earlier attempt is deleted first, and the stream
				// is opened with append false, so old bytes are never kept.
				if (apkTmpFile.exists()) {
					apkTmpFile.delete();
				}
				apkTmpFile.createNewFile();
				fos = new FileOutputStream(apkTmpFile, false);

				long readsize = 0 ;
				// getContentLength gives -1 when the server sends no length; that case and zero
				// both go to onError with "length <= 0".
				if (length > 0) {

					if (this.listener != null) {
						this.listener.onProgress(this, 0, length,
								null);
					}

					byte[] data = new byte[1024];
					int len;
					// A null job means no cancellation check. Otherwise the loop stops when the
					// job is cancelled or when read returns 0 or -1 at the end of the stream.
					while ((job == null) || !job.isCancelled()) {
						len = is.read(data);
						if (len<=0) {
							break;
						}
						
						readsize += len ;

						fos.write(data, 0, len);

						long nowTime = System.currentTimeMillis();
						// Progress is throttled to more than 500 ms apart, and lastProgressTime
						// starts at 0, so the first chunk reports at once. Example: after a report
						// at t=1000, a chunk at 1300 is skipped (300 ms) and one at 1600 reports
						// (600 ms).
						if ((nowTime - this.lastProgressTime) > 500) {
							this.lastProgressTime = nowTime;
							if (this.listener != null) {
								this.listener.onProgress(this, readsize, length,
										null);
							}
						}
					}

					fos.flush();

					// Cancellation is checked after the loop; a cancelled job leaves the temp file
					// on disk and the final file untouched.
					if( job != null && job.isCancelled() )
					{
						if (this.listener != null) {
							this.listener.onCancel(this, null);
						}

					}
					else
					{
						// Any existing final file is deleted before the rename. If the temp file
						// still exists afterward, the rename did not happen and the temp file is
						// deleted.
						apkFile = new File(localPath);
						if (apkFile.exists()) {
							apkFile.delete();
						}
						
						if (apkTmpFile.exists()) {
							apkTmpFile.renameTo(apkFile);
						}
						if (apkTmpFile.exists()) {
							apkTmpFile.delete();

						}
						 
						if (this.listener != null) {
							this.listener.onSuccess(this, null);
						}						
					}
					
				} else {
					if (this.listener != null) {
						this.listener.onError(this, "length <= 0");
					}
				}
			}
			else
			{
				if (this.listener != null) {
					this.listener.onError(this, "getResponseCode err");
				}				
			}
		} catch (Exception e) {
			// Any exception, such as a 30 s connect or read timeout, is passed to onError as the
			// param.
			if (this.listener != null) {
				this.listener.onError(this, e);
			}
		} finally {
			// Closes the input stream, then the file, then disconnects; failures while closing are
			// ignored.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception e) {
			}
		}
	}

	public synchronized int allocateId() {
		return (++ApkDownLoad.instanceCount);
	}

	public Notification getNotification() {
		return this.notification;
	}

	public String getUrl()
	{
		return this.url;
	}
	
	/**
	 * Joins the APK directory and a file name computed from the URL, using the URL held at call
	 * time.
	 */
	public String getLocalPath() {
		
		
		String localPath = SelmeRenUtil.getApkDir()
				+ File.separator + SelmeRenUtil.getApkFileName(this.url);
		
		return localPath;
	}
}
