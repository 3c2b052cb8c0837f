/*
 * Receives picture upload results, and on both success and failure hides the progress on the UI
 * thread. Failure also shows any message that is not null.
 */
package com.wy.ylq;

import selmeren.upload.imgupload.ImageUpLoadWorker.UploadLs;

class PublishYlqUploadListener implements UploadLs{
	final PublishYlqAty activity;
	PublishYlqUploadListener(PublishYlqAty activity){
		this.activity = activity;
	}
	@Override
	public void onUploadSuccess(String url) {
		activity.editing = true;
		activity.data.picUrl = url;
		activity.runOnUiThread(new PublishYlqUploadSuccessRunnable(this));
		// picUrl is set before code 102 is sent, since the handler loads the picture from it.
		activity.handler.sendEmptyMessage(102);
	}
	@Override
	public void onUploadFail(String message) {
		activity.runOnUiThread(new PublishYlqUploadFailRunnable(this));
		if(message != null){
			activity.showToast(message);
		}
	}
	
	
}
