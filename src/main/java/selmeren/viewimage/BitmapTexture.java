package selmeren.viewimage;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Stand-in for the OpenGL bitmap texture of the renderer host (not rebuilt here): it only holds
 * the bitmap. recycle drops it without recycling it, since the loader may still cache it.
 */
public class BitmapTexture {
    protected Bitmap mBitmap;

    public BitmapTexture(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    public void draw(GLCanvas canvas, int x, int y, int w, int h) {
        canvas.drawTexture(this, new RectF(0, 0, getWidth(), getHeight()), new RectF(x, y, x + w, y + h));
    }

    public void recycle() {
        mBitmap = null;
    }
}
