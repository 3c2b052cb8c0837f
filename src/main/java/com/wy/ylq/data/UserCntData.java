/*
 * Per-user counters for yb posts, follows and fans, all starting at 0.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class UserCntData extends MDataBase {
	public long userId = -1L;
    public long ybCount = 0L;
    public long careCount = 0L;
    public long fansCount = 0L;
}
