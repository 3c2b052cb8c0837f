package selmeren.viewimage;

import java.util.ArrayList;

/**
 * An ordered set of media items.
 */
public abstract class MediaSet {
    public abstract int getMediaItemCount();

    /**
     * Items from start on, of type MediaItem.
     */
    public abstract ArrayList getMediaItem(int start, int count);
}
