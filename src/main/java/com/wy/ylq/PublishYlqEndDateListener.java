/*
 * Takes the date and time picked in a WYDateSetView as the end time. It stores that time on the
 * activity's data both as millis and as a date string, shows it formatted from the stored millis,
 * and marks the form as edited.
 */
package com.wy.ylq;

import selmeren.util.WYTimeUtil;
import selmeren.view.WYDateSetView$WYDateSetViewInf;

class PublishYlqEndDateListener implements WYDateSetView$WYDateSetViewInf {
	final PublishYlqAty activity;
	PublishYlqEndDateListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onDateSet( int year, int month, int day, int hour, int min) {
		activity.data.endTime = WYTimeUtil.toMillis(year, month, day,hour,min);
		activity.data.endTimeStr = WYTimeUtil.toDateString(year, month, day,hour,min);
		activity.endTimeView.setText(WYTimeUtil.formatTime(activity.data.endTime));
		activity.editing = true;
	}

}
