/*
 * Persists follow relations locally: each row links a follower (creatBy) to a followed user
 * (careUId) with an id (mId), a soft-delete flag, and times kept both as text and as long values.
 * Server lists come in through saveAll, which runs saveOrUpdate per item inside one transaction
 * and picks update or insert by whether existsById finds the mId. The two list methods join this
 * table to YlqUserData to attach profile fields, returning only rows with isDel 0, newest
 * lastModifiedLong first. The query and write methods return nothing, false or an empty list when
 * the base class's db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.CareData;
import com.wy.ylq.data.CareDataShow;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

public class CareDataBaseSqlD extends MSqlDataBase {
	// 定义对应的数据表的名称
	protected String tableName = "CareDataBase";

	// 单例模式
	private static CareDataBaseSqlD instance = null;


	public void clear() {
		dropTable(tableName);
	}
	
	/**
	 * 根据被关注用户的Id删除对应的关注数据
	 * 
	 * @param careUId
	 */
	public void deleteByCareUser(long careUId) {
		if (db == null) {
			return;
		}
		// Delete errors are swallowed, so the sync-request cleanup below still runs; only a null
		// db skips both steps. All rows for the followed user go, whatever their isDel.
		try {
			db.delete(tableName, "careUId=?", new String[] { String.valueOf(careUId) });
		} catch (Exception e) {
		}
		// 删除对应的同步请求
		TSDataSql.getInstance().deleteByReqAndPId(519L, careUId);
	}
	
	/**
	 * 保存所有的数据到数据库中
	 * 
	 * @param dlist
	 */
	public void saveAll(ArrayList dlist) {
		// All rows share one transaction. An exception thrown out of saveOrUpdate, such as a
		// non-CareData element, skips the rest and rolls back the whole batch. Insert and update
		// errors do the same, and the exception is passed on to the caller.
		if (db == null || dlist == null) {
			// A null db or list saves nothing and raises nothing; an empty list commits an empty
			// transaction.
			return;
		}
		try {
			db.beginTransaction(); // 手动设置开始事务
			for (CareData d : (ArrayList<CareData>) dlist) {
				saveOrUpdate(d);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction(); // 处理完成
		}
	}

	public void saveOrUpdate(MDataBase o) {
		CareData d = (CareData)o;
		// Chooses by mId alone. existsById ignores isDel, so a soft-deleted row is updated in
		// place, while a failed lookup is read as absent and leads to insert.
		if(existsById(d.id)){
			update(d);
		}else{
			insert(d);
		}
	}
	
	/**
	 * 判断某个未删除的关注数据是否存在
	 * 
	 * @param careUId
	 * @param creatBy
	 * @return 是否存在
	 */
	public boolean exists(long careUId,long creatBy) {
		boolean flag = false;
		if (db == null) {
			return flag;
		}
		Cursor cursor = null;
		try {

			// Only live rows match, since isDel must be 0: with a row careUId 7, creatBy 3, isDel
			// 1, exists(7, 3) returns false. A null db and query errors also give false.
			String sql = "careUId=? and creatBy=? and isDel=?";

			cursor = db.query(tableName, // 这里表示要查询的表
					null, // 这里表示我们要查询的列，全部
					sql, // WHERE子句
					new String[] {String.valueOf(careUId), String.valueOf(creatBy), String.valueOf(0)}, // WHERE子句参数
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
		// No column is declared as a key, so one mId can appear more than once if rows are
		// inserted without the existsById check in saveOrUpdate.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "("

		+ " " + "mId" + " INTEGER," 
		
		+ "creatBy" + " INTEGER,"
		
		+ "careUId" +" INTEGER,"

		+ "isDel" + " INTEGER," 
		
		+ "creatTime" + " TEXT,"

		+ "lastModified" + " TEXT," 
		
		+ "creatTimeLong" + " INTEGER," 
		
		+ "lastModifiedLong" + " INTEGER )";

		db.execSQL(sql);

	}

	public void insert(MDataBase o) {
		if (db == null) {
			return;
		}
		try{
			CareData c = (CareData) o;
			ContentValues values = new ContentValues();
			values.put("mId", c.id);
			values.put("creatBy", c.userId);
			values.put("careUId", c.careUserId);
			values.put("isDel", c.isDel);
			values.put("creatTime", c.createTime);
			values.put("lastModified", c.updateTime);
			values.put("creatTimeLong", c.createTimeLong);
			values.put("lastModifiedLong", c.lastModifiedLong);

			// db.insert reports failure by returning -1 rather than throwing, so it is turned into
			// an exception here and rethrown to the caller; inside saveAll that rolls the whole
			// batch back.
			if (db.insert(tableName, null, values) == -1) {
				throw new SQLException("insert failed: " + tableName);
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	

	/**
	 * 判断相应的数据是否存在
	 * 
	 * @return boolean
	 */
	public boolean existsById(long mId) {
		boolean flag = false;
		if (db == null) {
			return flag;
		}
		Cursor cursor = null;
		try {

			// Matches on mId alone, including soft-deleted rows.
			String sql = "mId" + "=?";

			cursor = db.query(tableName, // 这里表示要查询的表
					null, // 这里表示我们要查询的列，全部
					sql, // WHERE子句
					new String[] {String.valueOf(mId)}, // WHERE子句参数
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
	
	
	/**
	 * 获取某个用户的被关注的信息列表
	 */	
	public ArrayList listByCareUId(long careUid){
		ArrayList data = new ArrayList<CareDataShow>();
		if(db==null){
			return data;
		}
		Cursor cursor = null;
		try{
			db.beginTransaction(); // 手动设置开始事务
			// The join pulls each follower's profile: M.creatBy is matched to U.mId, so the
			// nickname, avatar and other fields describe who follows careUid. Rows whose follower
			// has no YlqUserData row are dropped by the inner join. careUid is a long spliced in
			// as digits, e.g. 42 gives "and M.careUId = 42".
			String sql = "select M.mId,M.creatBy,M.careUId,M.isDel,M.creatTime,M.lastModified,M.creatTimeLong,M.lastModifiedLong,"
					+ "U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity"
					+ " from "+tableName+" M inner join "+"YlqUserData"
					+" U on M."+"creatBy"+" = U."+"mId"
					+" where M."+"isDel"+" = "+0
					+" and M."+"careUId"+" = "+careUid
					+" order by M."+"lastModifiedLong"+" desc";
			
			cursor = db.rawQuery(sql, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				// The loop runs at most count times and also stops as soon as moveToNext reports
				// no further row.
				for(int i=0;i<count;i++){
					CareDataShow d = new CareDataShow();
					d.id = cursor.getLong(cursor.getColumnIndex("mId"));
					d.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
					d.careUserId = cursor.getLong(cursor.getColumnIndex("careUId"));
					d.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					d.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					d.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
					d.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
					d.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
					// Profile fields are read by their aliases (uNickName and so on), since the
					// select renames the YlqUserData columns.
					d.nickName = cursor.getString(cursor.getColumnIndex("uNickName"));
					d.avatarUrl = cursor.getString(cursor.getColumnIndex("uImgUrl"));
					d.name = cursor.getString(cursor.getColumnIndex("uName"));
					d.isVip = cursor.getInt(cursor.getColumnIndex("uIsVip"));
					d.address = cursor.getString(cursor.getColumnIndex("uAddr"));
					d.cityCode = cursor.getLong(cursor.getColumnIndex("uCity"));
					data.add(d);//加入数组中
					boolean b = cursor.moveToNext();
					if(!b){
						break;
					}
				}
			}
			db.setTransactionSuccessful();
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != cursor)
				cursor.close();
			db.endTransaction(); // 处理完成
		}
		return data;
	}	
	
	
	
	public void update(MDataBase o) {
		if (db == null) {
			return;
		}
		try{
			CareData c = (CareData) o;
			ContentValues values = new ContentValues();
			values.put("creatBy", c.userId);
			values.put("careUId", c.careUserId);
			values.put("isDel", c.isDel);
			values.put("creatTime", c.createTime);
			values.put("lastModified", c.updateTime);
			values.put("creatTimeLong", c.createTimeLong);
			values.put("lastModifiedLong", c.lastModifiedLong);
			
			// mId appears only in the WHERE clause, so an update never changes a row's id. Errors
			// are rethrown, as in insert.
			db.update(tableName, values, "mId" + "=?", new String[] {String.valueOf(c.id) });
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * 根据被关注用户的id获取其被关注的数据量
	 * @param careUId
	 * @return 数据量
	 */
	public int countByCareUId(long careUId){
		// The condition has no isDel term, so unlike listByCareUId it does not exclude
		// soft-deleted rows; careUId 5 gives the condition "careUId = 5".
		return countRows(tableName,"careUId"+" = "+careUId);
	}
	
	@Override
	public void reset() {
		super.clearTable(tableName);
	}
	
	@Override
	public int countUndeleted() {
		// countTable is given the table alone, with no isDel condition, so soft-deleted rows are
		// not filtered out here.
		return countTable(tableName);
	}

	/**
	 * 获取某个用户关注的信息列表
	 * @param creatBy
	 * @return 关注信息列表
	 */
	public ArrayList listByCreator(long creatBy){
		ArrayList data = new ArrayList<CareDataShow>();
		if(db==null){
			return data;
		}
		Cursor cursor = null;
		try{
			db.beginTransaction(); // 手动设置开始事务
			// Mirror of listByCareUId with the join on M.careUId, so the profile fields describe
			// the followed user, and the filter on creatBy selects whom this user follows.
			String sql = "select M.mId,M.creatBy,M.careUId,M.isDel,M.creatTime,M.lastModified,M.creatTimeLong,M.lastModifiedLong,"
					+ "U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity"
					+ " from "+tableName+" M inner join "+"YlqUserData"
					+" U on M."+"careUId"+" = U."+"mId"
					+" where M."+"isDel"+" = "+0
					+" and M."+"creatBy"+" = "+creatBy
					+" order by M."+"lastModifiedLong"+" desc";
			cursor = db.rawQuery(sql, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				for(int i=0;i<count;i++){
					CareDataShow d = new CareDataShow();
					d.id = cursor.getLong(cursor.getColumnIndex("mId"));
					d.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
					d.careUserId = cursor.getLong(cursor.getColumnIndex("careUId"));
					d.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
					d.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					d.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
					d.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
					d.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
					d.nickName = cursor.getString(cursor.getColumnIndex("uNickName"));
					d.avatarUrl = cursor.getString(cursor.getColumnIndex("uImgUrl"));
					d.name = cursor.getString(cursor.getColumnIndex("uName"));
					d.isVip = cursor.getInt(cursor.getColumnIndex("uIsVip"));
					d.address = cursor.getString(cursor.getColumnIndex("uAddr"));
					d.cityCode = cursor.getLong(cursor.getColumnIndex("uCity"));
					data.add(d);//加入数组中
					boolean b = cursor.moveToNext();
					if(!b){
						break;
					}
				}
			}
			db.setTransactionSuccessful();
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (null != cursor)
				cursor.close();
			db.endTransaction(); // 处理完成
		}
		return data;
	}
	
	/**
	 * 根据用户的Id判断该用户关注的数据量
	 * @param creatBy
	 * @return 数据量
	 */
	public int countByCreator(long creatBy){
		// Like countByCareUId, this condition carries no isDel term.
		return countRows(tableName,"creatBy"+" = "+creatBy);
	}
}
