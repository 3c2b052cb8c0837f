package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.data.MDataBase;

// CareData 的冗余拓展
public class CareDataShow extends MDataBase{
	public long ownerId = -1L;
	public long targetId = -1L;
	public long recordId = -1L;
	public int status = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long lastPosition = 0L;
	public long flags = 0L;
	
	/**
	 * Fields from here on are display extras that CareData does not have.
	 */
	public String cityName = "";
	public String avatarUrl = "";
	public String areaName = "";
	public int level = 0;
	public String locationName = "";
	public long locationCode = 0L;
	
	/**
	 * Combines locationName with locationCode; getAreaText combines cityName with areaName.
	 */
	public String getLocationText(){
		return YLQUtil.resolveAreaName(locationName, locationCode);
	}
	
	public String getAreaText(){
		return YLQUtil.getNicknameOrDefault(cityName,areaName);
	}
}
