/*
 * Singleton bound to the YlqAtyDataJoin table. Its storage and reset come unchanged from
 * YlqAtyDataBaseSqlD, so its reset deletes no TSDataSql entries.
 */
package com.wy.ylq.wysql;

/**
 * YLQ活动：我参加的
 */
public class YlqAtyDataJoinSqlD extends YlqAtyDataBaseSqlD {
    private static YlqAtyDataJoinSqlD instance = null;

    /**
     * 获得YlqAtyDataJoinSqlD实例
     *
     * @return YlqAtyDataJoinSqlD实例
     */
    public synchronized static YlqAtyDataJoinSqlD getInstance() {
        if (instance == null) {
            instance = new YlqAtyDataJoinSqlD();
            instance.tableName = "YlqAtyDataJoin";
        }
        return instance;
    }
}
