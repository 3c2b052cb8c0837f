package selmeren.viewimage;

/**
 * Told by PhotoDataAdapter when the shown picture changes; updates the activity's index, item and
 * page text.
 */
class DataListener {
    private final ViewImageAty activity;

    DataListener(ViewImageAty activity) {
        this.activity = activity;
    }

    void onPhotoChanged(int index, MediaItem item) {
        activity.currentIndex = index;
        activity.setCurrentItem(item);
        activity.updatePageText();
    }
}
