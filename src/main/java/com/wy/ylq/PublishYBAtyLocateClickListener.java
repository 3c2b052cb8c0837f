/*
 * Starts a location refresh when the location field is tapped, hiding the icon and showing a
 * "locating..." label in small text. locationLoaded is set first, so further taps are ignored
 * until PublishYBAtyLocateListener clears it.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.util.WYLocationUtil;
import selmeren.util.WYScreenUtil;

class PublishYBAtyLocateClickListener implements
		View.OnClickListener {

	final PublishYBAty aty;

	PublishYBAtyLocateClickListener(PublishYBAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		if (!aty.locationLoaded) {
			aty.locationLoaded = true;
			aty.locationIcon.setVisibility(View.GONE);
			aty.locationView.setText("定位中...");
			aty.locationView.setTextSize(WYScreenUtil
					.getInstance().getSmallTextSize());
			WYLocationUtil.requestLocationRefresh(
					aty.settings, new PublishYBAtyLocateListener(
							this));
		}
	}

}
