package selmeren.viewimage;

/**
 * A picture given by path: a server image name or a full URL.
 */
public class LargeImgMedia extends MediaItem {
    public String path;
    public boolean hasCurrentItem;
}
