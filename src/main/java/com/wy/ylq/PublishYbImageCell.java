/*
 * Shows one entry of the activity's pictures list, asking ImgLoader for the bitmap and registering
 * itself as the load notifier. When a load finishes, it posts PublishYbImageNotifier to the UI
 * thread, which refreshes the whole adapter so bindImage runs again for the visible cells. After a
 * load or an error, it unregisters from the loader.
 */
package com.wy.ylq;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import selmeren.imgloader.ImgLoadNotifier;
import selmeren.imgloader.ImgLoader;
import selmeren.imgloader.ImgTask;
import selmeren.util.SelmeRenUtil;

class PublishYbImageCell extends FrameLayout implements ImgLoadNotifier{
	ImageView image;
	final PublishYBAty activity;
	public PublishYbImageCell(PublishYBAty activity,Context context) {
		super(context);
		this.activity = activity;
		// It is inflated with a null parent, so the layout root's own params are dropped and the
		// wrap-content params passed to addView apply instead.
		ViewGroup child = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.publish_yb_image_cell, null);
		image = (ImageView) child.findViewById(R.id.publish_yb_image_cell_image);
		addView(child, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	}

	public void bindImage(int position) {
		// The list entry is cast to a path string and turned into a full URL before lookup.
		String temp = (String) activity.pictures.get(position);
		Bitmap bimap =ImgLoader.getInstance(). getBitmapOrNotify(SelmeRenUtil.getImageUrl(temp), this);
		// A null bitmap means the loader has none yet, so a fixed image resource shows until
		// onLoaded triggers a rebind.
		if(bimap == null){
			image.setImageResource(2130837605);
		}else{
			image.setImageBitmap(bimap);
		}
	}

	@Override
	public void onLoaded(ImgTask task) {
		// Posting to the UI thread keeps the adapter refresh off whatever thread the loader
		// reports on.
		activity.runOnUiThread(new PublishYbImageNotifier(this));
		ImgLoader.getInstance().removeNotifier(this);
	}

	@Override
	public void onError(ImgTask task, String error) {
		ImgLoader.getInstance().removeNotifier(this);
	}
}
