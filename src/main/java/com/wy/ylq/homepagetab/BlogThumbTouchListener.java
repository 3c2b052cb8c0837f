/*
 * Attached to the first thumbnail of a blog row, it applies SelmeRenUtil's touch effect to each
 * event.
 */
package com.wy.ylq.homepagetab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class BlogThumbTouchListener
    implements View.OnTouchListener
{

    BlogThumbTouchListener(HomePageBlogTab$MItemView mitemview, HomePageBlogTab homepagebblogtab)
    {
        super();
        view = mitemview;
        tab = homepagebblogtab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        SelmeRenUtil.applyTouchEffect(view, motionevent);
        // False keeps the touch unconsumed so the thumbnail's click listener still fires.
        return false;
    }

    final HomePageBlogTab$MItemView view;
    final HomePageBlogTab tab;
}
