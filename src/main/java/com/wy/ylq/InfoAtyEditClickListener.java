/*
 * Any click starts the activity's picture-picking flow.
 */
package com.wy.ylq;

import android.view.View;

class InfoAtyEditClickListener implements View.OnClickListener{

	final InfoAty activity;
	
	InfoAtyEditClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickPicture();
	}

}
