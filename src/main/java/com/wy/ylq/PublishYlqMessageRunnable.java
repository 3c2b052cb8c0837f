/*
 * Runnable holding one message string, which it shows as a toast on the publish activity when run.
 */
package com.wy.ylq;

class PublishYlqMessageRunnable implements Runnable {
	final PublishYlqAty activity;
	final String message;
	PublishYlqMessageRunnable(PublishYlqAty activity,String message){
		this.activity = activity;
		this.message = message;
	}
	@Override
	public void run() {
		activity.showToast(message);
	}

}
