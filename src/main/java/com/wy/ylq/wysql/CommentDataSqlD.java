/*
 * Stores comments locally, one row per comment id (mId) with its author, target ybId, text,
 * soft-delete flag and times. Incoming lists pass through saveAll, which calls saveOrUpdate per
 * comment inside a single transaction, choosing update or insert by whether existsById finds the
 * mId. listByTargetId reads the live comments of one target joined with each author's profile,
 * newest first. deleteByTargetId removes a target's comments together with their pending sync
 * requests. A shared instance comes from getInstance, and the read and write methods do nothing
 * when the base class's db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.CommentData;
import com.wy.ylq.data.CommentDataShow;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

/**
 * 评论数据的数据库操作类
 *
 */
public class CommentDataSqlD extends MSqlDataBase{
	
	//定义对应的数据表的名称
	protected String tableName = "CommentData";
	
	/**
	 * 根据ybId删除所有对应的评论数据及相关对应同步请求
	 * @param ybId
	 */
	public void deleteByTargetId(long ybId){
		if(db == null){
			return;
		}
		// All rows for ybId are removed, live or soft-deleted; a delete error is swallowed, so the
		// sync cleanup below still runs.
		try{
			db.delete(tableName, "ybId"+"=?", new String[] { String.valueOf(ybId) });
		}catch(Exception e){
		}
		//删除对应的同步请求
		TSDataSql.getInstance().deleteByReqAndPId(513L, ybId);
	}
	
	//单例模式
	private static CommentDataSqlD instance = null;
	/**
	 * 获取类的实例
	 * @return 单例实例
	 */
	public synchronized static CommentDataSqlD getInstance(){
		// getInstance is synchronized, so concurrent first calls still build just one instance.
		if(instance==null){
			instance = new CommentDataSqlD();
			instance.tableName = "CommentData";
		}
		return instance;
	}
	
	/**
	 * 保存所有的数据到数据库中
	 * 
	 * @param dlist
	 */
	public void saveAll(ArrayList dlist) {
		// One transaction for the whole list. Insert and update here do not catch, so any failing
		// row rolls back every row of the batch, and the exception is passed on to the caller.
		if (db == null || dlist == null) {
			return;
		}
		try {
			db.beginTransaction(); // 手动设置开始事务
			for (CommentData d : (ArrayList<CommentData>) dlist) {
				saveOrUpdate(d);
			}
			db.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			db.endTransaction(); // 处理完成
		}
	}
	
	/**
	 * 保存或更新
	 * @param o
	 */
	public void saveOrUpdate(MDataBase o) {
		CommentData d = (CommentData)o;
		// existsById ignores isDel, so a soft-deleted comment is overwritten in place; a lookup
		// failure counts as absent and leads to insert.
		if(existsById(d.id)){
			update(d);
		}else{
			insert(d);
		}
	}
	
	@Override
	public void createTable() {
		if(db == null){
			return;
		}
		// No key or unique constraint is declared; one row per mId relies on saveOrUpdate checking
		// before insert.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "("
		+ " " + "mId" + " INTEGER," 

		+ "creatBy" + " INTEGER,"

		+ "ybId" + " INTEGER," 
		
		+ "info" + " TEXT," 
		
		+ "isDel" + " INTEGER," 

		+ "creatTime" + " TEXT,"

		+ "lastModified" + " TEXT,"

		+ "creatTimeLong" + " INTEGER,"

		+ "lastModifiedLong" + " INTEGER )";
		
		db.execSQL(sql);
	}

	public void insert(MDataBase o) {
		if(db == null){
			return;
		}
		CommentData d = (CommentData) o;
		ContentValues values = new ContentValues();
		// The model's id, userId and content land in the columns mId, creatBy and info.
		values.put("mId", d.id);
		values.put("creatBy", d.userId);
		values.put("ybId", d.ybId);
		values.put("info", d.content);
		values.put("isDel", d.isDel);
		values.put("creatTime", d.createTime);
		values.put("lastModified", d.updateTime);
		values.put("creatTimeLong", d.createTimeLong);
		values.put("lastModifiedLong", d.lastModifiedLong);

		db.insert(tableName, null, values);
	}
	
	/**
	 * 判断该主键的数据是否存在
	 * @param mId
	 * @return 是否存在
	 */
	public boolean existsById(long mId){
		boolean flag = false;
		if(db==null){
			return flag;
		}
		Cursor cursor = null;
		try {

			String sql = "mId" + "=?";

			cursor = db.query(tableName, // 这里表示要查询的表
					null, // 这里表示我们要查询的列，全部
					sql, // WHERE子句
					new String[] { String.valueOf(mId) }, // WHERE子句参数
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
	 * 获取某个ybId对应的评论数据列表
	 */	
	public ArrayList listByTargetId(long ybId){
		ArrayList data = new ArrayList<CommentDataShow>();
		if(db==null){
			return data;
		}
		Cursor cursor = null;
		try{
			db.beginTransaction(); // 手动设置开始事务
			// The join matches C.creatBy to U.mId, so each comment carries its author's profile;
			// comments whose author has no YlqUserData row are left out. ybId is spliced in as
			// digits, e.g. 9 gives "and C.ybId = 9".
			String sql = "select C.mId,C.creatBy,C.ybId,C.info,C.isDel,C.creatTime,C.lastModified,C.creatTimeLong,C.lastModifiedLong,"
				+ "U.nickName as uNickName,U.imgUrl as uImgUrl,U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity"
				+ " from "+tableName+" C inner join "+"YlqUserData"
				+" U on C."+"creatBy"+" = U."+"mId"
				+" where C."+"isDel"+" = "+0
				+" and C."+"ybId"+" = "+ybId
				+" order by C."+"lastModifiedLong"+" desc";

			cursor = db.rawQuery(sql, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				cursor.moveToFirst();
				// At most count rows are read, stopping early if moveToNext finds no next row.
				for(int i=0;i<count;i++){
					CommentDataShow d = new CommentDataShow();
					d.id = cursor.getLong(cursor.getColumnIndex("mId"));
					d.userId = cursor.getLong(cursor.getColumnIndex("creatBy"));
					d.ybId = cursor.getLong(cursor.getColumnIndex("ybId"));
					d.content = cursor.getString(cursor.getColumnIndex("info"));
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
			// endTransaction runs even after an error; without setTransactionSuccessful it rolls
			// back, which loses nothing here since only reads happened.
			db.endTransaction(); // 处理完成
		}
		return data;
	}

	public void clear() {
		dropTable(tableName);
	}
	
	public void update(MDataBase o) {
		if(db == null){
			return;
		}
		CommentData d = (CommentData) o;
		ContentValues values = new ContentValues();
		values.put("creatBy", d.userId);
		values.put("ybId", d.ybId);
		values.put("info", d.content);
		values.put("isDel", d.isDel);
		values.put("creatTime", d.createTime);
		values.put("lastModified", d.updateTime);
		values.put("creatTimeLong", d.createTimeLong);
		values.put("lastModifiedLong", d.lastModifiedLong);

		// mId is used only in the WHERE clause, so updating never renumbers a comment; if no row
		// has that mId nothing changes.
		db.update(tableName, values, "mId" + "=?", new String[] {String.valueOf(d.id) });
	}
	
	@Override
	public void reset() {
		super.clearTable(tableName);
	}
	
	@Override
	public int countUndeleted() {
		// The whole table is counted; no isDel condition is passed to countTable.
		return countTable(tableName);
	}


}
