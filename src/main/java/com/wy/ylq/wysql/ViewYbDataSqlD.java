/*
 * Records which user viewed which blog entry, keeping one row per viewer and entry pair. save
 * inserts only when existsByCreatorAndYb finds no row for the pair. A repeat view therefore keeps
 * the first stored viewTime, and no row is ever updated.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.ViewYbData;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

public class ViewYbDataSqlD extends MSqlDataBase {

	private static ViewYbDataSqlD instance = null;

	public static synchronized ViewYbDataSqlD getInstance() {
		if (instance == null) {
			instance = new ViewYbDataSqlD();
			instance.tableName = "ViewYbData";
		}
		return instance;
	}

	protected String tableName = "ViewYbData";

	@Override
	public void createTable() {
		if (db != null) {
			StringBuilder sb = new StringBuilder();
			// sql 建表 类型 如下:
			// INTEGER,INT
			// REAL
			// TEXT
			// BLOB
			// INTEGER PRIMARY KEY,NOT NULL,UNIQUE
			// INTEGER AUTOINCREMENT,CHARACTER(20),FLOAT
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append(tableName);
			// No constraint on the pair; uniqueness rests on the check in save.
			sb.append("( creatBy INTEGER,ybId INTEGER");
			sb.append(",creatTimeLong INTEGER");
			sb.append(" )");
			db.execSQL(sb.toString());
		}
	}

	public void insert(MDataBase d) {
		if (db != null) {
			ViewYbData u = (ViewYbData) d;
			ContentValues values = new ContentValues();
			// creatBy is the viewer and ybId the blog, in the order the lookup in save uses.
			values.put("creatBy", u.userId);
			values.put("ybId", u.ybId);
			values.put("creatTimeLong", u.viewTime);
			db.insert(tableName, null, values);
		}
	}

	public void clear() {
		dropTable(tableName);
	}

	public void save(MDataBase d) {
		ViewYbData data = (ViewYbData) d;
		if (!existsByCreatorAndYb(data.userId, data.ybId)) {
			insert(data);
		}
	}

	/**
	 * Returns false when db is null or the query throws, which lets save insert.
	 */
	public boolean existsByCreatorAndYb(long creatBy, long ybId) {
		boolean rv = false;
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.query(tableName, null, "creatBy=? and ybId=?", new String[] { String.valueOf(creatBy), String.valueOf(ybId) }, null, null, null);
				rv = cursor != null && cursor.getCount() > 0;
			} catch (SQLException e) {
				rv = false;
			} catch (Exception e) {
				rv = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return rv;
	}

	@Override
	public void reset() {
		super.clearTable(tableName);
	}

	@Override
	public int countUndeleted() {
		return super.countTable(tableName);
	}

}
