/*
 * Runnable that passes its stored text to PublishYBAty.uploadPicture when run.
 */
package com.wy.ylq;

class PublishYBAtyDisplayTask implements Runnable {

	final PublishYBAty aty;
	final String text;

	PublishYBAtyDisplayTask(PublishYBAty aty, String text) {
		this.aty = aty;
		this.text = text;
	}

	public void run() {
		aty.uploadPicture(text);
	}

}
