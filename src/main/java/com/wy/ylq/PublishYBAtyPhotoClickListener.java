/*
 * Click handler that calls showLocated only while no location refresh is pending, that is, while
 * locationLoaded is false.
 */
package com.wy.ylq;

import android.view.View;

class PublishYBAtyPhotoClickListener implements
		View.OnClickListener {

	final PublishYBAty aty;

	PublishYBAtyPhotoClickListener(PublishYBAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		if (!aty.locationLoaded) {
			aty.showLocated();
		}
	}

}
