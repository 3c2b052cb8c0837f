/*
 * Runnable that hides PublishYBAty's progress indicator after a failed image upload.
 */
package com.wy.ylq;

class PublishYBAtyUploadFailTask implements Runnable {

	final PublishYBAtyUploadListener outer;

	PublishYBAtyUploadFailTask(PublishYBAtyUploadListener outer) {
		this.outer = outer;
	}

	public void run() {
		outer.aty.hideProgress();
	}

}
