/*
 * Records that a user joined, with joinTime set to the construction time in milliseconds.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class JoinedAtyData extends MDataBase{
	
	public long id = -1L;
	public long userId = -1L;
	public long joinTime = System.currentTimeMillis();
}
