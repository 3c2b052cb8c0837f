/*
 * Singleton bound to the YbDataHot table that reuses YbDataBaseSqlD's storage. Its reset first
 * runs the inherited reset, then has TSDataSql delete the entries for request id 507.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

public class YbDataHotSqlD extends  YbDataBaseSqlD {
    private static YbDataHotSqlD instance = null;

    /**
     * 获得YbDataHotSqlD实例
     * @return 实例
     */
    public synchronized static YbDataHotSqlD getInstance() {
        if (instance == null) {
            instance = new YbDataHotSqlD();
            instance.tableName = "YbDataHot";
        }
        return instance;
    }

    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(507L);
    }
}
