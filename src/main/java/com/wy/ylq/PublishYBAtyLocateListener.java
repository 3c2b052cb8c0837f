/*
 * Receives the location refresh started by PublishYBAtyLocateClickListener. It clears
 * locationLoaded so the field can be tapped again, then posts showLocating to the UI thread.
 */
package com.wy.ylq;

import selmeren.util.WYLocationUtil;

class PublishYBAtyLocateListener implements
		WYLocationUtil.RefreshLocationListener {

	final PublishYBAtyLocateClickListener outer;

	PublishYBAtyLocateListener(PublishYBAtyLocateClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onRefresh() {
		outer.aty.locationLoaded = false;
		outer.aty.runOnUiThread(new PublishYBAtyLocateRefreshTask(
				this));
	}

}
