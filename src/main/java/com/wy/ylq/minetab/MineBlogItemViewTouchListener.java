/*
 * Applies SelmeRenUtil's touch effect to its view for every touch event without consuming any of
 * them.
 */
package com.wy.ylq.minetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class MineBlogItemViewTouchListener implements View.OnTouchListener {
    final MineBlogTab$MItemView v;
    final MineBlogTab mineBlogTab;

    MineBlogItemViewTouchListener(MineBlogTab$MItemView view, MineBlogTab mineBlogTab) {
        this.v = view;
        this.mineBlogTab = mineBlogTab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        SelmeRenUtil.applyTouchEffect(view, motionEvent);
        // Returning false lets the view's click and long-click handling run after the effect.
        return false;
    }

}
