/*
 * Builds and at once shows a dialog of five wheels for year, month, day, hour and minute, where
 * each adapter turns wheel positions into numbers. The day list is sized through
 * WYTimeUtil.daysInMonth from the selected year and month, and updateDays resizes it after either
 * of these changes. setDate positions every wheel, the getters read the positions back as values,
 * and scroll listeners are attached to the year wheel and the month wheel.
 */
package selmeren.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import selmeren.util.WYTimeUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.view.wheel.WheelView;

public class WYDateSetView {
	Dialog dialog = null;
	private Context context = null;
	private WheelView yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;
	
	private WYDateSetView$YearWheelAdapter yearAdapter = null;
	private WYDateSetView$MonthWheelAdapter monthAdapter = null;
	private WYDateSetView$DayWheelAdapter dayAdapter = null;
	private WYDateSetView$HourWheelAdapter hourAdapter = null;
	private WYDateSetView$MinuteWheelAdapter minuteAdapter = null;
	
	WYDateSetView$WYDateSetViewInf listener = null;
	
	public WYDateSetView(Context context) {
		this.context = context;
		createDialog();
	}
	
	/**
	 * 根据当前的年、月，来调整dayWheel的数字
	 */
	final void updateDays() {
		int year = yearAdapter.parseYear(yearWheel.getCurrentItem());
		int month = monthAdapter.parseMonth(monthWheel.getCurrentItem());
		int maxDays = WYTimeUtil.daysInMonth(year, month);
		if (maxDays != dayAdapter.getItemsCount()) {
			// The old count is kept to tell whether the last day was selected.
			int curMaxItem = dayAdapter.getItemsCount();
			dayAdapter.fillDays(maxDays);
			
			//调整日期列表item，如果改变了日期范围，而当前item选中的是最后一个，则选中新的日期范围的最后一个
			int index = dayAdapter.clampIndex(dayWheel.getCurrentItem());
			// For example, going from 28 days with index 27 selected to 31 days: the clamp leaves
			// 27, which was the old last index, so index 30 (day 31) is chosen. Going from 31 days
			// to 30 with index 30 selected clamps to 29, the new last index. Any other selection
			// keeps its index.
			if (index == dayWheel.getCurrentItem()) {
				if (--curMaxItem == dayWheel.getCurrentItem()) {
					index = dayAdapter.getItemsCount() - 1;
				}
			}
			
			dayWheel.setCurrentItem(index, true);
		}
	}

	/**
	 * Public, so calling it again replaces the dialog and every wheel, and shows the new dialog.
	 */
	public Dialog createDialog() {
		dialog = SelmeRenUtil.createDialog(context, R.layout.view_dateset);
		
		((Button)dialog.findViewById(R.id.dialogConfirmBtn)).setOnClickListener(new DateSetConfirmListener(this));
		
		((Button)dialog.findViewById(R.id.dialogCancelBtn)).setOnClickListener(new DateSetCancelListener(this));
		
		yearWheel = (WheelView) dialog.findViewById(R.id.dateSetYearWheel);
		yearAdapter = new WYDateSetView$YearWheelAdapter(this);
		yearWheel.setAdapter(yearAdapter);
		yearWheel.setCyclic(false);
		yearWheel.addScrollingListener(new DateSetScrollListener(this));

		monthWheel = (WheelView) dialog.findViewById(R.id.dateSetMonthWheel);
		monthAdapter = new WYDateSetView$MonthWheelAdapter(this);
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setLabel("");
		monthWheel.setCyclic(false);
		monthWheel.addScrollingListener(new DateSetStopListener(this));
		
		dayWheel = (WheelView) dialog.findViewById(R.id.dateSetDayWheel);
		dayAdapter = new WYDateSetView$DayWheelAdapter(this);
		// The day list is filled from the starting year and month before it is attached, so the
		// wheel is not given an empty list.
		dayAdapter.setYearMonth(yearAdapter.parseYear(yearWheel.getCurrentItem()), monthAdapter.parseMonth(monthWheel.getCurrentItem()));
		dayWheel.setAdapter(dayAdapter);
		dayWheel.setLabel("");
		
		dayWheel.setCyclic(false);
		
		hourWheel = (WheelView) dialog.findViewById(R.id.dateSetHourWheel);
		hourAdapter = new WYDateSetView$HourWheelAdapter(this);
		hourWheel.setAdapter(hourAdapter);
		hourWheel.setLabel("");
		hourWheel.setCyclic(false);
		
		minuteWheel = (WheelView) dialog.findViewById(R.id.dateSetMinuteWheel);
		minuteAdapter = new WYDateSetView$MinuteWheelAdapter(this);
		minuteWheel.setAdapter(minuteAdapter);
		minuteWheel.setLabel("");
		minuteWheel.setCyclic(false);
		
		// The constructor runs this method, so creating a WYDateSetView displays the dialog.
		dialog.show();
		return dialog;
	}
	
	public void setDate(int year, int month, int day, int hour, int minute) {
		if (this.dialog != null) {
			// Year and month are set first so that the day list is sized before the day is placed.
			// Values are clamped rather than rejected.
			yearWheel.setCurrentItem(yearAdapter.clampIndex(year-1970));
			monthWheel.setCurrentItem(monthAdapter.clampIndex(month-1));
			dayAdapter.setYearMonth(yearAdapter.parseYear(yearWheel.getCurrentItem()), monthAdapter.parseMonth(monthWheel.getCurrentItem()));
			hourWheel.setCurrentItem(hourAdapter.clampIndex(hour+0));
			minuteWheel.setCurrentItem(minuteAdapter.clampIndex(minute+0));
			// The day goes last and is clamped to the new length: day 31 in a month with 30
			// entries selects index 29, which is day 30.
			dayWheel.setCurrentItem(dayAdapter.clampIndex(day-1));
		}
	}
	
	public void setTitle(String title) {
		if (this.dialog != null) {
			TextView txt = (TextView) this.dialog.findViewById(R.id.dialogTitleTxt);
			txt.setText(title);
		}
	}
	
	public void setOnDateSetListener(WYDateSetView$WYDateSetViewInf inf) {
		this.listener = inf;
	}
	
	public int getYear() {
		// Each getter parses the wheel's current position, so it reflects what the wheel shows
		// now.
		return yearAdapter.parseYear(yearWheel.getCurrentItem());
	}
	
	public int getMonth() {
		return monthAdapter.parseMonth(monthWheel.getCurrentItem());
	}
	
	public int getDay() {
		return dayAdapter.parseDay(dayWheel.getCurrentItem());
	}
	
	public int getHour() {
		return hourAdapter.parseHour(hourWheel.getCurrentItem());
	}
	
	public int getMinute() {
		return minuteAdapter.parseMinute(minuteWheel.getCurrentItem());
	}
}
