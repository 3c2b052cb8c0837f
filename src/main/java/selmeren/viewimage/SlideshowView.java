package selmeren.viewimage;

import android.graphics.Bitmap;

/**
 * Stand-in for the renderer host's slideshow view (not rebuilt here). The slideshow never starts
 * (ViewImageAty.isSlideshow is never set), so it draws nothing.
 */
class SlideshowView extends GLView {
    void next(Bitmap bitmap, int rotation) {
    }

    void release() {
    }
}
