/*
 * Runnable that hides the progress of the listener's activity; ImageUploadListener posts it to the
 * UI thread after a failed upload.
 */
package com.wy.ylq;

class UploadUiRunnable implements Runnable{
	
	final ImageUploadListener listener;
	
	UploadUiRunnable(ImageUploadListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.hideProgress();
	}
}
