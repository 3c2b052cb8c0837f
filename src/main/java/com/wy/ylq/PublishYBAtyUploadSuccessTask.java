/*
 * Runnable that hides PublishYBAty's progress indicator after a successful image upload.
 */
package com.wy.ylq;

class PublishYBAtyUploadSuccessTask implements Runnable {

	final PublishYBAtyUploadListener outer;

	PublishYBAtyUploadSuccessTask(PublishYBAtyUploadListener outer) {
		this.outer = outer;
	}

	public void run() {
		outer.aty.hideProgress();
	}

}
