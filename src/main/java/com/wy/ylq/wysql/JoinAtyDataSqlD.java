/*
 * Stores JoinAtyData objects in the table named by tableName, mapping object fields to differently
 * named columns: id to mId, userId to creatBy, remark to info, createTime to creatTime and
 * updateTime to lastModified. save upserts by mId, and saveAll batches saves in one transaction.
 * The two list queries inner-join YlqUserData on creatBy = U.mId, so each JoinAtyDataShow also
 * carries the joining user's nickname, image, name, VIP flag, address and city. deleteByAtyId
 * removes every row of one atyId together with the TSDataSql entries kept for that atyId.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.JoinAtyData;
import com.wy.ylq.data.JoinAtyDataShow;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

/**
 * Insert, update and both list queries must keep the same field-to-column mapping.
 */
public class JoinAtyDataSqlD extends MSqlDataBase {
	/**
	 * Every SQL statement in this class uses this name, so changing it moves all reads and writes
	 * to another table.
	 */
	protected String tableName = "JoinAtyData";

	private static JoinAtyDataSqlD instance = null;

	/**
	 * Synchronized lazy singleton. The table name is assigned when the instance is first created.
	 */
	public static synchronized JoinAtyDataSqlD getInstance() {
		if (instance == null) {
			instance = new JoinAtyDataSqlD();
			instance.tableName = "JoinAtyData";
		}
		return instance;
	}

	public void save(MDataBase d) {
		JoinAtyData dChild = (JoinAtyData) d;
		// Upsert keyed on id (the mId column). Unlike CourseDataSqlD, isDel is stored rather than
		// acted on. Flagged rows stay in the table and are only filtered out by the list queries.
		if (hasRecord(dChild.id)) {
			update(dChild);
		} else {
			insert(dChild);
		}
	}

