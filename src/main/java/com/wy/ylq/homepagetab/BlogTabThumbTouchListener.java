/*
 * Gives a blog thumbnail press feedback by passing each touch event to
 * SelmeRenUtil.applyTouchEffect.
 */
package com.wy.ylq.homepagetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class BlogTabThumbTouchListener
    implements View.OnTouchListener
{

    BlogTabThumbTouchListener(HomePageBlogTab$MItemView mitemview, HomePageBlogTab homepagebblogtab)
    {
        super();
        view = mitemview;
        tab = homepagebblogtab;
    }

    @Override
    public boolean onTouch(View view1, MotionEvent motionevent)
    {
        SelmeRenUtil.applyTouchEffect(view1, motionevent);
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }

    final HomePageBlogTab$MItemView view;
    final HomePageBlogTab tab;
}
