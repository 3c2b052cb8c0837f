/*
 * Repeats JoinAtyData's fields and adds the participant's profile fields. This is the row type the
 * join list hands to JoinPersionItemClickListener. Its two getters combine address with cityCode,
 * and nickName with name, through YLQUtil, using the field values at call time.
 */
package com.wy.ylq.data;

import com.wy.ylq.util.YLQUtil;

import selmeren.data.MDataBase;

// JoinAtyData 的 冗余拓展
public class JoinAtyDataShow extends MDataBase{
	
	public long id = -1L;
	public long userId = -1L;
	public long atyId = -1L;
	public String remark = "";
	public String phone = "";
	public int isDel = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
	
	public String nickName = "";
	public String avatarUrl = "";
	public String name = "";
	public int isVip = 0;
	public String address = "";
	public long cityCode = 0L;
	
	public String getLocationText(){
		return YLQUtil.resolveAreaName(address,cityCode);
	}
	
	public String getDisplayName(){
		return YLQUtil.getNicknameOrDefault(nickName,name);
	}
}
