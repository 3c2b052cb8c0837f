/*
 * Keeps a local SQLite record of joined-activity pairs, one row per (creatBy, atyId) with a join
 * time, through a lazily created shared instance. Callers get the instance from getInstance and
 * write through saveIfAbsent, which checks exists and only then calls insert. The table declares
 * no key, so that check is what keeps pairs from repeating. exists, insert and createTable return
 * early when the base class's db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.JoinedAtyData;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

/**
 * 被参加的活动数据的数据库操作类
 */
public class BeJoinedAtyDataSqlD extends MSqlDataBase{
	//定义对应的数据表的名称
	protected String tableName = "BeJoinedAtyData";
	
	
	// 单例模式
	private static BeJoinedAtyDataSqlD instance = null;

	/**
	 * 获取类的实例
	 * 
	 * @return 单例实例
	 */
	public synchronized static BeJoinedAtyDataSqlD getInstance() {
		if (instance == null) {
			instance = new BeJoinedAtyDataSqlD();
			instance.tableName = "BeJoinedAtyData";
		}
		return instance;
	}

	
	/**
	 * The record's id and userId are checked in the same order insert stores them, id as creatBy
	 * and userId as atyId, so a saved row is found again on the next call.
	 */
	public void saveIfAbsent(MDataBase o){
		JoinedAtyData d = (JoinedAtyData) o;
		if(!exists(d.id,d.userId)){
			insert(d);
		}
	}
	
	/**
	 * 判断某条数据是否存在
	 * 
	 * @param creatBy
	 * @param atyId
	 * @return 是否存在
	 */
	public boolean exists(long creatBy,long atyId) {
		boolean flag = false;
		if (db == null) {
			return flag;
		}
		Cursor cursor = null;
		try {

			String sql = "creatBy=? and atyId=?";

			cursor = db.query(tableName, // 这里表示要查询的表
					null, // 这里表示我们要查询的列，全部
					sql, // WHERE子句
					new String[] {String.valueOf(creatBy), String.valueOf(atyId)}, // WHERE子句参数
					null, // groupBy
					null, // having
					null); // orderBy

			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			} else {
				flag = false;
			}

		} catch (SQLException e) {
			flag = false;
		} catch (Exception e) {
			flag = false;
		} finally {
			if (null != cursor)
				cursor.close();
		}
		return flag;
	}	

	@Override
	public void createTable() {
		if (db == null) {
			return;
		}
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "("

		+ " " + "creatBy" + " INTEGER,"
		
		+"atyId" + " INTEGER,"
		
		+ "creatTimeLong" + " INTEGER )";

		db.execSQL(sql);
	}

	public void insert(MDataBase o) {
		if(db==null){
			return;
		}
	    JoinedAtyData data = (JoinedAtyData) o;
	    ContentValues values = new ContentValues();
	    values.put("creatBy", data.id);
	    values.put("atyId", data.userId);
		values.put("creatTimeLong", data.joinTime);
	    db.insert(tableName,null, values);
	}

	public void clear() {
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
