package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class BePraisedData extends MDataBase{
	
	public long targetId = -1L;
	public long userId = -1L;
	/**
	 * Defaults to the creation time, in epoch milliseconds.
	 */
	public long createTime = System.currentTimeMillis();
}
