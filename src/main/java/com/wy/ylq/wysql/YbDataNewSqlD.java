/*
 * Singleton bound to the YbDataNew table that reuses YbDataBaseSqlD's storage. Its reset first
 * runs the inherited reset, then has TSDataSql delete the entries for request id 503.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class YbDataNewSqlD extends YbDataBaseSqlD {
    private static YbDataNewSqlD instance = null;

    /**
     * 获得YbDataNewSqlD实例
     * @return YbDataNewSqlD实例
     */
    public synchronized static YbDataNewSqlD getInstance() {
        if (instance == null) {
            instance = new YbDataNewSqlD();
            instance.tableName = "YbDataNew";
        }
        return instance;
    }

    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(503L);
    }
}
