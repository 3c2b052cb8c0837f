package com.wy.ylq.data;

import selmeren.data.MDataBase;

/**
 * Ids default to 0 here, not -1, and times are longs. These fields are repeated at the top of
 * YbDataShow.
 */
public class YbData extends MDataBase {
    public long ybId = 0L;
    public long userId = 0L;
    public String tags = "";          // 以 ; 分隔的标签
    public String title = "";
    public String content = "";
    public long startTime = 0L;
    public long endTime = 0L;
    public double latitude = 0;
    public double longitude = 0;
    public double radius = 0;
    public long viewCount = 0L;
    public long joinCount = 0L;
    public long praiseCount = 0L;
    public String location = "";
    public int state = 0;
    public int type = 0;
    public String coverUrl = "";
    public String imageUrl = "";
    public long createTime = 0L;
    public long updateTime = 0L;
}
