/*
 * Click handler that opens picture selection through PublishYBAty.choosePicture on any click.
 */
package com.wy.ylq;

import android.view.View;

class PublishYBAtyThirdClickListener implements
		View.OnClickListener {

	final PublishYBAty aty;

	PublishYBAtyThirdClickListener(PublishYBAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.choosePicture();
	}

}
