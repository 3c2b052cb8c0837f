/*
 * Calls ImageUpLoadWorker.uploadNow on the new thread that upload starts, so the callbacks run off
 * the caller's thread.
 */
package selmeren.upload.imgupload;

/**
 * 在后台线程上传一张图片。
 */
class ImageUpLoadRunnable implements Runnable
{
	final ImageUpLoadWorker worker;
	final ImageUpLoad upLoad;

	ImageUpLoadRunnable(ImageUpLoadWorker worker, ImageUpLoad upLoad)
	{
		this.worker = worker;
		this.upLoad = upLoad;
	}

	@Override
	public void run()
	{
		worker.uploadNow(upLoad);
	}
}
