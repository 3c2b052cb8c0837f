/*
 * Pairs CareData's fields with the followed user's profile fields for display. getLocationText and
 * getDisplayName combine those profile fields through YLQUtil. Fields are public and filled in by
 * whoever loads the data, so the getters reflect their values at call time.
 */
package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.data.MDataBase;

// CareData 的冗余拓展
public class CareDataShow extends MDataBase{
	public long id = -1L;
	public long userId = -1L;
	public long careUserId = -1L;
	public int isDel = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
	
	/**
	 * Unlike CareData, the fields below describe a user's profile and are empty or zero until set.
	 */
	public String nickName = "";
	public String avatarUrl = "";
	public String name = "";
	public int isVip = 0;
	public String address = "";
	public long cityCode = 0L;
	
	/**
	 * Combines address with cityCode; getDisplayName combines nickName with name.
	 */
	public String getLocationText(){
		return YLQUtil.resolveAreaName(address, cityCode);
	}
	
	public String getDisplayName(){
		return YLQUtil.getNicknameOrDefault(nickName,name);
	}
}
