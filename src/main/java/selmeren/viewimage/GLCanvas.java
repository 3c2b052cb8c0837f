package selmeren.viewimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Stand-in for the OpenGL canvas of the renderer host (not rebuilt here): the few calls the views
 * make, done on an android.graphics.Canvas.
 */
public class GLCanvas {
    private final Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mSource = new RectF();

    public GLCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    public void save(int saveFlags) {
        mCanvas.save();
    }

    public void restore() {
        mCanvas.restore();
    }

    public void translate(float x, float y, float z) {
        mCanvas.translate(x, y);
    }

    public void rotate(float angle, float x, float y, float z) {
        mCanvas.rotate(angle);
    }

    /**
     * A GL tile texture has a 1-pixel border that the callers step over; a Tile bitmap here has
     * none, so the source is moved back by it.
     */
    public void drawTexture(BitmapTexture texture, RectF source, RectF target) {
        Bitmap bitmap = texture.getBitmap();
        if (bitmap == null) return;
        mSource.set(source);
        if (texture instanceof Tile) {
            mSource.offset(-1, -1);
        }
        mCanvas.save();
        mCanvas.clipRect(target);
        mMatrix.setRectToRect(mSource, target, Matrix.ScaleToFit.FILL);
        mCanvas.drawBitmap(bitmap, mMatrix, mPaint);
        mCanvas.restore();
    }
}
