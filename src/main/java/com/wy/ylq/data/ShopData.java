package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class ShopData extends MDataBase {
	public long shopId = -1L;
	public String name = "";
	public String logo = "";
	public String phone = "";

	public String address = "";

	public long categoryId = -1L;
	public String categoryName = "";

	public long cityId = -1L;
	/**
	 * Ids, coordinates and score default to -1.
	 */
	public double latitude = -1;
	public double longitude = -1;
	public double score = -1;
	public String cityName = "";

	public long areaId = -1L;
	public String areaName = "";

	public long provinceId = -1L;
	public String provinceName = "";

	public String businessHours = "";
	public String description = "";

	public int status = 0;

	public String imageUrl = "";
	public String coverUrl = "";

	/**
	 * Times here are longs that default to 0, not the 1900 string form used in other records.
	 */
	public long createTime = 0L;
	public long updateTime = 0L;
	public int level = 0;

	public int type = 0;

	public boolean verified = false;

	public double rating = 0.0;
}
