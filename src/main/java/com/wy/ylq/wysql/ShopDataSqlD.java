/*
 * Singleton shop store bound to the ShopData table; its reset also removes the matching TSDataSql
 * entries.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class ShopDataSqlD extends ShopDataBaseSqlD {

	private static ShopDataSqlD instance = null;

	public static synchronized ShopDataSqlD getInstance() {
		if (instance == null) {
			instance = new ShopDataSqlD();
			instance.tableName = "ShopData";
		}
		return instance;
	}

	@Override
	public void reset() {
		clearTable(tableName);
		// Deletes the TSDataSql entries for request id 530 after the table is cleared.
		TSDataSql.getInstance().deleteByReqId(530);
	}

}
