/*
 * Callback that receives the five date and time fields as plain ints.
 */
package selmeren.view;

/**
 * 日期时间设置接口
 * 
 *
 */
public interface WYDateSetView$WYDateSetViewInf {
	public void onDateSet(
			int year,
			int month,
			int day,
			int hour,
			int minute);
}
