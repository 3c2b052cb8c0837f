/*
 * Persists CourseData objects in one SQLite table named CourseData through a shared singleton that
 * uses the inherited db handle. save handles each object in turn: a row flagged isDel 1 is
 * deleted, and any other row is updated or inserted depending on whether hasRecord finds its mId.
 * saveAll wraps many saves in one transaction. listCourses reads back the rows whose isDel is 0,
 * newest lastModifiedLong first. The insert, update, delete, lookup and list methods do nothing,
 * or return false or an empty list, while db is null, so the handle must be bound first, as
 * MSqlBase.bindDatabases does.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.CourseData;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

public class CourseDataSqlD extends MSqlDataBase {
	/**
	 * Created lazily by getInstance, so every caller shares one instance and its db handle.
	 */
	private static CourseDataSqlD instance = null;

	public static synchronized CourseDataSqlD getInstance() {
		if (instance == null) {
			instance = new CourseDataSqlD();
		}
		return instance;
	}

	public void save(MDataBase d) {
		CourseData dChild = (CourseData) d;
		// Only the value 1 deletes. For example, isDel 1 with mId 7 removes every row with mId 7
		// and writes nothing, while isDel 0 or any other value goes on to the upsert.
		if (1 == dChild.isDel) {
			deleteById(dChild.mId);
		} else {
			// The schema has no unique key on mId, so this lookup is the only thing keeping one
			// row per mId. Calling insert directly for an existing mId would add a duplicate row.
			if (hasRecord(dChild.mId)) {
				update(dChild);
			} else {
				insert(dChild);
			}
		}
	}

	public void saveAll(ArrayList list) {
		if (db == null)
			return;
		if (list == null)
			return;
		// All saves share one transaction. If any element throws, including a ClassCastException
		// for a non-CourseData element, setTransactionSuccessful is skipped and endTransaction
		// rolls the whole batch back. The exception is passed on to the caller.
		try {
			db.beginTransaction();
			for (Object o : list) {
				CourseData d = (CourseData) o;
				save(d);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void createTable() {
		if (db == null)
			return;
		// IF NOT EXISTS makes repeated calls harmless. mId has no primary key or unique
		// constraint.
		String sql = "CREATE TABLE IF NOT EXISTS CourseData( mId INTEGER,name TEXT,info TEXT,imgUrl TEXT,type INTEGER,webUrl TEXT,isDel INTEGER,creatTime TEXT,lastModified TEXT,creatTimeLong INTEGER,lastModifiedLong INTEGER )";
		db.execSQL(sql);
	}

	public void insert(MDataBase d) {
		if (db == null)
			return;
		CourseData dChild = (CourseData) d;
		ContentValues content = new ContentValues();
		content.put("mId", dChild.mId);
		content.put("name", dChild.name);
		content.put("info", dChild.info);
		content.put("imgUrl", dChild.imgUrl);
		content.put("type", dChild.type);
		content.put("webUrl", dChild.webUrl);
		content.put("isDel", dChild.isDel);
		content.put("creatTime", dChild.creatTime);
		content.put("lastModified", dChild.lastModified);
		content.put("creatTimeLong", dChild.creatTimeLong);
		content.put("lastModifiedLong", dChild.lastModifiedLong);
		db.insert("CourseData", null, content);
	}

	/**
	 * Returns false when db is null or the query throws, so save then falls through to insert.
	 */
	public boolean hasRecord(int mId) {
		if (db == null)
			return false;
		boolean isHave = false;
		Cursor cursor = null;
		try {
			cursor = db.query("CourseData", null, "mId=?", new String[] { String.valueOf(mId) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				isHave = true;
			} else {
				isHave = false;
			}
		} catch (SQLException e) {
			isHave = false;
		} catch (Exception e) {
			isHave = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isHave;
	}

	public void clearTable() {
		dropTable("CourseData");
	}

	/**
	 * mId is left out of the values because it is the match key. Every other column is
	 * overwritten, including with null fields.
	 */
	public void update(MDataBase d) {
		if (db == null)
			return;
		CourseData dChild = (CourseData) d;
		ContentValues content = new ContentValues();
		content.put("name", dChild.name);
		content.put("info", dChild.info);
		content.put("imgUrl", dChild.imgUrl);
		content.put("type", dChild.type);
		content.put("webUrl", dChild.webUrl);
		content.put("isDel", dChild.isDel);
		content.put("creatTime", dChild.creatTime);
		content.put("lastModified", dChild.lastModified);
		content.put("creatTimeLong", dChild.creatTimeLong);
		content.put("lastModifiedLong", dChild.lastModifiedLong);
		// Matches by mId, so if duplicates exist, all of them are overwritten.
		db.update("CourseData", content, "mId=?", new String[] { String.valueOf(dChild.mId) });
	}

	public void deleteById(long mId) {
		if (db == null)
			return;
		db.delete("CourseData", "mId=?", new String[] { String.valueOf(mId) });
	}

	@Override
	public void reset() {
		super.reset("CourseData");
		TSDataSql.getInstance().deleteByReqId(501L);
	}

	/**
	 * Never returns null. On a null db it returns an empty list, and on an error it prints the
	 * stack trace and returns the rows read so far.
	 */
	public ArrayList listCourses() {
		ArrayList arrayList = new ArrayList();
		if (db == null)
			return arrayList;
		Cursor cursor = null;
		try {
			db.beginTransaction();
			// Rows with isDel other than 0 are left out. Ordering by lastModifiedLong descending
			// puts the most recently modified course first.
			String sql = "select *from CourseData where isDel = 0 order by lastModifiedLong desc";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				CourseData data = null;
				for (int i = 0; i < count; i++) {
					data = new CourseData();
					data.mId = cursor.getInt(cursor.getColumnIndex("mId"));
					data.name = cursor.getString(cursor.getColumnIndex("name"));
					data.info = cursor.getString(cursor.getColumnIndex("info"));
					data.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
					data.type = cursor.getInt(cursor.getColumnIndex("type"));
					data.webUrl = cursor.getString(cursor.getColumnIndex("webUrl"));
					data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					data.creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					data.lastModified = cursor.getString(cursor.getColumnIndex("lastModified"));

					data.creatTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
					data.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));

					arrayList.add(data);
					// The loop is bounded both by the row count and by moveToNext, so it ends at
					// the last row.
					if (!cursor.moveToNext()) {
						break;
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Runs in finally so the transaction opened for this read is always ended, even after
			// an exception.
			db.endTransaction();
		}
		return arrayList;
	}
}
