/*
 * Click handler that dismisses the date picker dialog without any callback.
 */
package selmeren.view;

import android.view.View;

class DateSetCancelListener implements View.OnClickListener {

	final WYDateSetView dateSetView;
	
	DateSetCancelListener(WYDateSetView view) {
		dateSetView = view;
	}
	
	@Override
	public void onClick(View v) {
		dateSetView.dialog.dismiss();
	}

}
