/*
 * Bridges image-upload results back to InfoAty: a success hands the uploaded path to
 * submitHeaderImage, and a failure hides the progress on the UI thread and shows the message.
 */
package com.wy.ylq;

import selmeren.upload.imgupload.ImageUpLoadWorker.UploadLs;

class ImageUploadListener implements UploadLs{
	
	final InfoAty activity;
	
	ImageUploadListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadSuccess(String path) {
		activity.submitHeaderImage(path);
	}

	@Override
	public void onUploadFail(String message) {
		// Hiding the progress is posted to the UI thread because this callback may arrive on
		// another thread.
		activity.runOnUiThread(new UploadUiRunnable(this));
		// A null message only hides the progress, with no toast.
		if (message != null) {
			activity.showToast(message);
		}
	}
}
