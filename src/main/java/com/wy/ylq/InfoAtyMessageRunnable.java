/*
 * Runnable that shows a fixed toast message on the activity when run, so it can be posted to the
 * UI thread.
 */
package com.wy.ylq;

class InfoAtyMessageRunnable implements Runnable{
	
	final InfoAty activity;
	final String message;
	
	InfoAtyMessageRunnable(InfoAty activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		activity.showToast(message);
	}

}
