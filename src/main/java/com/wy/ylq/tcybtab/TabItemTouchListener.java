/*
 * Applies SelmeRenUtil.applyTouchEffect to every touch on a tab item view and returns false,
 * leaving the event unconsumed so normal press and click handling continue.
 */
package com.wy.ylq.tcybtab;

import android.view.MotionEvent;
import android.view.View;

import selmeren.util.SelmeRenUtil;

class TabItemTouchListener
  implements View.OnTouchListener
{
  final TcybTabBase$MItemView itemView;
  final TcybTabBase tabBase;
  
  TabItemTouchListener(TcybTabBase$MItemView itemView, TcybTabBase tabBase)
  {
    this.itemView = itemView;
    this.tabBase = tabBase;
  }
  
  public boolean onTouch(View v, MotionEvent e)
  {
    SelmeRenUtil.applyTouchEffect(v, e);
    return false;
  }
}
