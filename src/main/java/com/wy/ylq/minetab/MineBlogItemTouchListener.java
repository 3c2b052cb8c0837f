/*
 * Runs the SelmeRenUtil touch effect on each touch event of its view and then lets normal touch
 * handling go on.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemTouchListener implements View.OnTouchListener {

    final MineBlogTab$MItemView itemView;

    final MineBlogTab blogTab;

    MineBlogItemTouchListener(MineBlogTab$MItemView mItemView, MineBlogTab mineBlogTab) {
        super();
        this.itemView = mItemView;
        this.blogTab = mineBlogTab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SelmeRenUtil.applyTouchEffect(view, motionEvent);
        // Returning false hands the event back to the view, so its click listener still receives
        // the tap.
        return false;
    }

}
