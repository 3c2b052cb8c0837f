/*
 * Wheel scroll listener that ignores scroll starts and calls updateDays on the date view each time
 * a scroll finishes.
 */
package selmeren.view;

import selmeren.view.wheel.OnWheelScrollListener;
import selmeren.view.wheel.WheelView;

class DateSetScrollListener implements OnWheelScrollListener {

	final WYDateSetView dateSetView;

	DateSetScrollListener(WYDateSetView view) {
		dateSetView = view;
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		dateSetView.updateDays();
	}

}
