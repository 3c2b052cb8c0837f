package selmeren.imgloader;

/**
 * Class that maintains the ImgLoaderRunnable objects.
 */
public class ImgLoaderThreadPool {

	private ImgLoaderRunnable[] workers;
	private ImgLoadNotifier notifier;
	
	/**
	 * Class constructor.
	 * @param thread_pool_size Number of worker threads.
	 * @param cb ImgLoadNotifier object.
	 */
	public ImgLoaderThreadPool(int thread_pool_size,ImgLoadNotifier cb) {
		workers = new ImgLoaderRunnable[thread_pool_size];
		this.notifier = cb;
	}
	
	/**
	 * Start worker threads for the ImgLoader object.
	 */
	public void startWorkers() {
		for( int i = 0; i < workers.length; i++ ) {
			workers[i] = new ImgLoaderRunnable(this.notifier);
			Thread t = new Thread(workers[i]);
			t.start();
		}
	}
}
