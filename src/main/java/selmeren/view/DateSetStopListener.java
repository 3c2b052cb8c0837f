/*
 * Ignores scroll starts and, whenever a wheel's scroll finishes, calls updateDays on the date view
 * it was built with.
 */
package selmeren.view;

import selmeren.view.wheel.OnWheelScrollListener;
import selmeren.view.wheel.WheelView;

class DateSetStopListener implements OnWheelScrollListener {

	final WYDateSetView dateSetView;
	
	DateSetStopListener(WYDateSetView view) {
		dateSetView = view;
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		dateSetView.updateDays();
	}

}
