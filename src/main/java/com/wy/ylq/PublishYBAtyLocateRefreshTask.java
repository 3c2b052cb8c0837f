/*
 * Runnable posted to the UI thread that calls PublishYBAty.showLocating through the listener
 * chain.
 */
package com.wy.ylq;

class PublishYBAtyLocateRefreshTask implements Runnable {

	final PublishYBAtyLocateListener outer;

	PublishYBAtyLocateRefreshTask(PublishYBAtyLocateListener outer) {
		this.outer = outer;
	}

	public void run() {
		outer.outer.aty.showLocating();
	}

}
