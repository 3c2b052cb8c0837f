/*
 * Opens the city picker for the activity's user, preselecting the user's current city and passing
 * that city to a CitySelectCallback so an unchanged pick can be ignored.
 */
package com.wy.ylq;

import android.view.View;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.view.WYCitySetView;

class CitySetClickListener implements View.OnClickListener{

	final InfoAty activity;
	
	CitySetClickListener(InfoAty activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Resolves the user's stored cityCode to AreaData so its name can preselect the picker.
		final AreaData data = WYAreaUtil.getInstance().getCityByCode(activity.user.cityCode);
		new WYCitySetView(activity, false)
		.setTitle("城市设置")
		.selectCity(data.areaName)
		.setOnCitySetListener(new CitySelectCallback(this,data)).show();
	}

}
