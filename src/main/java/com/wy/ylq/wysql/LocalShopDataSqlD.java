/*
 * Singleton ShopDataBaseSqlD bound to table LocalShopData, whose reset also removes the TSDataSql
 * entries filed under request id 531.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class LocalShopDataSqlD extends ShopDataBaseSqlD {
	private static LocalShopDataSqlD instance = null;
	public static synchronized LocalShopDataSqlD getInstance() {
		if (instance == null) {
			instance = new LocalShopDataSqlD();
			instance.tableName = "LocalShopData";
		}
		return instance;
	}
	@Override
	public void reset(){
		super.reset();
		TSDataSql.getInstance().deleteByReqId(531L);
	}
}
