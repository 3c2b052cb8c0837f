/*
 * Singleton CareDataBaseSqlD bound to table OthersFransData, adding nothing beyond the table name.
 */
package com.wy.ylq.wysql;

public class OthersFransDataSqlD extends CareDataBaseSqlD {
	private static OthersFransDataSqlD instance = null;
	public static synchronized OthersFransDataSqlD getInstance() {
		if (instance == null) {
			instance = new OthersFransDataSqlD();
			instance.tableName = "OthersFransData";
		}
		return instance;
	}

}
