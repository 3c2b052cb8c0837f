package selmeren.viewimage;

import selmeren.viewimage.threadpool.ThreadPool;

/**
 * Decodes the tiles queued on the view until cancelled, waiting on the view while the queue is
 * empty.
 */
class TileDecodeJob implements ThreadPool.Job {
    private final TileImageView mView;

    TileDecodeJob(TileImageView view) {
        mView = view;
    }

    @Override
    public Object run(ThreadPool.JobContext jc) {
        while (!jc.isCancelled()) {
            Tile tile;
            synchronized (mView) {
                tile = mView.mDecodeQueue.pop();
                if (tile == null && !jc.isCancelled()) {
                    Utils.waitUninterruptibly(mView);
                }
            }
            if (tile != null && mView.finishUpload(tile)) {
                mView.queueUpload(tile);
            }
        }
        return null;
    }
}
