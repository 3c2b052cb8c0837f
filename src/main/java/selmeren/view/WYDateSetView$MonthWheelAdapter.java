/*
 * Month wheel list with the labels "1" to "12", so index = month - 1.
 */
package selmeren.view;

import java.util.ArrayList;

import selmeren.view.wheel.WheelAdapter;

public class WYDateSetView$MonthWheelAdapter implements WheelAdapter {
	final WYDateSetView owner;
	
	ArrayList items = null;
	
	public WYDateSetView$MonthWheelAdapter(WYDateSetView owner) {
		this.owner = owner;
		items = new ArrayList(12);
		
		for (int i = 0; i < 12; i++) {
			String item = (i+1) + "";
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
	 * Clamps before parsing: index 0 gives 1, and index 12 is clamped to 11, which gives 12.
	 */
	public int parseMonth(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return Integer.valueOf((String) items.get(index));
	}
	
	/**
	 * setDate passes month - 1, so month 13 becomes 12, which is clamped to 11, December.
	 */
	public int clampIndex(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return index;
	}
}
