/*
 * Opens the full-screen image viewer at a given image of a post. Before ViewImageAty starts, the
 * post's URL list and the start index are stored in the ViewImgDataManager singleton, because the
 * intent carries no extras.
 */
package com.wy.ylq;

import android.content.Intent;
import android.view.View;

import com.wy.ylq.data.YbDataShow;

import selmeren.viewimage.ViewImageAty;
import selmeren.viewimage.ViewImgDataManager;

class YbImageClickListener implements View.OnClickListener {
	
	final YbDetailAty activity;
	final YbDataShow data;
	final int position;
	
	YbImageClickListener(YbDetailAty activity, YbDataShow data, int position) {
		this.activity = activity;
		this.data = data;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ViewImgDataManager.getInstance().setData(data.getImageUrlList(), position, true);
		Intent intent = new Intent(activity, ViewImageAty.class);
		activity.startActivity(intent);
		// The slide and alpha transition replaces the default activity animation.
		activity.overridePendingTransition(R.anim.slide_in_s2b, R.anim.alpha_si);
	}

}
