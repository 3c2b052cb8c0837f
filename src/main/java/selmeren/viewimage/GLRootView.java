package selmeren.viewimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the OpenGL surface of the renderer host (not rebuilt here): an ordinary View that
 * draws its GLView content pane on a Canvas, lays it out at its own size and passes it touches.
 * Idle listeners are posted to the UI thread.
 */
public class GLRootView extends View {
    private GLView mContentView;

    public GLRootView(Context context) {
        super(context);
    }

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentPane(GLView content) {
        mContentView = content;
        content.attach(this);
        if (getWidth() > 0) {
            content.layout(0, 0, getWidth(), getHeight());
        }
        invalidate();
    }

    public void addOnGLIdleListener(Runnable listener) {
        post(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mContentView != null) {
            mContentView.layout(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (mContentView != null) {
            mContentView.render(new GLCanvas(canvas));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mContentView != null) {
            mContentView.dispatchTouch(event);
        }
        return true;
    }
}
