package selmeren.viewimage;

/**
 * Listener that ViewImageAty gives the photo view; no photo event needs the activity.
 */
class PhotoListener {
    PhotoListener(ViewImageAty activity) {
    }
}
