/*
 * Plain data holder whose fields default to -1, empty strings, zero and a fixed timestamp string,
 * so an unfilled field is never null.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

/**
 * 教程（课程），字段与 CourseData 表的列相同。
 */
public class CourseData extends MDataBase {
	public int mId = -1;
	public String name = "";
	public String info = "";
	public String imgUrl = "";
	public int type = 0;
	public String webUrl = "";
	public int isDel = 0;
	public String creatTime = "1900-01-01_00-00-00_000000";
	public String lastModified = "1900-01-01_00-00-00_000000";
	public long creatTimeLong = 0;
	public long lastModifiedLong = 0;
}
