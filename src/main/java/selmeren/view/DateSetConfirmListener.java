package selmeren.view;

import android.view.View;

class DateSetConfirmListener implements View.OnClickListener {

	final WYDateSetView dateSetView;

	DateSetConfirmListener(WYDateSetView view) {
		dateSetView = view;
	}

	@Override
	public void onClick(View v) {
		// Reports the date and time at the wheels' current positions, then closes the dialog.
		if (dateSetView.listener != null) {
			dateSetView.listener.onDateSet(dateSetView.getYear(), dateSetView.getMonth(),
					dateSetView.getDay(), dateSetView.getHour(), dateSetView.getMinute());
		}
		dateSetView.dialog.dismiss();
	}

}
