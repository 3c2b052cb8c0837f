/*
 * Supplies the province wheel straight from the WYAreaUtil singleton on every call, so it keeps no
 * copy and always follows what that list holds.
 */
package selmeren.view;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.view.wheel.WheelAdapter;

/**
 * 省份轮子adapter
 * 
 *
 */
public class WYCitySetView$ProvinceWheelAdapter implements WheelAdapter {
	
	final WYCitySetView owner;
	
	public WYCitySetView$ProvinceWheelAdapter(WYCitySetView owner) {
		this.owner = owner;
	}
	
	@Override
	public int getItemsCount() {
		return WYAreaUtil.getInstance().getProvinces().size();
	}

	/**
	 * Compares the parentId of each province; no match returns 0, which is the same result as the
	 * first entry.
	 */
	public int findProvinceIndex(long provinceId) {
		int count = WYAreaUtil.getInstance().getProvinces().size();
		for (int i = 0; i < count; i++) {
			if (((AreaData) WYAreaUtil.getInstance().getProvinces().get(i)).parentId == provinceId) {
				return i;
			}
		}
		
		return 0;
	}
	
	@Override
	public String getItem(int index) {
		// An empty list gives an empty label, and out-of-range indexes are clamped to the ends.
		if (WYAreaUtil.getInstance().getProvinces().size() <= 0) {
			return "";
		}
		if (index < 0) { index = 0; }
		if (index >= WYAreaUtil.getInstance().getProvinces().size()) { index = WYAreaUtil.getInstance().getProvinces().size() - 1; }
		return ((AreaData) WYAreaUtil.getInstance().getProvinces().get(index)).areaName;
	}

	@Override
	public int getMaximumLength() {
		return 5;
	}

}
