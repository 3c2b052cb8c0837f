package com.wy.ylq.data;

import selmeren.data.MDataBase;

/**
 * Same fields as CareData; they are repeated at the top of PraiseDataShow.
 */
public class PraiseData extends MDataBase{
	public long ownerId = -1L;
	public long targetId = -1L;
	public long recordId = -1L;
	public int status = 0;
	public String createTime = "1900-01-01_00-00-00_000000";
	public String updateTime = "1900-01-01_00-00-00_000000";
	public long lastPosition = 0L;
	public long flags = 0L;
}
