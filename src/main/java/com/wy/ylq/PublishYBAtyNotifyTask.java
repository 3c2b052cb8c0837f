/*
 * Runnable that shows its stored text as a toast through PublishYBAty.showToast when run.
 */
package com.wy.ylq;

class PublishYBAtyNotifyTask implements Runnable {

	final PublishYBAty aty;
	final String text;

	PublishYBAtyNotifyTask(PublishYBAty aty, String text) {
		this.aty = aty;
		this.text = text;
	}

	public void run() {
		aty.showToast(text);
	}

}
