/*
 * Animation loop for WheelView. Each message steps the Scroller, applies the Y change since the
 * previous step through doScroll, and reposts itself until the Scroller finishes. A finished
 * message 0 then justifies the wheel, and any other stops it.
 */
package selmeren.view.wheel;

import android.os.Handler;
import android.os.Message;

class WheelScrollHandler extends Handler {
    
	final WheelView wheelView;
	
	WheelScrollHandler(WheelView view) {
		wheelView = view;
	}
	
	@Override
    public void handleMessage(Message msg) {
    	wheelView.scroller.computeScrollOffset();
    	int curr = wheelView.scroller.getCurrY();
    	
    	// lastScrollY minus the current Y, so moving from 100 to 80 gives +20.
    	int delta = wheelView.lastScrollY - curr;

    	wheelView.lastScrollY = curr;
		if (delta != 0) {
			wheelView.doScroll(delta);
		}
		if (Math.abs(curr - wheelView.scroller.getFinalY()) < 1) {
	    	wheelView.scroller.getFinalY();
		    wheelView.scroller.forceFinished(true);
		}
		if (!wheelView.scroller.isFinished()) {
			wheelView.scrollHandler.sendEmptyMessage(msg.what);
    	} else if (msg.what == 0) {
    		// a finished scroll is followed by justifying
            wheelView.finishScrolling();
    	} else {
        	wheelView.stopScrolling();
    	}
    }
	
}
