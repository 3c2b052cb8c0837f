/*
 * Gesture callbacks that move WheelView. A touch-down during a scroll stops the Scroller and drops
 * queued messages, a drag applies the movement through doScroll, and a fling hands off to the
 * Scroller.
 */
package selmeren.view.wheel;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

	final WheelView wheelView;
	
	WheelGestureListener(WheelView view) {
		wheelView = view;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
	    if (wheelView.isScrolling) {
	    	wheelView.scroller.forceFinished(true);
	        wheelView.cancelScrollMessages();
	        return true;
	    }
	    return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The fling starts from the absolute position: item 3 at 40 px plus offset 5 gives 125.
		// Velocity is halved and inverted, and non-cyclic wheels are bounded by the item span.
		wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;
		int ma = wheelView.isCyclic ? Integer.MAX_VALUE : (wheelView.adapter.getItemsCount() * wheelView.getItemHeight());
		int mi = wheelView.isCyclic ? -ma : 0;
		wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, mi, ma);
		wheelView.sendScrollMessage(0);// scroll message
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		wheelView.startScrolling();
		wheelView.doScroll((int) -distanceY);
		return true;
	}
	
}
