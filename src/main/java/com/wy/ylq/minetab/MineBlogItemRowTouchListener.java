/*
 * Gives the view it is set on the SelmeRenUtil touch effect and then leaves the event for other
 * listeners.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemRowTouchListener implements View.OnTouchListener {
    final MineBlogTab$MItemView itemView;
    final MineBlogTab blogTab;

    MineBlogItemRowTouchListener(MineBlogTab$MItemView mItemView, MineBlogTab mYbBlogTab) {
        this.itemView = mItemView;
        this.blogTab = mYbBlogTab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SelmeRenUtil.applyTouchEffect(view, motionEvent);
        // Returning false means the event is not consumed, so clicks on the view still fire.
        return false;
    }
}
