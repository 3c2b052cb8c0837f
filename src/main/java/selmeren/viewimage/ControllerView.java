package selmeren.viewimage;

/**
 * Stand-in for the renderer host's controller layer (not rebuilt here): a GLView that only holds
 * the photo view. Built in a field initialiser, so it must not touch the Activity's Context.
 */
class ControllerView extends GLView {
    ControllerView(ViewImageAty activity) {
    }
}
