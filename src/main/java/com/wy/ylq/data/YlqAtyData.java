/*
 * An activity record: its creator, image, title, content, address, location, city and area ids,
 * coordinates, and a needPhone flag. It keeps start, end, create and update times both as strings
 * and as longs, plus a join count.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class YlqAtyData extends MDataBase{
	public long id = -1L;
	public long userId = -1L;
	public String imageUrl = "";
	public String title = "";
	public String content = "";
	public String address = "";
	/**
	 * An int flag that starts at 0.
	 */
	public int needPhone = 0;
	public String startTime = "1900-01-01_00-00-00_000000";
	public String endTime = "1900-01-01_00-00-00_000000";
	public long startTimeLong = 0L;
	public long endTimeLong = 0L;
	/**
	 * Starts at 0 and is never updated by this class.
	 */
	public long joinCount = 0L;
	public String location = "";
	public long cityId = 0L;
	public long areaId = 0L;
	public double latitude = 0.0;
	public double longitude = 0.0;
	public double altitude = 0.0;
	public int isDel = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
}
