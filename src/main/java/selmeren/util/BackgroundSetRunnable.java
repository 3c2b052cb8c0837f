/*
 * Runs on the UI thread after a load. It fetches the bitmap for the owner's URL from the loader,
 * passes it through SelmeRenUtil.transformBitmap, sets the result as the view background and
 * refreshes the adapter, if there is one. If either step yields null, the view is left unchanged.
 */
package selmeren.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import selmeren.imgloader.ImgLoader;

class BackgroundSetRunnable implements Runnable {
	final ActivityBackgroundCallback owner;
	BackgroundSetRunnable(ActivityBackgroundCallback o) {
		owner = o;
	}
	@Override
	public void run() {
		Bitmap bitmap = ImgLoader.getInstance().getBitmap(owner.url);
		if (bitmap != null) {
			bitmap = SelmeRenUtil.transformBitmap(bitmap);
			if (null != bitmap) {
				owner.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
