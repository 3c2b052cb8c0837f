/*
 * Click handler that closes the city picker's dialog and reports nothing to its listener.
 */
package selmeren.view;

import android.view.View;

class CitySetCancelListener implements View.OnClickListener {

	final WYCitySetView citySetView;
	
	CitySetCancelListener(WYCitySetView view) {
		citySetView = view;
	}
	
	@Override
	public void onClick(View v) {
		citySetView.dialog.dismiss();
	}

}
