/*
 * Confirm click handler for the city picker. It reads the positions of the province and city
 * wheels, passes the matching adapter items to the optional listener, and then dismisses the
 * dialog.
 */
package selmeren.view;

import android.view.View;

class CitySetConfirmListener implements View.OnClickListener {

	final WYCitySetView citySetView;

	CitySetConfirmListener(WYCitySetView view) {
		citySetView = view;
	}

	@Override
	public void onClick(View v) {
		if (citySetView.listener != null) {
			citySetView.listener.onCitySelected(
					citySetView.provinceAdapter.getItem(citySetView.provinceWheel.getCurrentItem()),
					citySetView.cityAdapter.getItem(citySetView.cityWheel.getCurrentItem()));
		}
		citySetView.dialog.dismiss();
	}

}
