/*
 * Click handler that starts PublishYBAty.takePhoto on any click of its view.
 */
package com.wy.ylq;

import android.view.View;

class PublishYBAtyFourthClickListener implements
		View.OnClickListener {

	final PublishYBAty aty;

	PublishYBAtyFourthClickListener(PublishYBAty aty) {
		this.aty = aty;
	}

	public void onClick(View v) {
		aty.takePhoto();
	}

}
