package selmeren.viewimage.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs on background threads. A job may run until it is cancelled, so threads are not
 * limited.
 */
public class ThreadPool {
    public interface Job {
        Object run(JobContext jc);
    }

    public interface JobContext {
        boolean isCancelled();
    }

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public Future submit(Job job) {
        Future future = new Future(job);
        mExecutor.execute(future);
        return future;
    }
}
