/*
 * Singleton bound to the YbDataMine table that reuses YbDataBaseSqlD's storage. Its reset first
 * runs the inherited reset and then has TSDataSql delete the entries stored under request id 505.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class YbDataMineSqlD extends  YbDataBaseSqlD {
    private static YbDataMineSqlD instance = null;

    /**
     * 获得YbDataMineSqlD实例
     * @return YbDataMineSqlD实例
     */
    public synchronized static YbDataMineSqlD getInstance() {
        if (instance == null) {
            instance = new YbDataMineSqlD();
            instance.tableName = "YbDataMine";
        }
        return instance;
    }

    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(505L);
    }
}
