/*
 * Thread that, once started, calls the given command's runUpload.
 */
package selmeren.command;

class UploadThread extends Thread {
	final DataUploadCmd uploader;

	UploadThread(final DataUploadCmd theUploader) {
		uploader = theUploader;
	}

	@Override
	public void run() {
		uploader.runUpload();
	}
}
