/*
 * Singleton bound to the YbDataOthers table. Unlike the hot, mine, new and praise variants, it
 * keeps the inherited reset and deletes no TSDataSql entries.
 */
package com.wy.ylq.wysql;

public class YbDataOthersSqlD extends YbDataBaseSqlD {
    private static YbDataOthersSqlD instance = null;

    /**
     * 获得YbDataOthersSqlD实例
     * @return YbDataOthersSqlD实例
     */
    public synchronized static YbDataOthersSqlD getInstance() {
        if (instance == null) {
            instance = new YbDataOthersSqlD();
            instance.tableName = "YbDataOthers";
        }
        return instance;
    }
}
