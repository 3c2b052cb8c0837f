/*
 * Lazily creates one process-wide holder of a ThreadPool; getInstance is synchronized, so
 * concurrent first calls still create only one instance.
 */
package selmeren.viewimage.threadpool;

/**
 * The viewer's shared thread pool.
 */
public class ViewImageThreadPool {
    private static ViewImageThreadPool instance = null;

    private final ThreadPool threadPool = new ThreadPool();

    public static synchronized ViewImageThreadPool getInstance() {
        if (instance == null) {
            instance = new ViewImageThreadPool();
        }
        return instance;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }
}
