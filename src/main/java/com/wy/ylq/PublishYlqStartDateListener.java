/*
 * Takes the date and time picked in a WYDateSetView as the start time. It stores that time on the
 * activity's data both as millis and as a date string, shows it formatted from the stored millis
 * so view and data agree, and marks the form as edited.
 */
package com.wy.ylq;

import selmeren.util.WYTimeUtil;
import selmeren.view.WYDateSetView$WYDateSetViewInf;

class PublishYlqStartDateListener implements WYDateSetView$WYDateSetViewInf {
	final PublishYlqAty activity;
	PublishYlqStartDateListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onDateSet( int year, int month, int day, int hour, int min) {
		activity.data.startTime = WYTimeUtil.toMillis(year, month, day,hour,min);
		activity.data.startTimeStr = WYTimeUtil.toDateString(year, month, day,hour,min);
		activity.startTimeView.setText(WYTimeUtil.formatTime(activity.data.startTime));
		activity.editing = true;
	}

}
