/*
 * Touch listener that hands every event to SelmeRenUtil.applyTouchEffect and returns false, so the
 * event is not consumed and the view's own click handling still runs.
 */
package com.wy.ylq;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class JoinPersionTouchListener implements View.OnTouchListener
{
    final JoinPersionAty$MItemView touchedView;
    final JoinPersionAty joinPersionAty;

    JoinPersionTouchListener(JoinPersionAty$MItemView view, JoinPersionAty aty)
    {
        this.touchedView = view;
        this.joinPersionAty = aty;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        SelmeRenUtil.applyTouchEffect(view, event);

        return (false);
    }
}
