/*
 * Converts between calendar fields, epoch milliseconds, the server's yyyy-MM-dd_HH-mm-ss_SSSSSS
 * strings and a yyyy-MM-dd HH:mm display form, all in the default time zone. Months are 1..12 and
 * are shifted to Calendar's 0-based months internally. parse is the shared reader and returns -1
 * on failure, which formatTimestamp uses to fall back.
 */
package selmeren.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器的时间格式为 yyyy-MM-dd_HH-mm-ss_SSSSSS（最后 6 位为微秒），月份 1..12。
 */
public class WYTimeUtil
{
	public static int daysInMonth(int year, int month)
	{
		Calendar c = Calendar.getInstance();
		// clear drops the current time's fields, such as milliseconds, that set would not
		// overwrite.
		c.clear();
		c.set(year, month - 1, 1);
		// For example, month 2 of a non-leap year sets February 1 and yields 28.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 本地时间的毫秒数 */
	public static long toMillis(int year, int month, int day, int hour, int minute)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, 0);
		return c.getTimeInMillis();
	}

	/** 服务器格式 */
	public static String toDateString(int year, int month, int day, int hour, int minute)
	{
		// Seconds and the six fraction digits are always written as zero.
		return String.format(Locale.US, "%04d-%02d-%02d_%02d-%02d-00_000000", year, month, day, hour, minute);
	}

	/** 显示格式 yyyy-MM-dd HH:mm */
	public static String formatTime(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
	}

	/** 服务器格式的时间转为显示格式；无法解析时原样返回 */
	public static String formatTimestamp(String serverTime)
	{
		long millis = parse(serverTime);
		if (millis < 0)
		{
			// A null input becomes "". Any other unparseable string is shown as it is.
			return serverTime == null ? "" : serverTime;
		}
		return formatTime(millis);
	}

	/** 当前时间，服务器格式 */
	public static String currentTimeString()
	{
		// The formatter gives milliseconds, and "000" pads them to the six microsecond digits of
		// the server format.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.US).format(new Date()) + "000";
	}

	/** 服务器格式转毫秒，失败为 -1 */
	static long parse(String serverTime)
	{
		try
		{
			// The first 19 characters are the date and time. A null or shorter string throws, and
			// the catch returns -1.
			Date d = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).parse(serverTime.substring(0, 19));
			// Digits after the underscore at index 19 are microseconds. For example, "123456" adds
			// 123 ms; integer division drops the remaining 456 µs.
			long micros = serverTime.length() > 20 ? Long.parseLong(serverTime.substring(20)) : 0;
			return d.getTime() + micros / 1000;
		}
		catch (Exception e)
		{
			return -1;
		}
	}
}
