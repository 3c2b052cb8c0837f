/*
 * Runs on the UI thread after a load and shows the cached bitmap for the owner's URL, refreshing
 * the adapter if one was given.
 */
package selmeren.util;

import android.graphics.Bitmap;

import selmeren.imgloader.ImgLoader;

class ImageSetRunnable implements Runnable {
	final ActivityImageCallback owner;
	ImageSetRunnable(ActivityImageCallback owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		Bitmap bitmap = ImgLoader.getInstance().getBitmap(owner.url);
		if (bitmap != null) {
			owner.imageView.setImageBitmap(bitmap);
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		} else {
			// -1 means no fallback; any other value is shown as a resource when the bitmap is
			// missing.
			if (-1 != owner.defaultResId) {
				owner.imageView.setImageResource( owner.defaultResId);
			}
		}
	}
}
