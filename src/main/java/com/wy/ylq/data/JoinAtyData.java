/*
 * Record of a user joining an activity (atyId). It stores a remark and phone, a delete flag, and
 * times kept as both strings and longs.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class JoinAtyData extends MDataBase {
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
}
