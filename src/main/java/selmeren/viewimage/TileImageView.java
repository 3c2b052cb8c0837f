/*
 * Renders a large image at a given center, scale and rotation by drawing square tiles decoded from
 * a Model at a chosen level of detail. While tiles load, it falls back to coarser tiles or to a
 * low-resolution whole-image texture. setScaleAndRotation, onLayout and refreshModel feed
 * updateTiles, which picks the level, computes the visible range and offsets, drops tiles outside
 * the kept levels and requests new ones into mTiles. Each frame, render walks that range through
 * drawTile, which queues undecoded tiles for a background TileDecodeJob and uploads at most
 * UPLOAD_LIMIT decoded tiles. Tile state moves from activated to queued, decoding, then decoded or
 * failed, and finally recycled; the decode-side changes synchronize on the view.
 */
package selmeren.viewimage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import selmeren.viewimage.threadpool.Future;
import selmeren.viewimage.threadpool.ThreadPool;
import selmeren.viewimage.threadpool.ViewImageThreadPool;

/**
 * Draws a given image with scaling and rotation. It decodes
 * large images into smaller tiles to maintain a moderate memory footprint.
 */
public class TileImageView extends GLView {

    /**
     * A tile is TILE_SIZE pixels square in its own level, but at level L it covers TILE_SIZE << L
     * image pixels, for example 2040 at level 2.
     */
    private static final int TILE_SIZE = 510;
    /**
     * render resets mDrawQuota to this each frame. Any decoded tiles beyond the quota leave
     * mAllTilesReady false, so they are uploaded on later frames.
     */
    private static final int UPLOAD_LIMIT = 1;

    /**
     * Set by recycle; resume checks it to rebuild the tiles and the main texture.
     */
    private boolean mRecycled;

    /**
     * The source of image metrics and tile bitmaps. createTileBitmap receives a level and a tile's
     * top-left image coordinates, which are multiples of TILE_SIZE << level from the range loops.
     * getLevelCount is the level at which the whole-image texture is drawn instead of tiles.
     */
    public interface Model {
        public Bitmap createTileBitmap(int level, int x, int y, int tileSize);

        public Bitmap getFullBitmap();

        public int getHeight();

        public int getWidth();

        public int getLevelCount();

        public boolean isLoadingDone();

        public boolean isRequestCancelled();
    }

    Model mModel;
    protected int mLevelCount; // cached from mModel.getLevelCount()
    /**
     * Texture made from the model's getFullBitmap. It is drawn alone at level mLevelCount, and
     * drawTile draws it under tiles that have no valid content.
     */
    protected BitmapTexture mmainTexture;

    // The size of the full image.
    protected int mContentWidth = -1;
    protected int mContentHeight = -1;

    // The position in the view where drawing of the tiles (or of mmainTexture) starts.
    private int mOffsetX;
    private int mOffsetY;

    /**
     * View pixels per image pixel; mOffsetX is computed as width / 2 - centerX * mScale at the
     * full-image level.
     */
    protected float mScale;
    protected int mRotation;

    // The image point shown at the center of the view.
    protected int mCenterX;
    protected int mCenterY;

    private final RectF mSourceRect = new RectF();
    private final RectF mTargetRect = new RectF();

    /**
     * Current detail level: 0 is full resolution, and each level up halves it.
     */
    int mLevel = 0;

    /**
     * Tiles of the kept levels, keyed by makeTileKey(x, y, level).
     */
    private final HashMap<Long, Tile> mTiles = new HashMap<Long, Tile>();
    // The following three queues are guarded by TileImageView.this
    private TileQueue mRecycledQueue = new TileQueue();
    private TileQueue mUploadQueue = new TileQueue();
    TileQueue mDecodeQueue = new TileQueue();

    private final Rect mTmpRect = new Rect();
    /**
     * Image-space ranges for the at most two levels kept by updateTiles, indexed by level - start.
     */
    private final Rect mTileRange[] = new Rect[]{new Rect(), new Rect()};

