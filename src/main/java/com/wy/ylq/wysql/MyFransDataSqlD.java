/*
 * Singleton CareDataBaseSqlD bound to table MyFransData, whose reset also removes the TSDataSql
 * entries filed under request id 521.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class MyFransDataSqlD extends CareDataBaseSqlD {
	private static MyFransDataSqlD instance = null;
	public static synchronized MyFransDataSqlD getInstance() {
		if (instance == null) {
			instance = new MyFransDataSqlD();
			instance.tableName = "MyFransData";
		}
		return instance;
	}

	@Override
	public void reset(){
		super.reset();
		TSDataSql.getInstance().deleteByReqId(521L);
	}

}
