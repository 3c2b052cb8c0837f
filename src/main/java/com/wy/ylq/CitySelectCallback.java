/*
 * Receives the province and city picked in the city dialog and, when a different non-empty city
 * was chosen, resolves it to AreaData and submits it through the listener's activity.
 */
package com.wy.ylq;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.view.WYCitySetView$WYCitySetViewInf;

class CitySelectCallback implements WYCitySetView$WYCitySetViewInf{
	
	/**
	 * Listener that opened the dialog; used only to reach its activity.
	 */
	final CitySetClickListener owner;
	/**
	 * City the user had when the dialog opened; a pick with the same name submits nothing.
	 */
	final AreaData areaData;
	
	CitySelectCallback(CitySetClickListener owner, AreaData areaData) {
		this.owner = owner;
		this.areaData = areaData;
	}

	@Override
	public void onCitySelected(String province, String city) {
		if(city != null && city.length() > 0 && !city.equals(areaData.areaName)){
			// The lookup goes by city name alone, so the province argument is not used.
			AreaData data = WYAreaUtil.getInstance().findByName(city);
			owner.activity.submitArea(data);
		}
	}
}
