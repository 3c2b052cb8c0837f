/*
 * Install button of the non-cancelable update dialog: hands the download URL to
 * SelmeRenUtil.openUrl with the service as context, closes the dialog and then terminates the
 * process.
 */
package selmeren;

import android.view.View;

import selmeren.data.AppUpdate;
import selmeren.util.SelmeRenUtil;
import selmeren.view.WYDialog;

class UpdateInstallClickListener implements View.OnClickListener {
	final SelmeRenService service;
	final AppUpdate update;
	final WYDialog dialog;

	UpdateInstallClickListener(SelmeRenService service, AppUpdate update,
			WYDialog dialog) {
		this.service = service;
		this.update = update;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SelmeRenUtil.openUrl(service, update.downloadUrl);
		dialog.dismiss();
		// 结束程序
		System.exit(0);
	}
}
