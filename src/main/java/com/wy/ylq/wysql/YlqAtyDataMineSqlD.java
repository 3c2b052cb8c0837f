/*
 * Singleton bound to the YlqAtyDataMine table. loadMine looks up the current user id in the given
 * preferences and loads that creator's activities. Its reset also has TSDataSql delete the entries
 * for request id 529.
 */
package com.wy.ylq.wysql;

import android.content.SharedPreferences;

import com.wy.ylq.util.YLQUtil;

import java.util.ArrayList;

import selmeren.wysql.TSDataSql;

/**
 * YLQ活动：我发布的
 */
public class YlqAtyDataMineSqlD extends YlqAtyDataBaseSqlD {
    private static YlqAtyDataMineSqlD instance = null;

    /**
     * 获得YlqAtyDataMineSqlD实例
     *
     * @return YlqAtyDataMineSqlD实例
     */
    public synchronized static YlqAtyDataMineSqlD getInstance() {
        if (instance == null) {
            instance = new YlqAtyDataMineSqlD();
            instance.tableName = "YlqAtyDataMine";
        }
        return instance;
    }

    /**
     * 加载我的YLQ活动信息
     *
     * @param preferences 配置
     */
    public ArrayList loadMine(SharedPreferences preferences) {
        // If YLQUtil returns -1 for the current user, loadByCreator skips the query and an empty
        // list comes back.
        return loadByCreator(YLQUtil.getCurrentUserId(preferences));
    }

    /**
     * 重置表
     */
    @Override
    public void reset() {
        super.reset();
        TSDataSql.getInstance().deleteByReqId(529L);
    }
}
