/*
 * Opens a city picker dialog on click, and its result comes back through a CitySetCallback tied to
 * this listener.
 */
package com.wy.ylq.scene.squarescene;

import android.view.View;

import selmeren.view.WYCitySetView;

class CitySetClickListener implements View.OnClickListener {

	final TcybScene scene;
	
	CitySetClickListener(TcybScene scene) {
		this.scene = scene;
	}

	@Override
	public void onClick(View arg0) {
		WYCitySetView citySet = new WYCitySetView(scene.activity);
		// The dialog starts on the city currently shown in the scene's city view, which is the
		// same text CitySetCallback compares a new pick against.
		citySet.setTitle("城市设置")
		.selectCity(scene.cityView.getText().toString())
		.setOnCitySetListener(new CitySetCallback(this))
		.show();
	}

}
