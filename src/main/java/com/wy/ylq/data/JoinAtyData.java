package com.wy.ylq.data;

import selmeren.data.MDataBase;

/**
 * These fields are repeated at the top of JoinAtyDataShow, so change both together.
 */
public class JoinAtyData extends MDataBase {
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
}
