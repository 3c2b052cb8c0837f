/*
 * Hour wheel list with the labels "0" to "23", so each index equals its hour.
 */
package selmeren.view;

import java.util.ArrayList;

import selmeren.view.wheel.WheelAdapter;

public class WYDateSetView$HourWheelAdapter implements WheelAdapter {
	final WYDateSetView owner;
	
	ArrayList items = null;
	
	public WYDateSetView$HourWheelAdapter(WYDateSetView owner) {
		this.owner = owner;
		items = new ArrayList(24);
		
		for (int i = 0; i < 24; i++) {
			String item = (i+0) + "";
			items.add(item);
		}
	}
	
	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return (String) items.get(index);
	}

	@Override
	public int getMaximumLength() {
		return 2;
	}

	/**
	 * Out-of-range indexes are clamped first: -2 reads "0" and 30 reads "23".
	 */
	public int parseHour(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return Integer.valueOf((String) items.get(index));
	}
	
	/**
	 * Clamps a wanted hour into 0..23, since the hour is used directly as the index; for example,
	 * 25 gives 23.
	 */
	public int clampIndex(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return index;
	}
}
