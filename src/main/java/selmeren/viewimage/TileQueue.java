package selmeren.viewimage;

import java.util.ArrayDeque;

/**
 * FIFO of tiles; the callers hold the TileImageView lock.
 */
class TileQueue {
    private final ArrayDeque<Tile> mTiles = new ArrayDeque<Tile>();

    /**
     * Returns true if the queue was empty before.
     */
    boolean push(Tile tile) {
        boolean wasEmpty = mTiles.isEmpty();
        mTiles.addLast(tile);
        return wasEmpty;
    }

    Tile pop() {
        return mTiles.pollFirst();
    }

    void clean() {
        mTiles.clear();
    }
}
