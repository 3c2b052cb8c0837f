/*
 * Singleton bound to the YbDataPraise table that reuses YbDataBaseSqlD's storage. Its reset first
 * runs the inherited reset and then has TSDataSql delete the entries stored under request id 509.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class YbDataPraiseSqlD extends YbDataBaseSqlD {
    private static YbDataPraiseSqlD instance = null;

    /**
     * 获得YbDataPraiseSqlD实例
     * @return YbDataPraiseSqlD实例
     */
    public synchronized static YbDataPraiseSqlD getInstance() {
        if (instance == null) {
            instance = new YbDataPraiseSqlD();
            instance.tableName = "YbDataPraise";
        }
        return instance;
    }

    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(509L);
    }
}
