/*
 * A yb post: image URLs, text, position and area/city codes, coordinates, counters for views,
 * praises and comments, report and delete flags, and times kept as both strings and longs. Numeric
 * fields default to 0.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class YbData extends MDataBase {
    public long ybId = 0L;
    public long userId = 0L;
    public String imageUrls = "";          // 以 ; 分隔的图片
    public String content = "";
    public String position = "";
    public long areaId = 0L;
    public long cityCode = 0L;
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    public long viewCount = 0L;
    public long praiseCount = 0L;
    public long commentCount = 0L;
    public String extra = "";
    public int isReport = 0;
    public int isDel = 0;
    public String createTime = "";
    public String updateTime = "";
    public long createTimeLong = 0L;
    public long lastModifiedLong = 0L;
}
