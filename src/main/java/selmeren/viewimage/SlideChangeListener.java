package selmeren.viewimage;

/**
 * Listens for slide changes in the slideshow, which never starts (ViewImageAty.isSlideshow is never
 * set).
 */
class SlideChangeListener {
    SlideChangeListener(ViewImageAty activity) {
    }
}
