package selmeren.viewimage;

/**
 * One item of a MediaSet.
 */
public class MediaItem {
    public boolean isVideo() {
        return false;
    }
}
