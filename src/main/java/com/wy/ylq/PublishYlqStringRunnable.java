/*
 * Runnable that passes its stored string to the publish activity's uploadPicture, so an upload can
 * start from a posted task.
 */
package com.wy.ylq;

class PublishYlqStringRunnable implements Runnable {
	final PublishYlqAty activity;
	final String message;
	PublishYlqStringRunnable(PublishYlqAty activity,String message){
		this.activity = activity;
		this.message = message;
	}
	@Override
	public void run() {
		activity.uploadPicture(message);
	}

}
