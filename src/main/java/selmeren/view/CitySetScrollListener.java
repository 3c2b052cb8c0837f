/*
 * Scroll listener that acts only when a scroll finishes. It calls loadCities with the province
 * wheel's position, reattaches the city adapter and animates the city wheel to index 0.
 */
package selmeren.view;

import selmeren.view.wheel.OnWheelScrollListener;
import selmeren.view.wheel.WheelView;

class CitySetScrollListener implements OnWheelScrollListener {

	final WYCitySetView citySetView;
	
	CitySetScrollListener(WYCitySetView view) {
		citySetView = view;
	}
	
	@Override
	public void onScrollingStarted(WheelView wheel) {}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		citySetView.cityAdapter.loadCities(citySetView.provinceWheel.getCurrentItem());
		// setAdapter drops the wheel's cached text layout, so the reloaded entries get drawn.
		citySetView.cityWheel.setAdapter(citySetView.cityAdapter);
		citySetView.cityWheel.setCurrentItem(0, true);
	}
}
