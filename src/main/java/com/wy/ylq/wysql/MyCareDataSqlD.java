/*
 * Singleton CareDataBaseSqlD bound to table MyCareData. Its reset also removes the TSDataSql
 * entries filed under request id 523.
 */
package com.wy.ylq.wysql;

import android.content.SharedPreferences;

import selmeren.wysql.TSDataSql;

public class MyCareDataSqlD extends CareDataBaseSqlD {
	private static MyCareDataSqlD instance = null;
	public static synchronized MyCareDataSqlD getInstance() {
		if (instance == null) {
			instance = new MyCareDataSqlD();
			instance.tableName = "MyCareData";
		}
		return instance;
	}
	public boolean isCaredBy(long follow,SharedPreferences sp){
		boolean r = false;
		if(sp == null)return r;
		// A missing MUserMId key gives -1, which is passed to exists unchanged. A null sp returns
		// false.
		long id = sp.getLong("MUserMId",-1);
		r = exists(follow,id);
		return r;
	}

	@Override
	public void reset(){
		super.reset();
		TSDataSql.getInstance().deleteByReqId(523L);
	}

}
