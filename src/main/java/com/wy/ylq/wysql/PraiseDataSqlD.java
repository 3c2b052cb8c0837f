/*
 * Stores praise records in a local SQLite table named PraiseData and reads them back joined with
 * user rows. save picks update or insert by probing existsByMId, and saveAll runs save for each
 * element inside one transaction. listByYbId joins against the YlqUserData table to build
 * PraiseDataShow objects for display. While the inherited db handle is null, writes do nothing and
 * reads return false or an empty list, so createTable must have run on an open database first.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.PraiseData;
import com.wy.ylq.data.PraiseDataShow;

import java.util.ArrayList;
import java.util.Iterator;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

public class PraiseDataSqlD extends MSqlDataBase {

	/**
	 * Lazily created by getInstance and then shared by every caller.
	 */
	private static PraiseDataSqlD instance = null;

	protected String tableName = "PraiseData";

	/**
	 * Synchronized so two threads cannot each build an instance; tableName is set right after
	 * construction and is the name every query below uses.
	 */
	public static synchronized PraiseDataSqlD getInstance() {
		if (instance == null) {
			instance = new PraiseDataSqlD();
			instance.tableName = "PraiseData";
		}
		return instance;
	}

	public void deleteByYbId(long ybId) {
		if (db != null) {
			// A failing delete is swallowed, so the TSDataSql cleanup below still runs.
			try {
				db.delete(tableName, "ybId=?", new String[] { String.valueOf(ybId) });
			} catch (Exception e) {
			}
			// Removes the TSDataSql entry for request id 515 and this ybId, even when no praise
			// row matched.
			TSDataSql.getInstance().deleteByReqAndPId(515, ybId);
		}
	}

	/**
	 * Saves every element in one transaction. If any save throws, including a ClassCastException
	 * from an element that is not a PraiseData, setTransactionSuccessful is skipped and
	 * endTransaction rolls back the whole batch. The cause is then rethrown wrapped in
	 * RuntimeException. A null list or a missing db does nothing.
	 */
	public void saveAll(ArrayList dataList) {
		if (db != null && dataList != null) {
			try {
				db.beginTransaction();
				ArrayList<PraiseData> dl = dataList;
				for (Iterator<PraiseData> cn = dl.iterator(); cn.hasNext();) {
					PraiseData v = cn.next();
					save(v);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Upsert keyed on mId, which holds id. The table has no unique key, so this check is the
	 * only guard against duplicate mId rows. A failed lookup counts as absent and leads to an
	 * insert.
	 */
	public void save(MDataBase d) {
		PraiseData data = (PraiseData) d;
		if (existsByMId(data.id)) {
			update(data);
		} else {
			insert(data);
		}
	}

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
			// No primary key or unique constraint, so mId uniqueness depends on save; timestamps
			// are kept both as text and as INTEGER longs, and only lastModifiedLong is used for
			// ordering.
			sb.append("( mId INTEGER,creatBy INTEGER,ybId INTEGER,isDel INTEGER");
			sb.append(",creatTime TEXT,lastModified TEXT,creatTimeLong INTEGER,lastModifiedLong INTEGER");
			sb.append(" )");
			db.execSQL(sb.toString());
		}
	}

	public void insert(MDataBase d) {
		if (db != null) {
			PraiseData u = (PraiseData) d;
			ContentValues values = new ContentValues();
			// The object's id becomes the mId column and userId becomes creatBy.
			values.put("mId", u.id);
			values.put("creatBy", u.userId);
			values.put("ybId", u.ybId);
			values.put("isDel", u.isDel);
			values.put("creatTime", u.createTime);
			values.put("lastModified", u.updateTime);
			values.put("creatTimeLong", u.createTimeLong);
			values.put("lastModifiedLong", u.lastModifiedLong);
			db.insert(tableName, null, values);
		}
	}

	/**
	 * Counts rows with this mId. Returns false when db is null or the query throws, which makes
	 * save insert.
	 */
	public boolean existsByMId(long mId) {
		boolean rv = false;
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.query(tableName, null, "mId=?", new String[] { String.valueOf(mId) }, null, null, null);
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
	 * Returns praises for one ybId whose isDel is 0, largest lastModifiedLong
	 * first. The inner join leaves out rows whose creatBy has no matching YlqUserData.mId. Never
	 * returns null. After an error it holds the rows read so far.
	 */
	public ArrayList listByYbId(long ybId) {
		Cursor cursor = null;
		ArrayList rv = new ArrayList();
		if (db != null) {
			try {
				db.beginTransaction();
				StringBuilder sb = new StringBuilder();
				sb.append("select M.mId,M.creatBy,M.ybId,M.isDel,");
				sb.append("M.creatTime,M.lastModified,M.creatTimeLong,M.lastModifiedLong");
				sb.append(",U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip");
				sb.append(",U.addr as uAddr,U.city as uCity");
				// The user columns get a u prefix so getColumnIndex below finds them by names that
				// cannot collide with the praise columns.
				sb.append(" from ").append(tableName).append(" M inner join YlqUserData U on M.creatBy = U.mId");
				sb.append(" where M.isDel = 0 and M.ybId = ");
				sb.append(ybId);
				sb.append(" order by M.lastModifiedLong desc");

				cursor = db.rawQuery(sb.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					int cnt = cursor.getCount();
					cursor.moveToFirst();
					// Walks at most getCount rows from the first and stops early if moveToNext
					// reports no further row.
					for (int i = 0; i < cnt; i++) {
						PraiseDataShow u = new PraiseDataShow();
						u.id = cursor.getLong(cursor.getColumnIndex("mId"));
						u.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
						u.ybId = cursor.getLong(cursor.getColumnIndex("ybId"));
						u.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
						u.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
						u.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
						u.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
						u.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));

						u.nickName = cursor.getString(cursor.getColumnIndex("uNickName"));
						u.avatarUrl = cursor.getString(cursor.getColumnIndex("uImgUrl"));
						u.name = cursor.getString(cursor.getColumnIndex("uName"));
						u.isVip = cursor.getInt(cursor.getColumnIndex("uIsVip"));
						u.address = cursor.getString(cursor.getColumnIndex("uAddr"));
						// The user's city column is read as a long into cityCode.
						u.cityCode = cursor.getLong(cursor.getColumnIndex("uCity"));

						rv.add(u);
						if (cursor != null && !cursor.moveToNext()) {
							break;
						}
					}
				}
				// Reached only when every row was read; after an exception the transaction ends
				// without being marked successful.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
			}
		}
		return rv;
	}

	public void clear() {
		dropTable(tableName);
	}

	/**
	 * Rewrites every column except mId, which is the match key; all rows sharing that mId receive
	 * the same values.
	 */
	public void update(MDataBase d) {
		if (db != null) {
			PraiseData u = (PraiseData) d;
			ContentValues values = new ContentValues();
			values.put("creatBy", u.userId);
			values.put("ybId", u.ybId);
			values.put("isDel", u.isDel);
			values.put("creatTime", u.createTime);
			values.put("lastModified", u.updateTime);
			values.put("creatTimeLong", u.createTimeLong);
			values.put("lastModifiedLong", u.lastModifiedLong);
			db.update(tableName, values, "mId=?", new String[] { String.valueOf(u.id) });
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
}
