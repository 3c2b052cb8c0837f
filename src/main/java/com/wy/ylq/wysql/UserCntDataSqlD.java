/*
 * Keeps per-user counters in a SQLite table keyed by uId and offers setters that change one
 * counter while keeping the others. Each setter loads the current row through getOrCreate, changes
 * one field, then calls save, which updates the row if the uId exists and inserts it otherwise.
 * The setters are synchronized on the singleton, so their read-modify-write steps do not
 * interleave with each other.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.UserCntData;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

/**
 * Holds one row of counters per uId: ybCnt, careCnt and fansCnt.
 */
public class UserCntDataSqlD extends MSqlDataBase {

	private static UserCntDataSqlD instance = null;

	/**
	 * Static, so it is initialised before getInstance assigns it to the singleton's tableName.
	 */
	private static String defaultTableName = "UserCntData";

	public static synchronized UserCntDataSqlD getInstance() {
		if (instance == null) {
			instance = new UserCntDataSqlD();
			instance.tableName = defaultTableName;
		}
		return instance;
	}

	protected String tableName = defaultTableName;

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
			// No key constraint; save keeps one row per uId by checking existsByUId first.
			sb.append("( uId INTEGER,ybCnt INTEGER,careCnt INTEGER,fansCnt INTEGER" + " )");
			db.execSQL(sb.toString());
		}
	}

	public void insert(MDataBase d) {
		if (db != null) {
			UserCntData u = (UserCntData) d;
			ContentValues values = new ContentValues();
			values.put("uId", u.userId);
			values.put("ybCnt", u.ybCount);
			values.put("careCnt", u.careCount);
			values.put("fansCnt", u.fansCount);
			db.insert(tableName, null, values);
		}
	}

	public void clear() {
		dropTable(tableName);
	}

	public void save(MDataBase d) {
		UserCntData data = (UserCntData) d;
		if (existsByUId(data.userId)) {
			update(data);
		} else {
			insert(data);
		}
	}

	public boolean existsByUId(long mId) {
		boolean rv = false;
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.query(tableName, null, "uId=?", new String[] { String.valueOf(mId) }, null, null, null);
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

	/**
	 * Never returns null: when there is no stored row, or db is null, or the query fails, it
	 * returns a new UserCntData with only userId set.
	 */
	public UserCntData getOrCreate(long uId) {
		UserCntData rv = loadByUId(uId);
		if (rv == null) {
			rv = new UserCntData();
			rv.userId = uId;
		}
		return rv;
	}

	/**
	 * Reads only the first matching row and returns null if there is none or on any error;
	 * getOrCreate then substitutes a fresh object.
	 */
	private UserCntData loadByUId(long uId) {
		Cursor cursor = null;
		UserCntData rv = null;
		try {
			if (db == null) {
				return null;
			}
			cursor = db.query(tableName, null, "uId=?", new String[] { String.valueOf(uId) }, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				rv = new UserCntData();
				cursor.moveToFirst();
				rv.userId = cursor.getLong(cursor.getColumnIndex("uId"));
				rv.ybCount = cursor.getLong(cursor.getColumnIndex("ybCnt"));
				rv.careCount = cursor.getLong(cursor.getColumnIndex("careCnt"));
				rv.fansCount = cursor.getLong(cursor.getColumnIndex("fansCnt"));
			}
		} catch (SQLException e) {
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rv;
	}

	public void update(MDataBase d) {
		if (db != null) {
			UserCntData u = (UserCntData) d;
			ContentValues values = new ContentValues();
			values.put("ybCnt", u.ybCount);
			values.put("careCnt", u.careCount);
			values.put("fansCnt", u.fansCount);
			// uId is the match key and is left out of the values.
			db.update(tableName, values, "uId=?", new String[] { String.valueOf(u.userId) });
		}
	}

	@Override
	public void reset() {
		super.clearTable(tableName);
	}

	@Override
	public int countUndeleted() {
		return super.countTable(tableName);
	}

	/**
	 * Example: setYbCnt(7, 3) with no row for 7 inserts uId 7 with ybCnt 3 and the other counts at
	 * the new object's defaults. A later setFansCnt(7, 5) loads that row, keeps ybCnt 3 and
	 * updates fansCnt to 5.
	 */
	public synchronized void setYbCnt(long uId, long cnt) {
		UserCntData data = getOrCreate(uId);
		data.ybCount = cnt;
		save(data);
	}

	public synchronized void setCareCnt(long uId, long cnt) {
		UserCntData data = getOrCreate(uId);
		data.careCount = cnt;
		save(data);
	}

	public synchronized void setFansCnt(long uId, long cnt) {
		UserCntData data = getOrCreate(uId);
		data.fansCount = cnt;
		save(data);
	}

}
