package selmeren.viewimage;

/**
 * Stand-in for the renderer host's slideshow overlay (not rebuilt here): a GLView that only holds
 * the slideshow view. The slideshow never starts (ViewImageAty.isSlideshow is never set).
 */
class SlideshowOverlayView extends GLView {
    SlideshowOverlayView(ViewImageAty activity) {
    }
}
