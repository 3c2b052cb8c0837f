/*
 * Builds a dialog with a province wheel and a city wheel. The city list is loaded for the province
 * at the wheel's current position, and a scroll listener is attached to the province wheel. Both
 * constructors call setNationalIncluded on the WYAreaUtil singleton before the wheels are built.
 * Setters return this for chaining, and show has to be called to display the dialog.
 */
package selmeren.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.wheel.WheelView;

public class WYCitySetView {
	Dialog dialog = null;
	private Context context = null;
	
	WheelView provinceWheel, cityWheel;
	WYCitySetView$ProvinceWheelAdapter provinceAdapter = null;
	WYCitySetView$CityWheelAdapter cityAdapter = null;
	
	WYCitySetView$WYCitySetViewInf listener = null;
	
	public WYCitySetView(Context context) {
		this.context = context;
		// This must come before initDialog, since the adapters read the province list while the
		// wheels are built.
		WYAreaUtil.getInstance().setNationalIncluded(true);
		initDialog();
	}
	
	
	public WYCitySetView(Context context, boolean nation) {
		this.context = context;
		WYAreaUtil.getInstance().setNationalIncluded(nation);
		initDialog();
	}
	
	private void initDialog() {
		dialog = SelmeRenUtil.createDialog(context, R.layout.view_cityset);
		
		((Button)dialog.findViewById(R.id.dialogConfirmBtn)).setOnClickListener(new CitySetConfirmListener(this));
		((Button)dialog.findViewById(R.id.dialogCancelBtn)).setOnClickListener(new CitySetCancelListener(this));
		
		provinceWheel = (WheelView)dialog.findViewById(R.id.citySetProvinceWheel);
		provinceAdapter = new WYCitySetView$ProvinceWheelAdapter(this);
		provinceWheel.setAdapter(provinceAdapter);
		provinceWheel.setCyclic(false);
		provinceWheel.addScrollingListener(new CitySetScrollListener(this));
		
		cityWheel = (WheelView)dialog.findViewById(R.id.citySetCityWheel);
		cityAdapter = new WYCitySetView$CityWheelAdapter(this);
		// Cities are loaded before the adapter is attached, so the wheel starts with a filled
		// list.
		cityAdapter.loadCities(provinceWheel.getCurrentItem());
		cityWheel.setAdapter(cityAdapter);
		cityWheel.setCyclic(false);
	}
	
	public WYCitySetView show() {
		if (dialog != null) {
			dialog.show();
		}
		return this;
	}

	public WYCitySetView setTitle(String title) {
		if (this.dialog != null) {
			TextView txt = (TextView) this.dialog.findViewById(R.id.dialogTitleTxt);
			txt.setText(title);
		}
		
		return this;
	}
	
	public WYCitySetView setOnCitySetListener(WYCitySetView$WYCitySetViewInf inf) {
		this.listener = inf;
		return this;
	}
	
	public WYCitySetView selectCity(String city) {
		// Does nothing when the name is null, empty, already shown, or not found by findByName.
		if (null != city && city.length() > 0) {
			if (!city.equals(cityAdapter.getItem(cityWheel.getCurrentItem()))) {
				AreaData arena = WYAreaUtil.getInstance().findByName(city);
				if (arena != null) {
					provinceWheel.setCurrentItem(provinceAdapter.findProvinceIndex(arena.areaId));
					
					cityAdapter.loadCities(provinceWheel.getCurrentItem());
					// The adapter is set again so the wheel picks up the replaced city list before
					// a city is chosen.
					cityWheel.setAdapter(cityAdapter);
					
					cityWheel.setCurrentItem(cityAdapter.findCityIndex(arena.parentId));
				}
			}
		}
		return this;
	}
}
