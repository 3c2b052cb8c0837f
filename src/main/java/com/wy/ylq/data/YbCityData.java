/*
 * Wraps a city id; the only constructor requires one.
 */
package com.wy.ylq.data;

import selmeren.data.MDataBase;

public class YbCityData extends MDataBase{
	
	public long cityId = 0L;
	
	public YbCityData(long cityId){
		this.cityId = cityId;
	}
}
