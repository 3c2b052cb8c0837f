/*
 * Shop record. Province and city each appear twice, in plain and set-prefixed fields, as a name
 * with a code, and address likewise has a set-prefixed twin. It also holds coordinates, contact
 * phone, flags for deletion, report and VIP, a verified boolean and a rating. Code fields default
 * to -1, while time strings start empty.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class ShopData extends MDataBase {
	public long shopId = -1L;
	public String name = "";
	public String logo = "";
	public String intro = "";

	public String province = "";

	public long provinceCode = -1L;
	public String city = "";

	public long cityCode = -1L;
	/**
	 * Ids, coordinates and altitude default to -1.
	 */
	public double latitude = -1;
	public double longitude = -1;
	public double altitude = -1;
	public String setProvince = "";

	public long setProvinceCode = -1L;
	public String setCity = "";

	public long setCityCode = -1L;
	public String address = "";

	public String setAddress = "";
	public String phone = "";

	public int isDel = 0;

	public String createTime = "";
	public String updateTime = "";

	public long createTimeLong = 0L;
	public long lastModifiedLong = 0L;
	public int isReport = 0;

	public int isVip = 0;

	public boolean verified = false;

	/**
	 * Starts at 0.0 until a value is assigned.
	 */
	public double rating = 0.0;
}
