package selmeren.viewimage;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the renderer host's texture upload step (not rebuilt here). Decoded tiles are taken
 * over in TileImageView.drawTile, so this only asks for a new frame on the UI thread.
 */
class TileUploadTask implements Runnable {
    final AtomicBoolean mActive = new AtomicBoolean(false);
    private final TileImageView mView;

    TileUploadTask(TileImageView view) {
        mView = view;
    }

    @Override
    public void run() {
        mActive.set(false);
        mView.invalidate();
    }
}
