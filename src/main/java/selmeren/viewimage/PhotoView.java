package selmeren.viewimage;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The paged photo. The picture is fitted to the view; a horizontal swipe turns to the next or
 * previous picture, a double tap switches between fit and full resolution, and while zoomed a drag
 * moves the picture.
 */
class PhotoView extends TileImageView {
    private final ViewImageAty activity;
    private final GestureDetector gestureDetector;
    private PhotoListener listener;
    private boolean zoomed;
    private float downX;

    PhotoView(ViewImageAty activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                toggleZoom(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomed) {
                    moveBy(distanceX, distanceY);
                }
                return true;
            }
        });
    }

    void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    void setCurrentIndex(int index) {
        ((PhotoDataAdapter) mModel).moveTo(index);
    }

    /**
     * The picture is chosen by index; a path is not used.
     */
    void setPath(String path) {
    }

    void pause() {
        recycle();
    }

    @Override
    public void resume() {
        super.resume();
    }

    void stop() {
    }

    void destroy() {
        recycle();
    }

    /**
     * Called by the adapter on the UI thread when a new picture is set.
     */
    void notifyImageChange() {
        refreshModel();
        fit();
    }

    @Override
    protected void onLayout(boolean changeSize, int left, int top, int right, int bottom) {
        super.onLayout(changeSize, left, top, right, bottom);
        if (changeSize) {
            fit();
        }
    }

    @Override
    protected boolean onTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (!zoomed && Math.abs(dx) > getWidth() / 5f) {
                    turnPage(dx < 0 ? 1 : -1);
                }
                break;
        }
        return true;
    }

    private void turnPage(int step) {
        PhotoDataAdapter adapter = (PhotoDataAdapter) mModel;
        int index = adapter.getCurrentIndex() + step;
        if (index >= 0 && index < adapter.getCount()) {
            setCurrentIndex(index);
        }
    }

    private float fitScale() {
        return Math.min((float) getWidth() / mContentWidth, (float) getHeight() / mContentHeight);
    }

    private void fit() {
        zoomed = false;
        if (mContentWidth <= 0 || mContentHeight <= 0 || getWidth() == 0 || getHeight() == 0) return;
        setScaleAndRotation(mContentWidth / 2, mContentHeight / 2, fitScale(), 0);
    }

    /**
     * Zooms to full resolution (at least twice the fit) around the tapped point, or back to fit.
     */
    private void toggleZoom(float x, float y) {
        if (zoomed || mContentWidth <= 0 || mContentHeight <= 0) {
            fit();
            return;
        }
        int centerX = Math.round(mCenterX + (x - getWidth() / 2f) / mScale);
        int centerY = Math.round(mCenterY + (y - getHeight() / 2f) / mScale);
        zoomed = true;
        setScaleAndRotation(Utils.clampInt(centerX, 0, mContentWidth), Utils.clampInt(centerY, 0, mContentHeight),
                Math.max(1f, fitScale() * 2), 0);
    }

    private void moveBy(float distanceX, float distanceY) {
        int centerX = Math.round(mCenterX + distanceX / mScale);
        int centerY = Math.round(mCenterY + distanceY / mScale);
        setScaleAndRotation(Utils.clampInt(centerX, 0, mContentWidth), Utils.clampInt(centerY, 0, mContentHeight),
                mScale, 0);
    }
}
