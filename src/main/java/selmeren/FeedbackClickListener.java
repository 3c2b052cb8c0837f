/*
 * Handles the button of the new-feedback-reply dialog: it defers to the service's feedback hook
 * when one is set, otherwise opens the feedback screen from the bound activity.
 */
package selmeren;

import android.content.Intent;
import android.view.View;

import selmeren.aty.FeedbackAty;
import selmeren.view.WYDialog;

class FeedbackClickListener implements View.OnClickListener {
	final SelmeRenService service;
	final WYDialog dialog;

	FeedbackClickListener(SelmeRenService service, WYDialog dialog) {
		this.service = service;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (service.feedbackListener != null) {
			service.feedbackListener.handleFeedback();
		} else {
			// With neither a hook nor a bound activity nothing opens, but the dialog still closes.
			if (service.activity != null) {
				Intent intent = new Intent(service.activity,
						FeedbackAty.class);
				service.activity.startActivity(intent);
				service.activity.overridePendingTransition(R.anim.in_right_left, R.anim.ho__x);
			}
		}
		dialog.dismiss();
	}
}
