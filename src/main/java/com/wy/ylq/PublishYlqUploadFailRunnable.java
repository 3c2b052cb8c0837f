/*
 * Runnable that hides the publish activity's progress, reaching the activity through the upload
 * listener that created it.
 */
package com.wy.ylq;

class PublishYlqUploadFailRunnable implements Runnable{
	final PublishYlqUploadListener listener;
	PublishYlqUploadFailRunnable(PublishYlqUploadListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.hideProgress();
	}
	
}
