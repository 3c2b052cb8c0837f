package selmeren.viewimage;

import android.graphics.Bitmap;

/**
 * A square of the image at one level, decoded off the UI thread and then taken over as the
 * texture's bitmap. A new tile starts ACTIVATED (0x01), ready to be queued.
 */
class Tile extends BitmapTexture {
    static final int SIZE = 510;

    private final TileImageView mView;
    int mX;
    int mY;
    int mTileLevel;
    volatile int mTileState = 0x01;
    volatile Bitmap mDecodedBitmap;

    Tile(TileImageView view, int x, int y, int level) {
        super(null);
        mView = view;
        update(x, y, level);
    }

    /**
     * Moves the tile to another place; its old content is dropped, its state is kept.
     */
    void update(int x, int y, int level) {
        mX = x;
        mY = y;
        mTileLevel = level;
        mBitmap = null;
    }

    boolean isContentValid(GLCanvas canvas) {
        return mBitmap != null;
    }

    void updateContent(GLCanvas canvas) {
        mBitmap = mDecodedBitmap;
        mDecodedBitmap = null;
    }

    /**
     * The tile one level up that covers this one, or null at the top level.
     */
    Tile getParentTile() {
        if (mTileLevel + 1 >= mView.mLevelCount) return null;
        int size = SIZE << (mTileLevel + 1);
        int x = size * (mX / size);
        int y = size * (mY / size);
        return mView.getTile(x, y, mTileLevel + 1);
    }

    /**
     * Runs on the decode thread.
     */
    boolean decode() {
        try {
            mDecodedBitmap = mView.mModel.createTileBitmap(mTileLevel, mX, mY, SIZE);
        } catch (Throwable t) {
            return false;
        }
        return mDecodedBitmap != null;
    }

    @Override
    public void recycle() {
        mBitmap = null;
        mDecodedBitmap = null;
    }
}