	public void saveAll(ArrayList list) {
		if (db == null)
			return;
		if (list == null)
			return;
		// One transaction for the whole list. The first exception rolls back every save and is
		// passed on to the caller.
		try {
			db.beginTransaction();
			for (Object o : list) {
				// An element that is not a JoinAtyData throws ClassCastException here, which rolls
				// back the whole batch.
				JoinAtyData d = (JoinAtyData) o;
				save(d);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes every row with this atyId, whatever its isDel value.
	 */
	public void deleteByAtyId(long atyId) {
		if (db == null)
			return;
		try {
			// A failing delete is ignored, so the TSDataSql cleanup below still runs.
			db.delete(tableName, "atyId=?", new String[] { String.valueOf(atyId) });
		} catch (Exception e) {

		}
		// Removes the TSDataSql entries filed under request id 527 for this atyId.
		TSDataSql.getInstance().deleteByReqAndPId(527L, atyId);
	}

	@Override
	public void createTable() {
		if (db == null)
			return;
		// No primary key or unique constraint, so one row per mId depends on save checking
		// hasRecord first.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "( mId INTEGER,creatBy INTEGER,atyId INTEGER,info TEXT,phone TEXT,isDel INTEGER,creatTime TEXT,lastModified TEXT,creatTimeLong INTEGER,lastModifiedLong INTEGER )";
		db.execSQL(sql);
	}

	public void insert(MDataBase d) {
		if (db == null)
			return;
		JoinAtyData dChild = (JoinAtyData) d;
		ContentValues content = new ContentValues();
		content.put("mId", dChild.id);
		content.put("creatBy", dChild.userId);
		content.put("atyId", dChild.atyId);
		content.put("info", dChild.remark);
		content.put("phone", dChild.phone);

		content.put("isDel", dChild.isDel);

		content.put("creatTime", dChild.createTime);
		content.put("lastModified", dChild.updateTime);

		content.put("creatTimeLong", dChild.createTimeLong);
		content.put("lastModifiedLong", dChild.lastModifiedLong);

		db.insert(tableName, null, content);
	}

	/**
	 * Returns false on a null db or any query error, which leads save to insert.
	 */
	public boolean hasRecord(long mId) {
		if (db == null)
			return false;
		boolean isHave = false;
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, null, "mId=?", new String[] { String.valueOf(mId) }, null, null, null);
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

	@Override
	public void reset() {
		// Unlike CourseDataSqlD, this reset removes no TSDataSql entries.
		super.reset(tableName);
	}

	/**
	 * Returns up to three undeleted joins for the activity, newest first. For example, five rows
	 * with lastModifiedLong 10, 20, 30, 40 and 50 yield those at 50, 40 and 30.
	 */
	public ArrayList listTop3ByAtyId(long atyId) {
		ArrayList arrayList = new ArrayList();
		if (db == null)
			return arrayList;
		Cursor cursor = null;
		try {
			db.beginTransaction();
			// The inner join drops any row whose creatBy has no matching YlqUserData.mId. The user
			// columns are aliased with a u prefix so getColumnIndex finds them by distinct names.
			// atyId is concatenated as a number.
			String sql = "select M.mId,M.creatBy,M.atyId,M.info,M.phone,M.isDel,M.creatTime,M.lastModified,M.creatTimeLong,M.lastModifiedLong," + "U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + tableName + " M inner join YlqUserData U on M.creatBy = U.mId where M.isDel = 0 and M.atyId = " + atyId + " order by M.lastModifiedLong desc limit 3";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				JoinAtyDataShow data = null;
				for (int i = 0; i < count; i++) {
					data = new JoinAtyDataShow();
					data.id = cursor.getLong(cursor.getColumnIndex("mId"));
					data.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
					data.atyId = cursor.getLong(cursor.getColumnIndex("atyId"));
					data.remark = cursor.getString(cursor.getColumnIndex("info"));
					data.phone = cursor.getString(cursor.getColumnIndex("phone"));

					data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					data.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					data.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));

					data.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
					data.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));

					// city is read as a long.
					data.nickName = cursor.getString(cursor.getColumnIndex("uNickName"));
					data.avatarUrl = cursor.getString(cursor.getColumnIndex("uImgUrl"));
					data.name = cursor.getString(cursor.getColumnIndex("uName"));
					data.isVip = cursor.getInt(cursor.getColumnIndex("uIsVip"));
					data.address = cursor.getString(cursor.getColumnIndex("uAddr"));
					data.cityCode = cursor.getLong(cursor.getColumnIndex("uCity"));
					arrayList.add(data);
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
			// Ended in finally so the transaction wrapping this read always closes, even after an
			// exception.
			db.endTransaction();
		}
		return arrayList;
	}
	/**
	 * Counts every row with this atyId through the inherited countRows, without the isDel filter
	 * or the user join, so it can exceed the size of listByAtyId.
	 */
	public int countByAtyId(long atyId){
		return countRows(tableName,"atyId = "+atyId);
	}
	/**
	 * Same query and mapping as listTop3ByAtyId, but with no limit.
	 */
	public ArrayList listByAtyId(long atyId) {
		ArrayList arrayList = new ArrayList();
		if (db == null)
			return arrayList;
		Cursor cursor = null;
		try {
			db.beginTransaction();
			String sql = "select M.mId,M.creatBy,M.atyId,M.info,M.phone,M.isDel,M.creatTime,M.lastModified,M.creatTimeLong,M.lastModifiedLong," + "U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + tableName + " M inner join YlqUserData U on M.creatBy = U.mId where M.isDel = 0 and M.atyId = " + atyId + " order by M.lastModifiedLong desc";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				JoinAtyDataShow data = null;
				for (int i = 0; i < count; i++) {
					data = new JoinAtyDataShow();
					data.id = cursor.getLong(cursor.getColumnIndex("mId"));
					data.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
					data.atyId = cursor.getLong(cursor.getColumnIndex("atyId"));
					data.remark = cursor.getString(cursor.getColumnIndex("info"));
					data.phone = cursor.getString(cursor.getColumnIndex("phone"));

					data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					data.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					data.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));

					data.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
					data.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));

					data.nickName = cursor.getString(cursor.getColumnIndex("uNickName"));
					data.avatarUrl = cursor.getString(cursor.getColumnIndex("uImgUrl"));
					data.name = cursor.getString(cursor.getColumnIndex("uName"));
					data.isVip = cursor.getInt(cursor.getColumnIndex("uIsVip"));
					data.address = cursor.getString(cursor.getColumnIndex("uAddr"));
					data.cityCode = cursor.getLong(cursor.getColumnIndex("uCity"));
					arrayList.add(data);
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
			db.endTransaction();
		}
		return arrayList;
	}

	public void clearTable() {
		dropTable(tableName);
	}

	/**
	 * mId is the match key and is not rewritten. All other mapped columns are replaced, even by
	 * null fields.
	 */
	public void update(MDataBase d) {
		if (db == null)
			return;
		JoinAtyData dChild = (JoinAtyData) d;
		ContentValues content = new ContentValues();
		content.put("creatBy", dChild.userId);
		content.put("atyId", dChild.atyId);
		content.put("info", dChild.remark);
		content.put("phone", dChild.phone);

		content.put("isDel", dChild.isDel);

		content.put("creatTime", dChild.createTime);
		content.put("lastModified", dChild.updateTime);

		content.put("creatTimeLong", dChild.createTimeLong);
		content.put("lastModifiedLong", dChild.lastModifiedLong);

		db.update(tableName, content, "mId=?", new String[] { String.valueOf(dChild.id) });
	}

	@Override
	public int countUndeleted(){
		// Delegates to the inherited countTable for this table.
		return countTable(tableName);
	}
}
