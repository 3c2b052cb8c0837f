/*
 * Wraps one job for the pool, serving both as the Runnable the executor runs and as the context
 * the job polls for cancellation. The monitor of this object guards mRunner and mDone, so cancel
 * either sees no runner yet or interrupts the running thread. A job cancelled before run starts is
 * never run but is still marked done, which releases waitDone.
 */
package selmeren.viewimage.threadpool;

/**
 * A submitted job. cancel interrupts the job's thread, and waitDone blocks until the job has
 * returned (at once if it never started).
 */
public class Future implements Runnable, ThreadPool.JobContext {
    private final ThreadPool.Job mJob;
    private volatile boolean mCancelled;
    private boolean mDone;
    private Thread mRunner;

    Future(ThreadPool.Job job) {
        mJob = job;
    }

    @Override
    public void run() {
        synchronized (this) {
            if (mCancelled) {
                mDone = true;
                notifyAll();
                return;
            }
            mRunner = Thread.currentThread();
        }
        try {
            mJob.run(this);
        } finally {
            synchronized (this) {
                mRunner = null;
                mDone = true;
                notifyAll();
            }
        }
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    public synchronized void cancel() {
        mCancelled = true;
        if (mRunner != null) {
            mRunner.interrupt();
        }
    }

    public synchronized void waitDone() {
        while (!mDone) {
            try {
                // An interrupt is swallowed here, and waiting goes on until mDone is set.
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
