package selmeren.imgloader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.PriorityBlockingQueue;

import selmeren.util.SelmeRenUtil;

/**
 * Singleton in charge of loading images. Instance manages threads that send
 * HTTP requests and track ImgTasks.
 * 加载图片的单例模式。 管理发送 HTTP请求并 跟踪ImgTasks 的线程
 */
public class ImgLoader implements ImgLoadNotifier {

	public static ImgLoader instance = null;

	private Vector notifiers = null; // A Vector is needed to be threadsafe
	private int sequence = 0;
	private PriorityBlockingQueue taskQueue = new PriorityBlockingQueue();
	private Set pendingTasks = Collections.synchronizedSet(new HashSet());

	private ImgLoaderThreadPool thread_pool;

	public ImgLoader() {
		sequence = 0;
		notifiers = new Vector(2);

		// Initialize thread pool to 2 threads
		thread_pool = new ImgLoaderThreadPool(2, this);
	}

	/**
	 *  先判断本地去文件 是否存在， 若cache的额 文件不存在 ，则 下载文件 
	 */
	private Bitmap loadBitmap(String url, Object tag) {
		// Try to get bitmap from local cache
		Bitmap bitmap = SelmeRenUtil.getCachedBitmap(url);

		// If not in cache, submit image loading task
		if (bitmap == null) {
			ImgTask task = new ImgTask(url);
			task.tag = tag;
			
			submitTask(task);
		}

		return bitmap;
	}

	/**
	 * Get instance of class 获取该类的实例
	 * 
	 * @return instance of ImageLoader singleton
	 **/
	public static synchronized ImgLoader getInstance() {
		if (instance == null) {
			instance = new ImgLoader();
			instance.thread_pool.startWorkers();
		}

		return instance;
	}

	/**
	 * Get next sequence number in a thread safe manner. 通过 线程安全的方式获取次数 Sequence
	 * number is used for task prioritization. Synchronized ，
	 * 同步，即若此地方被调用，处理完成后才有返回 给下一次调用使用
	 * 
	 * @return next sequence number
	 **/
	private synchronized int nextSequence() {   // Synchronized 
		return sequence++;
	}

	/**
	 * Remove a ImgTask from the Set of pending image tasks in a thread safe
	 * manner. 移除 等待队列中的任务 通过 线程安全的方式，参见 ImgTask.equals(Object)
	 * 
	 * @param task
	 *            ImgTask to remove.
	 * @return true if task was successfully removed, false otherwise.
	 **/
	private boolean removePending(ImgTask task) {
		return pendingTasks.remove(task);
	}

	/**
	 * Get bitmap from local storage, null if doesn't exist. 返回 Bitmap 从本地文件，注意 仅当此bitmap
	 * 不存在本地 ，去调度下载 http上的文件，下载到本地 ，然后 返回此文件 对应的 Bitmap
	 * 
	 * @param url
	 *            Image URL
	 * @return bitmap or null.
	 **/
	public Bitmap getBitmap(String url) {
		return getBitmapOrNotify(url, null);
	}

	/**
	 * Get bitmap from local storage, null if doesn't exist. 返回 Bitmap
	 * 从本地文件，注意 取得之后在返回
	 * 
	 * @param url
	 *            Image URL
	 * @param _notifier
	 *            Notifier to call when the image has been loaded.
	 * @return bitmap or null.
	 **/
	public Bitmap getBitmapOrNotify(String url, ImgLoadNotifier _notifier) {
		
		Bitmap ret = null ;
		
		if( url != null && (url.length() >= 1 ) )
		{
			ret = loadBitmap(url, null);
			
			if( ret == null )
			{
				this.addNotifier(_notifier);
			}
		}
		return ret;
	}

	public Bitmap getBitmapOrNotifyWithTag(String url, ImgLoadNotifier _notifier ,Object tag) {
		
		Bitmap ret = null ;
		
		if( url != null && (url.length() >= 1 ) )
		{
			ret = loadBitmap(url, tag);
			
			if( ret == null )
			{
				this.addNotifier(_notifier);
			}
		}
		return ret;
	}
	
	/**
	 * Add notifier to notify callback when image download has completed. 加一个
	 * 通知者，当此 图片下载 完成的时候，用于 回调
	 * 
	 * @param _notifier
	 *            ImageLoader object with onLoad() method
	 **/
	public void addNotifier(ImgLoadNotifier _notifier) {

		if ((_notifier != null) && !notifiers.contains(_notifier))
			this.notifiers.add(_notifier);
	}

	/**
	 * 回调功能，当此 下载任务 task 已经 处理完成的时候， 遍历 所有的 通知者， 并 通过接口实现类
	 * 的方式，通知 相关类
	 */
	@Override
	public void onLoaded(ImgTask task) {
		// Download successful, notify callback and remove from pending
		// requests.

		this.removePending(task);

		Enumeration notifiersEnum = ((Vector) this.notifiers.clone()).elements();
		while (notifiersEnum.hasMoreElements()) {
			ImgLoadNotifier _notifier = (ImgLoadNotifier) notifiersEnum
					.nextElement();
			_notifier.onLoaded(task);
		}
	}

	/**
	 * 取得当前的下载任务失败的处理
	 */
	@Override
	public void onError(ImgTask task, String errormsg) {
		// Image download failure callback.
		// Remove from set of pending tasks.
		// Enumerate all notifiers and send image load failure.

		this.removePending(task);

		Enumeration notifiersEnum = ((Vector) this.notifiers.clone()).elements();
		while (notifiersEnum.hasMoreElements()) {
			ImgLoadNotifier _notifier = (ImgLoadNotifier) notifiersEnum
					.nextElement();
			_notifier.onError(task, errormsg);
		}
	}

	/**
	 * Thread synchronized retrieval of a ImgTask from the task queue. If
	 * the priority queue is empty, the set of pending tasks is cleared
	 * before waiting for the next task.
	 * 
	 * @return Available ImgTask; blocks until task is available.
	 * @throws InterruptedException
	 *             Thread was interrupted.
	 */
	public ImgTask takeTask() throws InterruptedException {

		if (taskQueue.size() == 0) {
			// If there are no more tasks to download, but there are tasks in
			// the pending tasks, then clear pending tasks and proceed
			if ((pendingTasks.size() > 0)) {
				pendingTasks.clear();
			}
		}

		ImgTask newTask = (ImgTask) taskQueue.take();

		return newTask;
	}

	/**
	 * Remove notifier from notification list. 从通知清单移除 通知者
	 * @param _notifier
	 *            ImageLoader object with onLoad() method
	 **/
	public void removeNotifier(ImgLoadNotifier _notifier) {
		// Remove notifier from notification list
		this.notifiers.remove(_notifier);
	}

	/**
	 * Set a ImgTask to be downloaded. 设置下载的Task
	 * @param task
	 *            ImgTask for image to be downloaded
	 * @return true if task was accepted, false if task already existed.
	 **/
	public boolean submitTask(ImgTask task) {
		boolean ret = false;
		if (pendingTasks.add(task)) {
			// Assign a sequence number to this ImgTask.
			// This will make sure non-prioritized tasks will execute FIFO
			task.boostPriority(this.nextSequence());
			taskQueue.offer(task);
			ret = true;
		}

		return ret;
	}
}
