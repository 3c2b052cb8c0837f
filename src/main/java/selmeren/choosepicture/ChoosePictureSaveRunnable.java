/*
 * Runs helper.save on the thread that handleActivityResult starts, then gives the path or err:
 * text to the listener on that same thread.
 */
package selmeren.choosepicture;

import android.net.Uri;

/**
 * 在后台线程保存选中的图片，再把结果交给 SaveListener。
 */
class ChoosePictureSaveRunnable implements Runnable
{
	final ChoosePictureHelper helper;
	final ChoosePictureHelper$SaveListener listener;
	final Uri uri;

	ChoosePictureSaveRunnable(ChoosePictureHelper helper, ChoosePictureHelper$SaveListener listener, Uri uri)
	{
		this.helper = helper;
		this.listener = listener;
		this.uri = uri;
	}

	@Override
	public void run()
	{
		listener.onSaved(helper.save(uri));
	}
}
