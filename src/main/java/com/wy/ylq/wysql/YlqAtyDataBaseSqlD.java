/*
 * Stores activity records (YlqAtyData) in a SQLite table whose name each singleton subclass sets.
 * save upserts by mId, using existsById to choose between update and insert, and saveAll runs save
 * for a whole list in one transaction. loadByCity, loadAll and loadByCreator read rows whose isDel
 * is 0, newest lastModifiedLong first, and map the columns back onto fields. markDeleted only
 * flags a row, while deleteById removes it. Every method works on the inherited db and returns
 * early, with an empty list or false, when db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.YlqAtyData;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

public class YlqAtyDataBaseSqlD extends MSqlDataBase {
    /**
     * Default name, used only when this class is created directly; each subclass's getInstance
     * overwrites it right after construction.
     */
    protected String tableName = "YlqAtyDataBase";

    /**
     * 保存多个YLQ活动信息
     * @param mObjectList YLQ活动的列表
     */
    public void saveAll(ArrayList mObjectList) {
        // A null list or a missing database saves nothing and throws nothing.
        if (db == null || mObjectList == null) return;
        try {
            // The whole batch runs in one transaction. Any exception skips
            // setTransactionSuccessful, so endTransaction rolls back every row saved so far, and
            // the exception is passed on to the caller.
            db.beginTransaction();
            // Because save runs inside the open transaction, its existsById sees rows inserted
            // earlier in the same batch. A list holding id 7 twice inserts the first entry and
            // updates the row with the second, so the later entry wins.
            for (YlqAtyData ylqAtyData : (ArrayList<YlqAtyData>) mObjectList) {
                save(ylqAtyData);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存或更新YLQ活动信息
     * @param mObject YLQ活动
     */
    public void save(MDataBase mObject) {
        YlqAtyData ylqAtyData = (YlqAtyData) mObject;
        // The table declares no key on mId, so this check is what keeps one row per id; calling
        // insert directly can duplicate a row. A failed existence query also lands on the insert
        // path.
        if (existsById(ylqAtyData.id)) {
            update(ylqAtyData);
        } else {
            insert(ylqAtyData);
        }
    }

    /**
     * 加载所有YLQ活动信息
     * @return YLQ活动信息列表
     */
    public ArrayList loadAll() {
        // -1 is the value loadByCity treats as no city filter, so a real id of -1 cannot be
        // filtered on.
        return loadByCity(-1L);
    }

    /**
     * 加载某城市所有的YLQ活动
     * @param cityId 城市ID
     * @return YLQ活动列表
     */
    public ArrayList loadByCity(long cityId) {
        Cursor cursor = null;
        final ArrayList mineList = new ArrayList<YlqAtyData>();
        if (db != null) {
            String sql = "";
            try {
                // The read runs in a transaction. On any exception the stack trace is printed,
                // setTransactionSuccessful is skipped and the rows already collected are still
                // returned.
                db.beginTransaction();
                if (-1L == cityId) {
                    sql = "select *from " + tableName + " where isDel = 0 order by lastModifiedLong desc";
                } else {
                    // The filter tests the table's city column, which the mapping below places in
                    // areaId; loadByCity(12) therefore returns rows whose areaId is 12.
                    sql = "select *from " + tableName + " where isDel = 0 and city = " + cityId
                            + " order by lastModifiedLong desc";
                }
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    final int count = cursor.getCount();
                    cursor.moveToFirst();
                    // Reads exactly count rows starting from the first. With 3 rows, three objects
                    // are built and the third moveToNext returns false, which ends the loop.
                    for (int i = 0; i < count; ++i) {
                        final YlqAtyData ylqAtyData = new YlqAtyData();
                        ylqAtyData.id = cursor.getLong(cursor.getColumnIndex("mId"));
                        ylqAtyData.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
                        ylqAtyData.imageUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                        ylqAtyData.title = cursor.getString(cursor.getColumnIndex("title"));
                        ylqAtyData.content = cursor.getString(cursor.getColumnIndex("info"));
                        ylqAtyData.address = cursor.getString(cursor.getColumnIndex("addr"));
                        ylqAtyData.needPhone = cursor.getInt(cursor.getColumnIndex("needPhone"));
                        ylqAtyData.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                        ylqAtyData.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
                        ylqAtyData.startTimeLong = cursor.getLong(cursor.getColumnIndex("startTimeLong"));
                        ylqAtyData.endTimeLong = cursor.getLong(cursor.getColumnIndex("endTimeLong"));
                        ylqAtyData.joinCount = cursor.getLong(cursor.getColumnIndex("joinCnt"));
                        ylqAtyData.location = cursor.getString(cursor.getColumnIndex("posStr"));
                        // Columns and fields cross here: province fills cityId and city fills
                        // areaId, the same pairing that insert and update write.
                        ylqAtyData.cityId = cursor.getLong(cursor.getColumnIndex("province"));
                        ylqAtyData.areaId = cursor.getLong(cursor.getColumnIndex("city"));
                        ylqAtyData.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        ylqAtyData.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        ylqAtyData.altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
                        // Any activity saved with a nonzero isDel is filtered out of both loads.
                        ylqAtyData.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
                        ylqAtyData.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
                        ylqAtyData.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
                        ylqAtyData.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
                        ylqAtyData.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
                        mineList.add(ylqAtyData);
                        if (!cursor.moveToNext()) break;
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                db.endTransaction();
            }
        }
        return mineList;
    }

    /**
     * 加载自己发布的YLQ活动
     * @param creatorId 创建者ID
     * @return YLQ活动列表
     */
    public ArrayList loadByCreator(long creatorId) {
        Cursor cursor = null;
        final ArrayList mineList = new ArrayList<YlqAtyData>();
        // A creatorId of -1 skips the query and returns an empty list.
        if (db != null && -1L != creatorId) {
            try {
                db.beginTransaction();
                // No city filter is applied, so the creator's rows from every city are returned,
                // newest lastModifiedLong first.
                String sql = "select *from " + tableName + " where isDel = 0 and creatBy = " + creatorId
                        + " order by lastModifiedLong desc";
                cursor = db.rawQuery(sql, null);
                if (cursor != null && cursor.getCount() > 0) {
                    final int count = cursor.getCount();
                    cursor.moveToFirst();
                    for (int i = 0; i < count; ++i) {
                        final YlqAtyData ylqAtyData = new YlqAtyData();
                        ylqAtyData.id = cursor.getLong(cursor.getColumnIndex("mId"));
                        ylqAtyData.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
                        ylqAtyData.imageUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                        ylqAtyData.title = cursor.getString(cursor.getColumnIndex("title"));
                        ylqAtyData.content = cursor.getString(cursor.getColumnIndex("info"));
                        ylqAtyData.address = cursor.getString(cursor.getColumnIndex("addr"));
                        ylqAtyData.needPhone = cursor.getInt(cursor.getColumnIndex("needPhone"));
                        ylqAtyData.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
                        ylqAtyData.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
                        ylqAtyData.startTimeLong = cursor.getLong(cursor.getColumnIndex("startTimeLong"));
                        ylqAtyData.endTimeLong = cursor.getLong(cursor.getColumnIndex("endTimeLong"));
                        ylqAtyData.joinCount = cursor.getLong(cursor.getColumnIndex("joinCnt"));
                        ylqAtyData.location = cursor.getString(cursor.getColumnIndex("posStr"));
                        ylqAtyData.cityId = cursor.getLong(cursor.getColumnIndex("province"));
                        ylqAtyData.areaId = cursor.getLong(cursor.getColumnIndex("city"));
                        ylqAtyData.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                        ylqAtyData.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                        ylqAtyData.altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
                        ylqAtyData.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
                        ylqAtyData.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
                        ylqAtyData.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
                        ylqAtyData.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
                        ylqAtyData.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
                        mineList.add(ylqAtyData);
                        if (!cursor.moveToNext()) break;
                    }
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
                db.endTransaction();
            }
        }
        return mineList;
    }
    
    /**
     * 更新YLQ活动信息
     * @param mObject YLQ活动
     */
    public void update(MDataBase mObject) {
        // Writes every column except mId to all rows that have this id. Null string fields are
        // stored as NULL, so a partly filled object blanks stored text.
        if (db == null) return;
        YlqAtyData ylqAtyData = (YlqAtyData) mObject;
        final ContentValues values = new ContentValues();
        values.put("creatBy", ylqAtyData.userId);
        values.put("imgUrl", ylqAtyData.imageUrl);
        values.put("title", ylqAtyData.title);
        values.put("info", ylqAtyData.content);
        values.put("addr", ylqAtyData.address);
        values.put("needPhone", ylqAtyData.needPhone);
        values.put("startTime", ylqAtyData.startTime);
        values.put("endTime", ylqAtyData.endTime);
        values.put("startTimeLong", ylqAtyData.startTimeLong);
        values.put("endTimeLong", ylqAtyData.endTimeLong);
        values.put("joinCnt", ylqAtyData.joinCount);
        values.put("posStr", ylqAtyData.location);
        values.put("province", ylqAtyData.cityId);
        values.put("city", ylqAtyData.areaId);
        values.put("latitude", ylqAtyData.latitude);
        values.put("longitude", ylqAtyData.longitude);
        values.put("altitude", ylqAtyData.altitude);
        // isDel is copied from the object, so updating a flagged row with isDel 0 makes it visible
        // to the loads again.
        values.put("isDel", ylqAtyData.isDel);
        values.put("creatTime", ylqAtyData.createTime);
        values.put("lastModified", ylqAtyData.updateTime);
        values.put("creatTimeLong", ylqAtyData.createTimeLong);
        values.put("lastModifiedLong", ylqAtyData.lastModifiedLong);
        db.update(tableName, values, "mId=?", new String[] {String.valueOf(ylqAtyData.id)});
    }

    /**
     * 创建表
     */
    @Override
    public void createTable() {
        if (db == null) return;
        // No primary key or unique constraint is declared. Because of IF NOT EXISTS, a table that
        // already exists keeps its old columns when this definition changes.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "( " +
                "mId INTEGER," +
                "creatBy INTEGER," +
                "imgUrl TEXT," +
                "title TEXT," +
                "info TEXT," +
                "addr TEXT," +
                "needPhone INTEGER," +
                "startTime TEXT," +
                "endTime TEXT," +
                "startTimeLong INTEGER," +
                "endTimeLong INTEGER," +
                "joinCnt INTEGER," +
                "posStr TEXT," +
                "province INTEGER," +
                "city INTEGER," +
                "latitude REAL," +
                "longitude REAL," +
                "altitude REAL," +
                "isDel INTEGER," +
                "creatTime TEXT," +
                "lastModified TEXT," +
                "creatTimeLong INTEGER," +
                "lastModifiedLong INTEGER" +
                " )";
        db.execSQL(sql);
    }

    /**
     * 插入新的YLQ活动信息
     * @param mObject YLQ活动
     */
    public void insert(MDataBase mObject) {
        // Always adds a new row, with no existence check; save is the path that avoids duplicates.
        if (db == null) return;
        final YlqAtyData ylqAtyData = (YlqAtyData) mObject;
        final ContentValues values = new ContentValues();
        values.put("mId", ylqAtyData.id);
        values.put("creatBy", ylqAtyData.userId);
        values.put("imgUrl", ylqAtyData.imageUrl);
        values.put("title", ylqAtyData.title);
        values.put("info", ylqAtyData.content);
        values.put("addr", ylqAtyData.address);
        values.put("needPhone", ylqAtyData.needPhone);
        values.put("startTime", ylqAtyData.startTime);
        values.put("endTime", ylqAtyData.endTime);
        values.put("startTimeLong", ylqAtyData.startTimeLong);
        values.put("endTimeLong", ylqAtyData.endTimeLong);
        values.put("joinCnt", ylqAtyData.joinCount);
        values.put("posStr", ylqAtyData.location);
        values.put("province", ylqAtyData.cityId);
        values.put("city", ylqAtyData.areaId);
        values.put("latitude", ylqAtyData.latitude);
        values.put("longitude", ylqAtyData.longitude);
        values.put("altitude", ylqAtyData.altitude);
        values.put("isDel", ylqAtyData.isDel);
        values.put("creatTime", ylqAtyData.createTime);
        values.put("lastModified", ylqAtyData.updateTime);
        values.put("creatTimeLong", ylqAtyData.createTimeLong);
        values.put("lastModifiedLong", ylqAtyData.lastModifiedLong);
        db.insert(tableName, null, values);
    }

    /**
     * 判断YLQ活动是否存在
     * @param id YLQ活动ID
     * @return true-存在；false-不存在
     */
    public boolean existsById(long id) {
        // Any exception is reported as not existing.
        if (db == null) return false;
        Cursor cursor = null;
        boolean exists = false;
        try {
            cursor = db.query(tableName, null, "mId=?",
                    new String[]{String.valueOf(id)}, null, null, null);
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
     * 删除某YLQ活动
     * @param id YLQ活动ID
     */
    public void deleteById(long id) {
        if (db == null) return;
        try {
            // Removes the row outright; errors are swallowed and the caller gets no feedback.
            db.delete(tableName, "mId=?", new String[] {String.valueOf(id)});
        } catch (Exception e) {
        }
    }

    /**
     * 标记某YLQ活动信息被删除
     * @param ylqAtyData YLQ活动信息
     */
    public void markDeleted(YlqAtyData ylqAtyData) {
        if (db == null || ylqAtyData == null) return;
        try {
            ContentValues values = new ContentValues();
            // Soft delete: the row stays, so existsById is still true and a later save of the same
            // id updates it, taking isDel from the saved object.
            values.put("isDel", 1);
            db.update(tableName, values, "mId=?", new String[] {String.valueOf(ylqAtyData.id)});
        } catch (Exception e) {
        }
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        dropTable(tableName);
    }

    /**
     * 重置表
     */
    @Override
    public void reset() {
        // Subclasses extend this reset by also deleting their TSDataSql entries after the table is
        // cleared.
        super.clearTable(tableName);
    }

    /**
     * 统计表的记录行数
     *
     * @return 记录行数
     */
    @Override
    public int countUndeleted() {
        // Passes only the table name to countTable; no isDel condition is added here.
        return countTable(tableName);
    }

    /**
     * 统计某创建者的记录行数
     * @param creatorId 创建者ID
     * @return 记录行数
     */
    public int countByCreator(long creatorId) {
        // For creatorId 42 the condition is "creatBy=42". It does not test isDel, unlike
        // loadByCreator.
        return countRows(tableName, "creatBy=" + creatorId);
    }

    /**
     * 更新YLQ活动的参与人数
     * @param ylqAtyData YLQ活动信息
     */
    public void updateJoinCount(YlqAtyData ylqAtyData) {
        if (db == null || ylqAtyData == null) return;
        try {
            ContentValues values = new ContentValues();
            // Only joinCnt is written, so every other stored column is left untouched; a null
            // object is ignored and errors are swallowed.
            values.put("joinCnt", ylqAtyData.joinCount);
            db.update(tableName, values, "mId=?", new String[] {String.valueOf(ylqAtyData.id)});
        } catch (Exception e) {
        }
    }
}
