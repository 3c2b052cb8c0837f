/*
 * Supplies the city wheel with the children of one province. The list is empty until loadCities
 * runs, and loadCities clamps the province index it is given to the province list.
 */
package selmeren.view;

import java.util.ArrayList;

import selmeren.data.AreaData;
import selmeren.util.WYAreaUtil;
import selmeren.view.wheel.WheelAdapter;

/**
 * 城市轮子adapter
 * 
 *
 */
public class WYCitySetView$CityWheelAdapter implements WheelAdapter {
	final WYCitySetView owner;
	
	ArrayList cities;
	
	public WYCitySetView$CityWheelAdapter(WYCitySetView owner) {
		this.owner = owner;
		cities = new ArrayList();
	}
	
	@Override
	public int getItemsCount() {
		return cities.size();
	}

	/**
	 * Matches on parentId and returns 0 both for the first entry and when nothing matches.
	 */
	public int findCityIndex(long cityId) {
		int count = cities.size();
		for (int i = 0; i < count; i++) {
			if (((AreaData) cities.get(i)).parentId == cityId) {
				return i;
			}
		}
		
		return 0;
	}
	
	@Override
	public String getItem(int index) {
		// An empty list yields an empty label; other indexes are clamped, so -3 reads entry 0.
		if (cities.size() <= 0) {
			return "";
		}
		if (index < 0) { index = 0; }
		if (index >= cities.size()) { index = cities.size() - 1; }
		return ((AreaData) cities.get(index)).areaName;
	}

	@Override
	public int getMaximumLength() {
		return 5;
	}

	public void loadCities(int index) {
		cities.clear();
		
		// With no provinces, the city list stays empty.
		if (WYAreaUtil.getInstance().getProvinces().size() <= 0) { return; }
		
		if (index < 0) { index = 0; }
		if (index >= WYAreaUtil.getInstance().getProvinces().size()) { index = WYAreaUtil.getInstance().getProvinces().size() - 1; }
		
		long provinceid = ((AreaData) WYAreaUtil.getInstance().getProvinces().get(index)).parentId;
		// Replaces the cleared list with the list object that getChildren returns.
		cities = WYAreaUtil.getInstance().getChildren(provinceid);
	}
}
