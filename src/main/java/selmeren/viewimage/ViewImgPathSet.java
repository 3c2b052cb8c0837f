/*
 * Presents the data manager's items as a MediaSet, turning each entry, cast to String, into a
 * LargeImgMedia with that path.
 */
package selmeren.viewimage;

import java.util.ArrayList;

public class ViewImgPathSet extends MediaSet{
    @Override
    public int getMediaItemCount() {
        return ViewImgDataManager.getInstance().items.size();
    }

    /**
     * Clamps a negative start to 0 and returns up to count items, or fewer near the end. It
     * returns an empty list when start is past the end, and creates new item objects on every
     * call.
     */
    @Override
    public ArrayList getMediaItem(int startIndex, int count) {
        ArrayList bs = new ArrayList();
        if (startIndex < 0) {
            startIndex = 0;
        }
        int length = ViewImgDataManager.getInstance().items.size();
        while (startIndex < length && bs.size() < count) {
            LargeImgMedia largeImgMedia = new LargeImgMedia();
            largeImgMedia.hasCurrentItem = ViewImgDataManager.getInstance().hasCurrentItem;
            largeImgMedia.path = (String) ViewImgDataManager.getInstance().items.get(startIndex);
            bs.add(largeImgMedia);
            startIndex++;
        }
        return bs;
    }
}
