/*
 * Day-of-month list for the date wheel, holding the labels "1" up to the month's length. It stays
 * empty until fillDays or setYearMonth runs.
 */
package selmeren.view;

import java.util.ArrayList;

import selmeren.util.WYTimeUtil;
import selmeren.view.wheel.WheelAdapter;

public class WYDateSetView$DayWheelAdapter implements WheelAdapter {
	final WYDateSetView owner;
	
	ArrayList items = null;
	
	public WYDateSetView$DayWheelAdapter(WYDateSetView owner) {
		this.owner = owner;
		items = new ArrayList(31);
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

	public void fillDays(int days) {
		items.clear();
		for (int i = 0; i < days; i++) {
			// The label is i+1, so index 0 shows "1" and each index is its day minus one.
			String item = (i+1) + "";
			items.add(item);
		}
	}
	
	public int parseDay(int index) {
		if (index < 0) { index = 0; }
		if (index >= items.size()) { index = items.size() - 1; }
		return Integer.valueOf((String) items.get(index));
	}
	
	public void setYearMonth(int year, int month) {
		int days = WYTimeUtil.daysInMonth(year, month);
		// Refills only when the count changes, for example going from a 30-day month to a 31-day
		// month; two 31-day months keep the same list.
		if (items.size() != days) {
			fillDays(days);
		}
	}
	
	public int clampIndex(int index) {
		if (index < 0) { index = 0; }
		// On an empty list, the result is -1.
		if (index >= items.size()) { index = items.size() - 1; }
		return index;
	}
}
