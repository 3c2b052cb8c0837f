/*
 * Stores praise records locally, one row per (creatBy, ybId) with a creation time, through a
 * lazily created shared instance from getInstance. New records go through saveIfAbsent, which asks
 * exists first and calls insert only when the pair is not found. The table declares no key or
 * unique constraint, so this check alone keeps pairs from repeating. exists, insert and
 * createTable do nothing, or return false, when the base class's db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.BePraisedData;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

/**
 * 被赞数据的数据库操作类
 */
public class BePraisedDataSqlD extends MSqlDataBase{
	// 定义对应的数据表的名称
	protected String tableName = "BePraisedData";
	
	
	// 单例模式
	private static BePraisedDataSqlD instance = null;

	/**
	 * 获取类的实例
	 * 
	 * @return 单例实例
	 */
	public synchronized static BePraisedDataSqlD getInstance() {
		if (instance == null) {
			instance = new BePraisedDataSqlD();
			instance.tableName = "BePraisedData";
		}
		return instance;
	}

	
	/**
	 * Looks up by userId and ybId, the same two fields insert writes to creatBy and ybId.
	 */
	public void saveIfAbsent(MDataBase o){
		BePraisedData d = (BePraisedData) o;
		if(!exists(d.userId,d.ybId)){
			insert(d);
		}
	}
	
	/**
	 * 判断某条被赞数据是否存在
	 * 
	 * @param creatBy
	 * @param ybId
	 * @return 是否存在
	 */
	public boolean exists(long creatBy,long ybId) {
		boolean flag = false;
		if (db == null) {
			return flag;
		}
		Cursor cursor = null;
		try {

			String sql = "creatBy=? and ybId=?";

			cursor = db.query(tableName, // 这里表示要查询的表
					null, // 这里表示我们要查询的列，全部
					sql, // WHERE子句
					new String[] {String.valueOf(creatBy), String.valueOf(ybId)}, // WHERE子句参数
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
		
		+"ybId" + " INTEGER,"
		
		+ "creatTimeLong" + " INTEGER )";

		db.execSQL(sql);
	}

	public void insert(MDataBase o) {
		if(db==null){
			return;
		}
		BePraisedData data = (BePraisedData) o;
	    ContentValues values = new ContentValues();
	    values.put("creatBy", data.userId);
	    values.put("ybId", data.ybId);
		// The model's createTime is stored in the integer column creatTimeLong.
		values.put("creatTimeLong", data.createTime);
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
