package selmeren.viewimage;

import android.graphics.Bitmap;

/**
 * Slideshow model over a slide source. The slideshow never starts (ViewImageAty.isSlideshow is
 * never set), so it loads no slides.
 */
class SlideshowDataAdapter implements SlideshowModel {
    public static class Slide {
        public Bitmap bitmap;
    }

    private int index;

    SlideshowDataAdapter(ViewImageAty activity, PathSetSlideSource source, int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setListener(SlideChangeListener listener) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
