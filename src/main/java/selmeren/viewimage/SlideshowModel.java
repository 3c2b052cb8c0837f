package selmeren.viewimage;

/**
 * Source of slides for the slideshow. The slideshow never starts (ViewImageAty.isSlideshow is
 * never set); only what ViewImageAty compiles against is here.
 */
interface SlideshowModel {
    int getIndex();

    void setIndex(int index);

    void setListener(SlideChangeListener listener);

    void pause();

    void resume();
}
