package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.data.MDataBase;

// JoinAtyData 的 冗余拓展
public class JoinAtyDataShow extends MDataBase{
	
	public long id = -1L;
	public long userId = -1L;
	public long ybId = -1L;
	public String title = "";
	public String cover = "";
	public int state = 0;
	public String startTime = "1900-01-01_00-00-00_000000";
	public String endTime = "1900-01-01_00-00-00_000000";
	public long minCount = 0L;
	public long maxCount = 0L;
	
	public String cityName = "";
	public String avatarUrl = "";
	public String areaName = "";
	public int level = 0;
	/**
	 * Fields from here on are display extras that JoinAtyData does not have.
	 */
	public String addressText = "";
	public long distance = 0L;
	
	/**
	 * Passes distance as resolveAreaName's second argument, where the other Show classes pass a
	 * location code.
	 */
	public String getLocationText(){
		return YLQUtil.resolveAreaName(addressText,distance);
	}
	
	public String getAreaText(){
		return YLQUtil.getNicknameOrDefault(cityName,areaName);
	}
}
