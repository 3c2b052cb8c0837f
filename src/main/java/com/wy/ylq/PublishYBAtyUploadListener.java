/*
 * Receives image upload outcomes for PublishYBAty. On success the returned string is added to
 * pictures, progress is hidden on the UI thread, and code 102 refreshes the gallery. On failure
 * progress is hidden, and a non-null message is shown as a toast.
 */
package com.wy.ylq;

import selmeren.upload.imgupload.ImageUpLoadWorker.UploadLs;

class PublishYBAtyUploadListener implements UploadLs {

	final PublishYBAty aty;

	PublishYBAtyUploadListener(PublishYBAty aty) {
		this.aty = aty;
	}

	@Override
	public void onUploadSuccess(String request) {
		aty.pictures.add(request);
		aty.runOnUiThread(new PublishYBAtyUploadSuccessTask(this));
		aty.handler.sendEmptyMessage(102);
	}

	@Override
	public void onUploadFail(String request) {
		aty.runOnUiThread(new PublishYBAtyUploadFailTask(this));
		if (request == null) {
			return;
		}
		aty.showToast(request);
	}

}
