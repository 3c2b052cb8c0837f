/*
 * Singleton bound to the YlqAtyData table that uses YlqAtyDataBaseSqlD's storage. Its reset first
 * clears the table through the inherited reset, then has TSDataSql delete the entries for request
 * id 511.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.TSDataSql;

/**
 * YLQ活动
 */
public class YlqAtyDataSqlD extends YlqAtyDataBaseSqlD {
    private static YlqAtyDataSqlD instance = null;

    /**
     * 获得YlqAtyDataSqlD实例
     *
     * @return YlqAtyDataSqlD实例
     */
    public synchronized static YlqAtyDataSqlD getInstance() {
        if (instance == null) {
            instance = new YlqAtyDataSqlD();
            instance.tableName = "YlqAtyData";
        }
        return instance;
    }

    /**
     * 重置表
     */
    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(511L);
    }
}
