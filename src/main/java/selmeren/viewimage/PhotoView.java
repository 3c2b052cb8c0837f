package selmeren.viewimage;

import android.view.MotionEvent;

/**
 * The paged photo. The picture is fitted to the view; a horizontal swipe turns to the next or
 * previous picture.
 */
class PhotoView extends TileImageView {
    private PhotoListener listener;
    private float downX;

    PhotoView(ViewImageAty activity) {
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 5f) {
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
        if (mContentWidth <= 0 || mContentHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        setScaleAndRotation(mContentWidth / 2, mContentHeight / 2, fitScale(), 0);
    }
}
