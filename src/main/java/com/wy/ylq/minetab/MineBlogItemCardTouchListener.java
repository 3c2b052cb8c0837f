/*
 * Applies the SelmeRenUtil touch effect to the view it is attached to and then lets the touch go
 * on to other handlers.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemCardTouchListener implements View.OnTouchListener {

    final MineBlogTab$MItemView v;

    final MineBlogTab blogTab;

    MineBlogItemCardTouchListener(MineBlogTab$MItemView mItemView, MineBlogTab mineBlogTab) {
        this.v = mItemView;
        this.blogTab = mineBlogTab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SelmeRenUtil.applyTouchEffect(view, motionEvent);
        // Returning false leaves the event unconsumed, so click and long-click handling on the
        // view still run.
        return false;
    }

}