    private int mDrawQuota;
    /**
     * drawTile clears this when a visible tile is still pending, which makes render schedule
     * another frame.
     */
    private boolean mAllTilesReady;

    /**
     * Tile ranges depend on the view's width and height, so they are recomputed whenever the size
     * changes.
     */
    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right,
                            int bottom) {
        super.onLayout(changeSize, left, top, right, bottom);
        if (changeSize) {
            updateTiles(mCenterX, mCenterY, mScale, mRotation);
        }
    }

    /**
     * Reuses a tile from the recycled queue, resetting its state and coordinates, and constructs a
     * new one only when the queue is empty.
     */
    private synchronized Tile obtainTile(int x, int y, int level) {
        Tile tile = mRecycledQueue.pop();
        if (tile != null) {
            tile.mTileState = STATE_ACTIVATED;
            tile.update(x, y, level);
        } else {
            tile = new Tile(this, x, y, level);
        }
        return tile;
    }

    /**
     * A null bitmap releases the texture, and a different bitmap replaces it. The same bitmap
     * keeps the existing texture object.
     */
    private void updateTexture(Bitmap bitmap) {
        if (bitmap == null) {
            if (mmainTexture != null) {
                mmainTexture.recycle();
            }
            mmainTexture = null;
        } else if (mmainTexture != null) {
            if (mmainTexture.getBitmap() != bitmap) {
                mmainTexture.recycle();
                mmainTexture = new BitmapTexture(bitmap);
            }
        } else {
            mmainTexture = new BitmapTexture(bitmap);
        }
    }

    /**
     * Computes the image rectangle covered by the view. The view size is rotated by -rotation to
     * get its axis-aligned bounds in view pixels, which are divided by scale and centered on
     * (centerX, centerY). Left and top snap down to a multiple of the tile unit, and right and
     * bottom are clipped to the content size. Example: a 1080×1920 view at rotation 0, scale 0.5,
     * center (2000, 3000), level 1 gives left 920, top 1080, right 3080 and bottom 4920. Since
     * unit is 1020, the range becomes (0, 1020, 3080, 4920).
     */
    private void calculateScaledTileRange(
            Rect range, int centerX, int centerY, int level, float scale, int rotation) {
        // Calculate the tile bounds in the unrotated image coordinate.
        double radians = Math.toRadians(-rotation);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);

        int width = getWidth();
        int height = getHeight();

        // These are the bounding box of the view rotated about its center. At 90 degrees cos is 0,
        // so boundX equals the view height.
        int boundX = (int) Math.ceil(Math.max(
                Math.abs(cos * width - sin * height),
                Math.abs(cos * width + sin * height)));
        int boundY = (int) Math.ceil(Math.max(
                Math.abs(sin * width + cos * height),
                Math.abs(sin * width - cos * height)));
        int left = (int) Math.floor(centerX - boundX / (2f * scale));
        int top = (int) Math.floor(centerY - boundY / (2f * scale));
        int right = (int) Math.ceil(left + boundX / scale);
        int bottom = (int) Math.ceil(top + boundY / scale);

        int unit = TILE_SIZE << level;
        range.set(
                Math.max(0, left / unit * unit),
                Math.max(0, top / unit * unit),
                Math.min(mContentWidth, right),
                Math.min(mContentHeight, bottom));
    }

    /**
     * Uses scale 1 / 2^(level+1), the lower edge of the scales at which updateTiles picks this
     * level. The range therefore covers what is visible at any such scale, which is twice the view
     * extent when the scale is at the top of the band.
     */
    private void calculateTileRange(
            Rect range, int centerX, int centerY, int level, int rotation) {
        calculateScaledTileRange(range, centerX, centerY, level, 1.0f / (1 << (level + 1)), rotation);
    }

    // Walks up to the nearest ancestor tile with valid content and draws the matching part of it.
    static boolean drawFallbackTile(Tile tile, GLCanvas canvas, RectF src, RectF target) {
        // A parent covers 2×2 children at half resolution. Each step therefore maps src into the
        // parent's square: it halves for a left or upper child, or adds TILE_SIZE and then halves
        // for a right or lower one. For example, 0..510 in a right child becomes 255..510. This
        // mutates src, so drawTile resets its source before using it again.
        while (!tile.isContentValid(canvas)) {
            Tile parent = tile.getParentTile();
            // Reaching the root with no valid content returns false, and drawTile then uses
            // mmainTexture.
            if (parent == null) return false;
            if (tile.mX == parent.mX) { // the left half
                src.left /= 2;
                src.right /= 2;
            } else { // the right half
                src.left = (TILE_SIZE + src.left) / 2;
                src.right = (TILE_SIZE + src.right) / 2;
            }
            if (tile.mY == parent.mY) { // the upper half
                src.top /= 2;
                src.bottom /= 2;
            } else { // the lower half
                src.top = (TILE_SIZE + src.top) / 2;
                src.bottom = (TILE_SIZE + src.bottom) / 2;
            }
            tile = parent;
        }
        src.offset(1, 1); // avoid seam between tiles
        canvas.drawTexture(tile, src, target);
        return true;
    }

    private void updateTiles(int centerX, int centerY, float scale, int rotation) {
        int width = getWidth();
        int height = getHeight();
        // floorLog2(1 / scale) clamped to [0, mLevelCount]. For example, scale 0.3 gives 1/0.3 =
        // 3.33 and level 1, while any scale of 1 or more gives level 0.
        mLevel = Utils.clampInt(Utils.floorLog2(1f / scale), 0, mLevelCount);
        int start;
        if (mLevel != mLevelCount) {
            // mTmpRect is kept after this method, and render iterates it as the drawing range.
            Rect r = mTmpRect;
            calculateScaledTileRange(r, centerX, centerY, mLevel, scale, rotation);
            // Places the range's top-left in view pixels, counting out from the view center by
            // (r.left - centerX) image pixels times scale.
            mOffsetX = Math.round(width / 2f + (r.left - centerX) * scale);
            mOffsetY = Math.round(height / 2f + (r.top - centerY) * scale);
            // When the scale is near this level's upper limit, the finer level is kept too. At
            // level 1 with scale 0.45, 2 × 0.45 = 0.9 > 0.75, so start is 0.
            start = (1 << mLevel) * scale > 0.75f ? mLevel - 1 : mLevel;
        } else {
            // At the full-image level, the two levels below it are kept.
            start = mLevel - 2;
            mOffsetX = Math.round(width / 2f - centerX * scale);
            mOffsetY = Math.round(height / 2f - centerY * scale);
        }
        // Tiles of at most two levels are kept, beginning at start.
        start = Math.max(0, Math.min(start, mLevelCount - 2));
        int end = Math.min(start + 2, mLevelCount);
        for (int i = start; i < end; i++) {
            Rect r = mTileRange[i - start];
            calculateTileRange(r, centerX, centerY, i, rotation);
        }

        // For angles that aren't multiples of 90, the tile set is left unchanged; only the level,
        // offsets and ranges are updated.
        if (rotation % 90 != 0) return;
        // Emptying the queues and resetting mDrawingTiles lets render run one more refreshTiles
        // pass once every visible tile is ready.
        synchronized (this) {
            mDecodeQueue.clean();
            mUploadQueue.clean();
            mDrawingTiles = false;
        }
        Iterator<Map.Entry<Long, Tile>> iter =
                mTiles.entrySet().iterator();
        while (iter.hasNext()) {
            Tile tile = iter.next().getValue();
            int level = tile.mTileLevel;
            // Drops tiles from levels outside [start, end) and tiles whose top-left corner falls
            // outside that level's range.
            if (level < start || level >= end
                    || !mTileRange[level - start].contains(tile.mX, tile.mY)) {
                iter.remove();
                recycleTile(tile);
            }
        }
        for (int i = start; i < end; i++) {
            int size = TILE_SIZE << i;
            Rect r = mTileRange[i - start];
            int top = r.top;
            int bottom = r.bottom;
            // Steps one tile unit at a time from the snapped left and top, so the last tile in a
            // row may extend past right.
            for (int y = top; y < bottom; y += size) {
                int left = r.left;
                int right = r.right;
                for (int x = left; x < right; x += size) {
                    requestTile(x, y, i);
                }
            }
        }
        invalidate();
    }

    private void requestTile(int x, int y, int level) {
        Long key = makeTileKey(x, y, level);
        Tile tile = mTiles.get(key);
        if (tile != null) {
            // A kept tile can still be marked IN_QUEUE after the queues were emptied. Resetting it
            // to ACTIVATED lets activateTile queue it again.
            if (tile.mTileState == STATE_IN_QUEUE) {
                tile.mTileState = STATE_ACTIVATED;
            }
        } else {
            tile = obtainTile(x, y, level);
            mTiles.put(key, tile);
        }
    }

    final Tile getTile(int x, int y, int level) {
        return mTiles.get(makeTileKey(x, y, level));
    }

    private boolean mDrawingTiles;

    /**
     * After a frame in which every visible tile was ready, this queues each tile in mTiles that
     * lacks content, including prefetch-range tiles and the other kept level. mDrawingTiles keeps
     * this to one pass until updateTiles resets it.
     */
    private void refreshTiles(GLCanvas canvas) {
        mDrawingTiles = true;
        for (Tile tile : mTiles.values()) {
            if (!tile.isContentValid(canvas)) {
                activateTile(tile);
            }
        }
    }

    /**
     * Places x from bit 32 upward, y from bit 16 and level in the low bits. For example, (1020,
     * 510, 1) gives (1020 << 32) | (510 << 16) | 1.
     */
    private static Long makeTileKey(int x, int y, int level) {
        long result = x;
        result = (result << 16) | y;
        result = (result << 16) | level;
        return Long.valueOf(result);
    }

    @Override
    protected void render(GLCanvas canvas) {
        mDrawQuota = UPLOAD_LIMIT;
        mAllTilesReady = true;
        int level = mLevel;
        int rotation = mRotation;
        // Rotates around the view center. The restore sits in finally so the canvas state is
        // restored even if drawing throws.
        if (rotation != 0) {
            canvas.save(4);
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            canvas.translate(centerX, centerY, 0);
            canvas.rotate(rotation, 0, 0, 1);
            canvas.translate(-centerX, -centerY, 0);
        }
        try {
            if (level != mLevelCount) {

                // Each tile covers size image pixels and length view pixels; for example, level 1
                // at scale 0.3 gives size 1020 and length 306.
                int size = TILE_SIZE << level;
                float length = size * mScale;
                Rect r = mTmpRect;
                int ty = 0;
                for (int i = r.top; i < r.bottom; i += size, ty++) {
                    float y = mOffsetY + ty * length;
                    int tx = 0;
                    for (int j = r.left; j < r.right; j += size, tx++) {
                        float x = mOffsetX + tx * length;
                        drawTile(canvas, j, i, level, x, y, length);
                    }
                }
            } else if (mmainTexture != null) {
                mmainTexture.draw(canvas, mOffsetX, mOffsetY,
                        Math.round(mContentWidth * mScale),
                        Math.round(mContentHeight * mScale));
            }
        } finally {
            if (rotation != 0) canvas.restore();
        }
        // When everything is ready, refreshTiles runs once. Otherwise invalidate requests another
        // frame so that quota-limited uploads and pending decodes get drawn.
        if (mAllTilesReady) {
            if (!mDrawingTiles) {
                refreshTiles(canvas);
            }
            return;
        } else {
            invalidate();
        }
    }

    /**
     * Draws one tile square at (x, y). A decoded tile is uploaded if quota remains, and a tile not
     * yet decoded is queued; a failed tile does not mark the frame unready. Next it tries the tile
     * or an ancestor, and if that fails it draws the matching region of mmainTexture. For example,
     * with a 1000-wide texture over 4000-wide content, scaleX is 0.25, so a level 2 tile at tx
     * 2040 maps to source x 510..1020.
     */
    public void drawTile(GLCanvas canvas,
                         int tx, int ty, int level, float x, float y, float length) {
        RectF source = mSourceRect;
        RectF target = mTargetRect;
        target.set(x, y, x + length, y + length);
        source.set(0, 0, TILE_SIZE, TILE_SIZE);

        Tile tile = getTile(tx, ty, level);
        if (tile != null) {
            if (!tile.isContentValid(canvas)) {
                if (tile.mTileState == STATE_DECODED) {
                    if (mDrawQuota > 0) {
                        mDrawQuota--;
                        tile.updateContent(canvas);
                    } else {
                        mAllTilesReady = false;
                    }
                } else if (tile.mTileState != STATE_DECODE_FAIL){
                    mAllTilesReady = false;
                    activateTile(tile);
                }
            }

            if (drawFallbackTile(tile, canvas, source, target)) return;
        }
        if (mmainTexture != null) {
            BitmapTexture texture = mmainTexture;
            int size = TILE_SIZE << level;
            float scaleX = (float) texture.getWidth() / mContentWidth;
            float scaleY = (float) texture.getHeight() / mContentHeight;
            source.set(tx * scaleX, ty * scaleY, (tx + size) * scaleX,
                    (ty + size) * scaleY);
            canvas.drawTexture(texture, source, target);
        }
    }

    /**
     * A null model only clears the field; the current tiles, texture and sizes stay as they were.
     */
    public void setModel(Model model) {
        mModel = model;
        if (model != null) {
            refreshModel();
        }
    }

    /**
     * The upload task is added as a GL idle listener only when its mActive flag flips from false
     * to true, so repeated calls while it is active add it once.
     */
    void queueUpload(Tile tile) {
        synchronized (this) {
            mUploadQueue.push(tile);
        }
        if (mTileUploadTask.mActive.compareAndSet(false, true)) {
            getGLRoot().addOnGLIdleListener(mTileUploadTask);
        }
    }

    private final TileUploadTask mTileUploadTask = new TileUploadTask(this);

    /**
     * Returns false without any update when center, scale and rotation are unchanged.
     */
    public boolean setScaleAndRotation(int centerX, int centerY, float scale, int rotation) {
        if (mCenterX == centerX && mCenterY == centerY && mScale == scale && mRotation == rotation) {
            return false;
        }
        mCenterX = centerX;
        mCenterY = centerY;
        mScale = scale;
        mRotation = rotation;
        updateTiles(centerX, centerY, scale, rotation);
        invalidate();
        return true;
    }

    /**
     * Only ACTIVATED tiles are queued, so repeated calls for a tile that is already queued or
     * decoding do nothing. notifyAll wakes threads waiting on this view's monitor when push
     * reports true.
     */
    synchronized void activateTile(Tile tile) {
        if (tile.mTileState == STATE_ACTIVATED) {
            tile.mTileState = STATE_IN_QUEUE;
            if (mDecodeQueue.push(tile)) {
                notifyAll();
            }
        }
    }

    /**
     * Declared before mTileJob because field initializers run in order, and mTileJob submits to
     * this pool during construction.
     */
    private ThreadPool mThreadPool = ViewImageThreadPool.getInstance().getThreadPool();
    private Future mTileJob = mThreadPool.submit(new TileDecodeJob(this));

    // Tile states
    private static final int STATE_ACTIVATED = 0x01;
    private static final int STATE_IN_QUEUE = 0x02;
    private static final int STATE_DECODING = 0x04;
    private static final int STATE_DECODED = 0x08;
    private static final int STATE_DECODE_FAIL = 0x10;
    private static final int STATE_RECYCLING = 0x20;
    private static final int STATE_RECYCLED = 0x40;

    /**
     * The decode step. It claims a queued tile by marking it DECODING and decodes outside the
     * lock, so the synchronized UI-side methods are not blocked. If recycleTile marked the tile
     * RECYCLING in the meantime, the recycle is completed here. It returns true only for a
     * successful decode of a tile that is still wanted.
     */
    boolean finishUpload(Tile tile) {
        synchronized (this) {
            if (tile.mTileState != STATE_IN_QUEUE) {
                return false;
            }
            tile.mTileState = STATE_DECODING;
        }
        boolean hasBeenLoad = tile.decode();
        synchronized (this) {
            if (tile.mTileState == STATE_RECYCLING) {
                tile.mTileState = STATE_RECYCLED;
                tile.mDecodedBitmap = null;
                mRecycledQueue.push(tile);
                return false;
            } else {
                tile.mTileState = hasBeenLoad ? STATE_DECODED : STATE_DECODE_FAIL;
            }
            return hasBeenLoad;
        }
    }


    /**
     * A tile being decoded is still in use by finishUpload, so it is only marked RECYCLING and
     * finishUpload completes the recycle.
     */
    synchronized void recycleTile(Tile tile) {
        if (tile.mTileState == STATE_DECODING) {
            tile.mTileState = STATE_RECYCLING;
            return;
        }
        tile.mTileState = STATE_RECYCLED;
        tile.mDecodedBitmap = null;
        mRecycledQueue.push(tile);
    }

    /**
     * Clears the tiles first so none are kept from the old image. It then reloads the texture,
     * sizes and level count, or zeros them when there is no model, before computing new tiles.
     */
    public void refreshModel() {
        clearTiles();

        if (mModel == null) {
            mmainTexture = null;
            mContentWidth = 0;
            mContentHeight = 0;
            mLevelCount = 0;
        } else {
            updateTexture(mModel.getFullBitmap());
            mContentWidth = mModel.getWidth();
            mContentHeight = mModel.getHeight();
            mLevelCount = mModel.getLevelCount();
        }

        updateTiles(mCenterX, mCenterY, mScale, mRotation);
        invalidate();
    }

    protected synchronized void clearTiles() {
        // Clear the decode and upload queues before recycling the tiles.
        mDecodeQueue.clean();
        mUploadQueue.clean();
        for (Tile tile : mTiles.values()) {
            recycleTile(tile);
        }
        mTiles.clear();
    }

    /**
     * Cancels the decode job and waits for it before releasing tile resources. Zeroing mTmpRect
     * makes render's tile loops draw nothing until updateTiles runs again.
     */
    public void recycle() {
        mRecycled = true;
        if (mTileJob != null) {
            mTileJob.cancel();
            mTileJob.waitDone();
            mTileJob = null;
        }

        for (Tile tile : mTiles.values()) {
            tile.recycle();
        }
        mTmpRect.set(0, 0, 0, 0);

        mTiles.clear();

        synchronized (this) {
            mUploadQueue.clean();
            mDecodeQueue.clean();

            Tile tile = mRecycledQueue.pop();
            while (tile != null) {
                tile.recycle();
                tile = mRecycledQueue.pop();
            }
        }
        updateTexture(null);
    }

    /**
     * Resubmits the decode job dropped by recycle. Only after a recycle does it rebuild the tile
     * set and the main texture.
     */
    public void resume() {
        if (mTileJob == null) {
            mTileJob = mThreadPool.submit(new TileDecodeJob(this));
        }

        if (mRecycled) {
            updateTiles(mCenterX, mCenterY, mScale, mRotation);
            mRecycled = false;
            Bitmap b = mModel != null ? mModel.getFullBitmap() : null;
            updateTexture(b);
        }
    }
}
