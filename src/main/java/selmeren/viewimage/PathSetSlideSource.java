package selmeren.viewimage;

/**
 * Slide source over a media set, for the slideshow, which never starts (ViewImageAty.isSlideshow
 * is never set).
 */
class PathSetSlideSource {
    PathSetSlideSource(MediaSet mediaSet, boolean repeat) {
    }
}
