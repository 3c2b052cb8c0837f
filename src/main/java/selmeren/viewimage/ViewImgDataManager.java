/*
 * Process-wide holder for the items to show, the starting position and a flag, passed to the
 * viewer through setData and reset by clear. ViewImgPathSet reads each item as a path string.
 */
package selmeren.viewimage;

import java.util.ArrayList;

import selmeren.util.SelmeRenUtil;

public class ViewImgDataManager {

    private static ViewImgDataManager instance = null;

    public ArrayList items = null;
    public int currentPosition = -1;
    public boolean hasCurrentItem = false;

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized ViewImgDataManager getInstance() {
        if (instance == null) {
            instance = new ViewImgDataManager();
        }
        return instance;
    }

    public void setData(ArrayList items, int pos, boolean hasCurrentItem) {
        this.items = items;
        this.currentPosition = pos;
        this.hasCurrentItem = hasCurrentItem;
    }

    public void clear() {
        this.items = null;
        this.currentPosition = -1;
        this.hasCurrentItem = false;
    }

    /**
     * True only for a non-empty list and a position within [0, size).
     */
    public boolean isValidPosition() {
        return SelmeRenUtil.isNotEmpty(this.items) && this.currentPosition >= 0 && this.currentPosition < this.items.size();
    }
}
