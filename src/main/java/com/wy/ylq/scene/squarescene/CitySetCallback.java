/*
 * Receives the city picked in the city-set dialog and passes it on to the scene.
 */
package com.wy.ylq.scene.squarescene;

import selmeren.view.WYCitySetView$WYCitySetViewInf;

class CitySetCallback implements WYCitySetView$WYCitySetViewInf {

	final CitySetClickListener parent;
	
	CitySetCallback(CitySetClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onCitySelected(String province, String city) {
		// A null or empty city changes nothing, and so does a pick equal to the city already
		// shown; the province argument is not used.
		if (city != null && city.length() > 0) {
			if (!city.equals(parent.scene.cityView.getText().toString())) {
				parent.scene.setCity(city);
			}
		}
	}

}
