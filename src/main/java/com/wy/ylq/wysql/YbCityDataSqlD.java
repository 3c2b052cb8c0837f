/*
 * Keeps a set of city ids in a one-column SQLite table, reached through a lazily created
 * singleton. addCity wraps the id in a YbCityData and passes it to saveIfAbsent, which inserts
 * only when existsCity finds no row with that id. hasCity turns a name into an id through
 * WYAreaUtil before running the same check. Every database method does nothing, or returns false,
 * while the inherited db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.YbCityData;

import selmeren.data.MDataBase;
import selmeren.util.WYAreaUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.wysql.MSqlDataBase;

public class YbCityDataSqlD extends MSqlDataBase {
    private static String TABLE_NAME = "YbCityData";
    private static YbCityDataSqlD instance = null;
    protected String tableName = TABLE_NAME;

    /**
     * 获得YbCityDataSqlD实例
     *
     * @return YbCityDataSqlD实例
     */
    public synchronized static YbCityDataSqlD getInstance() {
        if (instance == null) {
            instance = new YbCityDataSqlD();
            instance.tableName = TABLE_NAME;
        }
        return instance;
    }

    /**
     * 添加一个记录
     *
     * @param cityId 城市ID
     */
    public void addCity(long cityId) {
        YbCityData ybCityData = new YbCityData(cityId);
        saveIfAbsent(ybCityData);
    }

    /**
     * 保存新城市信息(若不存在)
     *
     * @param mObject 城市
     */
    public void saveIfAbsent(MDataBase mObject) {
        YbCityData ybCityData = (YbCityData) mObject;
        // The table declares no key, so this check is what keeps ids unique; calling insert
        // directly can add a duplicate row.
        if (!existsCity(ybCityData.cityId)) insert(mObject);
    }

    /**
     * 查找城市
     *
     * @param cityName 城市名
     * @return true-存在；false-不存在
     */
    public boolean hasCity(String cityName) {
        // An empty name returns false without a lookup; otherwise the id checked is the parentId
        // of the area that findByName returns, not that area's own id.
        return SelmeRenUtil.isNotEmpty(cityName) && existsCity(WYAreaUtil.getInstance().findByName(cityName).parentId);
    }

    /**
     * 创建表
     */
    @Override
    public void createTable() {
        if (db == null) return;
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "( " +
                "city INTEGER " +
                ")";
        db.execSQL(sql);
    }

    /**
     * 向表中插入一个新城市
     *
     * @param mObject 新城市
     */
    public void insert(MDataBase mObject) {
        if (db == null) return;
        YbCityData ybCityData = (YbCityData) mObject;
        final ContentValues values = new ContentValues();
        values.put("city", ybCityData.cityId);
        db.insert(tableName, null, values);
    }

    /**
     * 判断城市是否存在
     *
     * @return true-存在；false-不存在
     */
    public boolean existsCity(long cityId) {
        if (db == null) return false;
        Cursor cursor = null;
        boolean exists = false;
        try {
            // Any query failure is reported as absent, which makes saveIfAbsent go on to insert.
            cursor = db.query(tableName, null, "city=?", new String[]{String.valueOf(cityId)}, null, null, null);
            exists = cursor != null && cursor.getCount() > 0;
        } catch (SQLException e) {
            exists = false;
        } catch (Exception e) {
            exists = false;
        } finally {
            if (cursor != null) cursor.close();
        }
        return exists;
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        // clear hands the table name to dropTable, while reset below hands it to clearTable.
        dropTable(tableName);
    }

    @Override
    public void reset() {
        super.clearTable(tableName);
    }

    @Override
    public int countUndeleted() {
        return countTable(tableName);
    }
}
