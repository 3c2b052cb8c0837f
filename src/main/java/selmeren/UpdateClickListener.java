/*
 * Install button of the optional update notice: runs the service's updateApp, which installs a
 * cached APK or starts its download, then closes the dialog.
 */
package selmeren;

import android.view.View;

import selmeren.data.AppUpdate;
import selmeren.view.WYDialog;

class UpdateClickListener implements View.OnClickListener {
	final SelmeRenService service;
	final AppUpdate update;
	final WYDialog dialog;

	UpdateClickListener(SelmeRenService service, AppUpdate update,
			WYDialog dialog) {
		this.service = service;
		this.update = update;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		service.updateApp(update);
		dialog.dismiss();
	}
}
