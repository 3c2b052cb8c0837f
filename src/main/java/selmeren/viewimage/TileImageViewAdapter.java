/*
 * Serves tiles and image metrics from in-memory bitmaps. A preview bitmap is returned as the
 * whole-image texture, and tiles are cropped and downscaled from the full bitmap once it is set.
 * setPreview must come before setFullImage, because the level count is computed from full width
 * over preview width. clearBitmaps resets everything, and markLoaded and setRequestCancelled set
 * flags that the view side reads.
 */
package selmeren.viewimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class TileImageViewAdapter implements TileImageView.Model {

    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    protected Bitmap previewBitmap;
    protected int fullWidth;
    protected int fullHeight;
    protected Bitmap fullBitmap;
    protected int previewLevelCount;

    protected String fullPath = null;
    protected String previewPath = null;

    protected boolean loadingDone;
    protected boolean requestCancelled;

    private Matrix scaleMatrix = new Matrix();


    int decodeCount = 0;

    /**
     * Returns ceil(log2(full width / preview width)), never below 0. For example, 4000 over 1000
     * gives 4 and so 2 levels. It reads previewBitmap, so setPreview must have run first.
     */
    private int computeLevelCount() {
        int mFullWidth = fullWidth;
        int mScaledWidth = previewBitmap.getWidth();
        return Math.max(0, Utils.ceilLog2((float) mFullWidth / mScaledWidth));
    }


    /**
     * Returns null until the full bitmap is set. The tile covers tileSize << level image pixels
     * from (xIndex, yIndex), clipped to the image, and the assertion fails if the tile lies wholly
     * outside it. The crop is scaled by 1 / 2^level; for example, at level 1 a 1020-pixel region
     * becomes 510. It is then drawn into an RGB_565 tile, so edge tiles are only partly filled.
     */
    @Override
    public synchronized Bitmap createTileBitmap(
            int levelCount, int xIndex, int yIndex, int tileSize) {
        if (fullBitmap == null) {
            return null;
        }
        int size = tileSize << levelCount;
        Rect dstRect = this.dstRect;
        Rect srcRect = this.srcRect;

        dstRect.set(xIndex, yIndex, xIndex + size, yIndex + size);
        srcRect.set(0, 0, fullWidth, fullHeight);
        boolean t = srcRect.intersect(dstRect);
        Utils.assertTrue(t);

        Bitmap temp;
        synchronized (fullBitmap) {
            switch (1 << levelCount) {
                case 1:
                    scaleMatrix.setScale(1.0f, 1.0f);
                    break;
                case 2:
                    scaleMatrix.setScale(0.5f, 0.5f);
                    break;
                case 4:
                    scaleMatrix.setScale(0.25f, 0.25f);
                    break;
                case 8:
                    scaleMatrix.setScale(0.125f, 0.125f);
                    break;
            }
            temp = Bitmap.createBitmap(fullBitmap, srcRect.left, srcRect.top, srcRect.right - srcRect.left,
                    srcRect.bottom - srcRect.top, scaleMatrix, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(
                tileSize, tileSize, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(temp,
                (srcRect.left - dstRect.left) >> levelCount,
                (srcRect.top - dstRect.top) >> levelCount, null);
        temp.recycle();
        return bitmap;
    }

    public synchronized void clearBitmaps() {
        previewBitmap = null;
        fullWidth = 0;
        fullHeight = 0;
        previewLevelCount = 0;

        fullBitmap = null;
        loadingDone = false;

    }

    /**
     * Resets the full bitmap and level count until setFullImage supplies them. A null bitmap
     * throws.
     */
    public synchronized void setPreview(Bitmap bitmap, int fullWidth, int fullHeight) {
        previewBitmap = (Bitmap) Utils.requireNonNull(bitmap);
        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        fullBitmap = null;
        previewLevelCount = 0;
        loadingDone = false;
    }

    public synchronized void setFullImage(String url, Bitmap bitmap) {
        fullBitmap = (Bitmap) Utils.requireNonNull(bitmap);
        // These sizes, taken from the full bitmap, replace the ones passed to setPreview.
        fullWidth = bitmap.getWidth();
        fullHeight = bitmap.getHeight();
        previewLevelCount = computeLevelCount();
        loadingDone = false;
        this.fullPath = url;
    }

    public void setRequestCancelled(boolean t) {
        requestCancelled = t;
    }

    public void markLoaded() {
        loadingDone = true;
    }


    /**
     * Returns the preview, not the full bitmap; the view uses it as its low-resolution texture.
     */
    @Override
    public Bitmap getFullBitmap() {
        return previewBitmap;
    }

    @Override
    public int getHeight() {
        return fullHeight;
    }

    @Override
    public int getWidth() {
        return fullWidth;
    }

    @Override
    public int getLevelCount() {
        return previewLevelCount;
    }

    @Override
    public boolean isLoadingDone() {
        return loadingDone;
    }

    @Override
    public boolean isRequestCancelled() {
        return requestCancelled;
    }

}
