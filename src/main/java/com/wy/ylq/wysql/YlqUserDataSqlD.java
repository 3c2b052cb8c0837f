/*
 * Keeps a singleton of WYUserDataSqlD bound to the YlqUserData table, reached through
 * getInstance2. The instance is built and given its table name once, under the class lock.
 */
package com.wy.ylq.wysql;

import selmeren.wysql.WYUserDataSqlD;

public class YlqUserDataSqlD extends WYUserDataSqlD {
    private static YlqUserDataSqlD instance = null;

    /**
     * 获得YlqUserDataSqlD实例
     * @return YlqUserDataSqlD实例
     */
    public synchronized static YlqUserDataSqlD getInstance2() {
        if (instance == null) {
            instance = new YlqUserDataSqlD();
            instance.tableName = "YlqUserData";
        }
        return instance;
    }

}
