/*
 * Applies the SelmeRenUtil touch effect to the view it is attached to and then passes the event on
 * unchanged.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemPanelTouchListener implements View.OnTouchListener {

    final MineBlogTab$MItemView itemView;

    final MineBlogTab blogTab;

    MineBlogItemPanelTouchListener(MineBlogTab$MItemView mItemView, MineBlogTab mineBlogTab) {
        this.itemView = mItemView;
        this.blogTab = mineBlogTab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SelmeRenUtil.applyTouchEffect(view, motionEvent);
        // Returning false keeps the view's own click handling working after the effect is applied.
        return false;
    }
}
