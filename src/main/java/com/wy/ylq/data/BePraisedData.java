/*
 * Record of a praise received: user id, yb id and creation time in milliseconds.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class BePraisedData extends MDataBase{
	
	public long userId = -1L;
	public long ybId = -1L;
	/**
	 * Set to the time the object is constructed.
	 */
	public long createTime = System.currentTimeMillis();
}
