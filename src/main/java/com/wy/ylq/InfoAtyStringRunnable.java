/*
 * Runnable that calls the activity's uploadAvatar with the stored string, so the upload can be
 * posted to another thread.
 */
package com.wy.ylq;

class InfoAtyStringRunnable implements Runnable{
	
	final InfoAty activity;
	final String message;
	
	InfoAtyStringRunnable(InfoAty activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.uploadAvatar(message);
	}

}
