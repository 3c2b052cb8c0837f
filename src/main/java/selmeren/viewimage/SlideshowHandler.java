package selmeren.viewimage;

import android.os.Handler;

/**
 * Handler for the slideshow's messages 100 and 101. The slideshow never starts
 * (ViewImageAty.isSlideshow is never set), so no message is ever sent; ViewImageAty only removes
 * them.
 */
class SlideshowHandler extends Handler {
    SlideshowHandler(ViewImageAty activity, GLRootView root) {
        super();
    }
}
