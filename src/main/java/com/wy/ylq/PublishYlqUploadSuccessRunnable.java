/*
 * Runnable that hides the publish activity's progress after an upload succeeds, reaching the
 * activity through its upload listener.
 */
package com.wy.ylq;

class PublishYlqUploadSuccessRunnable implements Runnable{
	final PublishYlqUploadListener listener;
	PublishYlqUploadSuccessRunnable(PublishYlqUploadListener listener){
		this.listener = listener;
	}
	@Override
	public void run() {
		listener.activity.hideProgress();
	}
	
}
