/*
 * Keeps YbData records in a local SQLite table named by tableName, using the db handle of the
 * MSqlDataBase base class. Writes go through saveAll or saveOrUpdate, which look up an existing
 * mId and then update or insert the whole row. The update*Count methods and markDeleted each
 * change a single column of the row matched by mId. Reads return YbDataShow lists that skip rows
 * flagged deleted or reported; the area and ranking queries also join YlqUserData to add creator
 * fields, and accept -1 to mean every city. Methods that touch db directly skip their work, or
 * return false or an empty list, when db is null.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.YbData;
import com.wy.ylq.data.YbDataShow;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.util.WYAreaUtil;
import selmeren.util.SelmeRenUtil;
import selmeren.wysql.MSqlDataBase;
import selmeren.wysql.TSDataSql;

/**
 * Desc:负责一笔数据的存库&读库
 */
public class YbDataBaseSqlD extends MSqlDataBase
{
	/**
	 * Table name shared by every query and write here, including the SQL strings that alias it as
	 * Y in the joins; createTable builds the table under this same name.
	 */
	protected String tableName = "YbDataBase";
	
	/**
	 * Returns the newest visible records for the area whose name is given, with creator fields
	 * joined in, ordered as queryLatest orders them.
	 */
	public ArrayList latestInArea(String pName)
	{
		// An invalid name returns a fresh empty list without touching the database, so callers
		// never receive null from this method.
		if(!SelmeRenUtil.isValid(pName))
		{
			return new ArrayList();
		}
		else
		{
			WYAreaUtil pUtil = WYAreaUtil.getInstance();
			// The parentId of the area found by name becomes the city filter of queryLatest; a
			// parentId of -1 makes that query cover all cities instead of one.
			return this.queryLatest(pUtil.findByName(pName).parentId);
		}
	}
	
	/**
	 * This no-argument overload hands the table name to the base class's dropTable, while reset
	 * uses the base clearTable(String); createTable uses IF NOT EXISTS, so it can be called again
	 * afterwards.
	 */
	public void clearTable()
	{
		this.dropTable(this.tableName);
	}
	/**
	 * Deletes every row created by the given user, then asks the TSDataSql singleton to delete by
	 * the constant 517 and the same id; both steps are skipped when db is null.
	 */
	public void deleteByCreator(long creatorID) 
	{
		if(this.db != null)
		{
			// The creator id is bound as a string argument, so a creator id of 12 deletes all rows
			// whose creatBy equals 12, whatever their isDel or isReport flags.
			this.db.delete(this.tableName, "creatBy=?", new String[]{String.valueOf(creatorID)});
			TSDataSql.getInstance().deleteByReqAndPId(517L, creatorID);
		}
	}
	/**
	 * Writes only commentCnt for the row whose mId equals data.ybId; other columns are left as
	 * stored. If no row has that mId, nothing is inserted, and any exception is swallowed, so
	 * callers get no signal of failure.
	 */
	public void updateCommentCount(YbDataShow data) 
	{
		if(this.db == null || data == null)
		{
			return;
		}
		
		try
		{	
			ContentValues cv = new ContentValues();
			cv.put("commentCnt", data.commentCount);
	        this.db.update(this.tableName, cv, "mId=?", new String[]{String.valueOf(data.ybId)});  
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Saves a list of YbData in one transaction, so the batch is committed together or not at all.
	 */
	public void saveAll(ArrayList arr) 
	{
		// A null list or a missing db returns before a transaction is opened, so endTransaction is
		// never reached without a matching beginTransaction.
		if(this.db == null || arr == null)
		{
			return;
		}
		
		try
		{
			this.db.beginTransaction();  
			
			for(int i=0; i<arr.size(); i++)
			{
				// Each element must be a YbData; any other type throws ClassCastException, which
				// is rethrown below after the transaction is rolled back.
				YbData data = (YbData) arr.get(i);
				this.saveOrUpdate(data);
			}
			
			// Only reached when every element was saved; for example, if the third of three
			// records throws, this line is skipped and endTransaction discards the first two as
			// well.
			this.db.setTransactionSuccessful();  //设置事务标志为成功，当结束事务时就会提交事务
		}
		catch(Exception e)
		{
			// The failure is wrapped in an unchecked exception, so the caller sees it, unlike the
			// update*Count methods, which swallow errors.
			throw new RuntimeException(e);
		}
		finally
		{
			// Runs on both success and failure; without setTransactionSuccessful having run,
			// endTransaction rolls the batch back.
			this.db.endTransaction();
		}
	}
	
	/**
	 * Upsert by mId: exists decides between a full-row update and an insert. The table declares no
	 * key on mId, so this lookup is what keeps a single row per mId; calling insertData directly
	 * with an id that is already stored adds a second row.
	 */
	public void saveOrUpdate(MDataBase mData) 
	{
		YbData data = (YbData) mData;
		// exists returns false when db is null or the lookup throws, so control then falls to
		// insertData, which itself does nothing when db is null.
		if(this.exists(data.ybId))
		{
			this.updateData(data);
		}
		else
		{
			this.insertData(data);
		}
	}
	

	/**
	 * Same flow as latestInArea, but hands the area's parentId to queryMostRead, so results are
	 * ordered by readCnt instead of modification time.
	 */
	public ArrayList mostReadInArea(String pName)
	{
		// Invalid names short-circuit to an empty list without any query.
		if(!SelmeRenUtil.isValid(pName))
		{
			return new ArrayList();
		}
		else
		{
			WYAreaUtil pUtil = WYAreaUtil.getInstance();
			return this.queryMostRead(pUtil.findByName(pName).parentId);
		}
	}

	/**
	 * Creates the 20-column table if it is absent; a table that already exists is left with its
	 * current columns, so adding a column here does not change an installed table.
	 */
	@Override
	public void createTable() 
	{
		if(this.db != null)
		{
			// Flags isReport and isDel are stored as INTEGER and the queries treat 0 as off; times
			// are kept both as TEXT and as INTEGER, and only the INTEGER lastModifiedLong is used
			// for ordering.
			String sql="CREATE TABLE IF NOT EXISTS " + this.tableName 
					+ "( mId INTEGER,"
					+ "creatBy INTEGER,"
					+ "imgUrl TEXT,"
					+ "info TEXT,"
					+ "posStr TEXT,"
					+ "province INTEGER,"
					+ "city INTEGER,"
					+ "latitude REAL,"
					+ "longitude REAL,"
					+ "altitude REAL,"
					+ "readCnt INTEGER,"
					+ "praiseCnt INTEGER,"
					+ "commentCnt INTEGER,"
					+ "extra TEXT,"
					+ "isReport INTEGER,"
					+ "isDel INTEGER,"
					+ "creatTime TEXT,"
					+ "lastModified TEXT,"
					+ "creatTimeLong INTEGER,"
					+ "lastModifiedLong INTEGER )";
			
			this.db.execSQL(sql);
		}
	}
	
	/**
	 * Writes only praiseCnt for the row matched by data.ybId; a missing row or an exception leaves
	 * the table unchanged with no error reported.
	 */
	public void updatePraiseCount(YbDataShow data) 
	{
		if(this.db == null || data == null)
		{
			return;
		}
		
		try
		{	
			ContentValues cv = new ContentValues();
			cv.put("praiseCnt", data.praiseCount);
	        this.db.update(this.tableName, cv, "mId=?", new String[]{String.valueOf(data.ybId)});  
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Inserts a new row from every YbData field with no duplicate check; saveOrUpdate is the path
	 * that avoids a second row for the same mId.
	 */
	public void insertData(MDataBase mData) 
	{
		if(this.db != null)
		{
			YbData data = (YbData) mData;
			ContentValues values = new ContentValues();   
			// The YbData field names differ from the column names (ybId to mId, userId to creatBy,
			// areaId to province, cityCode to city, viewCount to readCnt), and the read methods
			// apply the same pairing in reverse, so both sides must change together.
			values.put("mId", data.ybId);   
			values.put("creatBy", data.userId);   
			values.put("imgUrl", data.imageUrls);  
			values.put("info", data.content);   
			values.put("posStr", data.position);  
			values.put("province", data.areaId);  
			values.put("city", data.cityCode);
			values.put("latitude", data.latitude);  
			values.put("longitude", data.longitude);  
			values.put("altitude", data.altitude); 
			values.put("readCnt", data.viewCount); 
			values.put("praiseCnt", data.praiseCount);  
			values.put("commentCnt", data.commentCount);  
			values.put("extra", data.extra);
			values.put("isReport", data.isReport);  
			values.put("isDel", data.isDel); 
			values.put("creatTime", data.createTime);  
			values.put("lastModified", data.updateTime);  
			values.put("creatTimeLong", data.createTimeLong);
			values.put("lastModifiedLong", data.lastModifiedLong);
	        db.insert(this.tableName, null, values); 
		}
	}

	/**
	 * Returns true when at least one row has the given mId, found through a bound query that reads
	 * all columns.
	 */
	public boolean exists(long mId) 
	{
		boolean b = false;
		Cursor pCursor = null;
		if(this.db != null)
		{
			try
			{
				pCursor = this.db.query(this.tableName, null, "mId=?", new String[]{String.valueOf(mId)}, null, null, null);
				// A null cursor or zero rows means the id is absent, so saveOrUpdate will insert.
				if (pCursor != null && pCursor.getCount() > 0)
				{   
					b = true;   
				}
				else
				{   
					b = false;   
				}   
			}
			catch(SQLException e)
			{
				// Query errors are reported as absent rather than thrown, so a failing lookup
				// leads saveOrUpdate to attempt an insert.
				b = false;
			}
			catch(Exception e)
			{
				b = false;
			}
			finally
			{
				// The cursor is closed in finally, so it is released on both the success and the
				// exception path.
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
			}
		}
		return b;
	}

	/**
	 * Returns every row that is neither deleted nor reported, newest lastModifiedLong first, as
	 * YbDataShow objects with no creator fields, because this query does not join YlqUserData.
	 */
	public ArrayList getAllVisible() 
	{
		ArrayList res = new ArrayList();
		Cursor pCursor = null;
		
		if(this.db != null)
		{
			try
			{
				// The read runs inside a transaction that is marked successful after the rows are
				// copied and ended in finally, which also runs after an exception.
				this.db.beginTransaction();
				String sql = "select *from " + this.tableName + " where isDel = 0 and isReport = 0 order by lastModifiedLong desc";
			    pCursor = this.db.rawQuery(sql, null);
			    // An empty result skips the loop and returns the empty list created above.
			    if(pCursor != null && pCursor.getCount() > 0)
			    {
			    	int nLen = pCursor.getCount();
			    	// The loop is bounded by the row count and also breaks when moveToNext fails,
			    	// so it reads each row at most once.
			    	pCursor.moveToFirst();
			    	for(int i=0; i<nLen; i++)
			    	{
			    		YbDataShow pData = new YbDataShow();		    		
			    		// Columns are looked up by name, so each of these names must match a
			    		// column in the select; SELECT * here yields the plain table names.
			    		pData.ybId = pCursor.getLong(pCursor.getColumnIndex("mId"));		    		
			    		pData.userId = pCursor.getLong(pCursor.getColumnIndex("creatBy"));		    		
			    		pData.imageUrls = pCursor.getString(pCursor.getColumnIndex("imgUrl"));		    		
			    		pData.content = pCursor.getString(pCursor.getColumnIndex("info"));   		    		
			    		pData.position = pCursor.getString(pCursor.getColumnIndex("posStr"));			    		
			    		pData.areaId = pCursor.getLong(pCursor.getColumnIndex("province"));    		    		
			    		pData.cityCode = pCursor.getLong(pCursor.getColumnIndex("city"));  		    		
			    		pData.latitude = pCursor.getDouble(pCursor.getColumnIndex("latitude"));		    		
			    		pData.longitude = pCursor.getDouble(pCursor.getColumnIndex("longitude"));  		    		
			    		pData.altitude = pCursor.getDouble(pCursor.getColumnIndex("altitude"));			    		
			    		pData.viewCount = pCursor.getLong(pCursor.getColumnIndex("readCnt")); 		    		
			    		pData.praiseCount = pCursor.getLong(pCursor.getColumnIndex("praiseCnt")); 	    		
			    		pData.commentCount = pCursor.getLong(pCursor.getColumnIndex("commentCnt"));		    		
			    		pData.extra = pCursor.getString(pCursor.getColumnIndex("extra")); 		    		
			    		pData.isReport = pCursor.getInt(pCursor.getColumnIndex("isReport")); 		    		
			    		pData.isDel = pCursor.getInt(pCursor.getColumnIndex("isDel")); 		    		
			    		pData.createTime = pCursor.getString(pCursor.getColumnIndex("creatTime"));		    		
			    		pData.updateTime = pCursor.getString(pCursor.getColumnIndex("lastModified"));  		    		
			    		pData.createTimeLong = pCursor.getLong(pCursor.getColumnIndex("creatTimeLong"));		    		
			    		pData.lastModifiedLong = pCursor.getLong(pCursor.getColumnIndex("lastModifiedLong"));
			    		
			    		// Rows are added one by one, so an exception partway through returns the
			    		// rows read so far instead of throwing.
			    		res.add(pData);
			    		if (!pCursor.moveToNext()) 
			    		{  
			                  break;  
			            }
			    	}
			    }
			    this.db.setTransactionSuccessful();
			}
			catch(SQLException e)
			{
				// Errors are printed and swallowed; callers cannot tell a failed query from an
				// empty table.
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
				this.db.endTransaction();
			}
		}
		
		return res;
	}
	
	
	/**
	 * 根据创建者，获取所有的可以用Show
	 * @param userId
	 * @return
	 */
	public ArrayList getShowsByCreator(long userId)
	{
		ArrayList res = new ArrayList();
		Cursor pCursor = null;
		
		if(this.db != null)
		{
			try
			{
				this.db.beginTransaction();
				// Same filters and ordering as getAllVisible, narrowed to one creator; no user
				// join, so creator display fields stay unset.
				String sql = "select *from " + this.tableName + " where isDel = 0 and isReport = 0 and creatBy = " + userId + " order by lastModifiedLong desc";
			    pCursor = this.db.rawQuery(sql, null);
			    if(pCursor != null && pCursor.getCount() > 0)
			    {
			    	int nLen = pCursor.getCount();
			    	pCursor.moveToFirst();
			    	for(int i=0; i<nLen; i++)
			    	{
			    		YbDataShow pData = new YbDataShow();		    		
			    		pData.ybId = pCursor.getLong(pCursor.getColumnIndex("mId"));		    		
			    		pData.userId = pCursor.getLong(pCursor.getColumnIndex("creatBy"));		    		
			    		pData.imageUrls = pCursor.getString(pCursor.getColumnIndex("imgUrl"));		    		
			    		pData.content = pCursor.getString(pCursor.getColumnIndex("info"));   		    		
			    		pData.position = pCursor.getString(pCursor.getColumnIndex("posStr"));			    		
			    		pData.areaId = pCursor.getLong(pCursor.getColumnIndex("province"));    		    		
			    		pData.cityCode = pCursor.getLong(pCursor.getColumnIndex("city"));  		    		
			    		pData.latitude = pCursor.getDouble(pCursor.getColumnIndex("latitude"));		    		
			    		pData.longitude = pCursor.getDouble(pCursor.getColumnIndex("longitude"));  		    		
			    		pData.altitude = pCursor.getDouble(pCursor.getColumnIndex("altitude"));			    		
			    		pData.viewCount = pCursor.getLong(pCursor.getColumnIndex("readCnt")); 		    		
			    		pData.praiseCount = pCursor.getLong(pCursor.getColumnIndex("praiseCnt")); 	    		
			    		pData.commentCount = pCursor.getLong(pCursor.getColumnIndex("commentCnt"));		    		
			    		pData.extra = pCursor.getString(pCursor.getColumnIndex("extra")); 		    		
			    		pData.isReport = pCursor.getInt(pCursor.getColumnIndex("isReport")); 		    		
			    		pData.isDel = pCursor.getInt(pCursor.getColumnIndex("isDel")); 		    		
			    		pData.createTime = pCursor.getString(pCursor.getColumnIndex("creatTime"));		    		
			    		pData.updateTime = pCursor.getString(pCursor.getColumnIndex("lastModified"));  		    		
			    		pData.createTimeLong = pCursor.getLong(pCursor.getColumnIndex("creatTimeLong"));		    		
			    		pData.lastModifiedLong = pCursor.getLong(pCursor.getColumnIndex("lastModifiedLong"));
			    		
			    		// A failure partway through the copy returns the rows added so far, since
			    		// exceptions are only printed.
			    		res.add(pData);
			    		if (!pCursor.moveToNext()) 
			    		{  
			                  break;  
			            }
			    	}
			    }
			    this.db.setTransactionSuccessful();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
				this.db.endTransaction();
			}
		}
		
		return res;
	}

	/**
	 * Same flow as latestInArea, but hands the area's parentId to queryMostPraised, so results are
	 * ordered by praiseCnt.
	 */
	public ArrayList mostPraisedInArea(String pName) 
	{
		if(!SelmeRenUtil.isValid(pName))
		{
			return new ArrayList();
		}
		else
		{
			WYAreaUtil pUtil = WYAreaUtil.getInstance();
			return this.queryMostPraised(pUtil.findByName(pName).parentId);
		}
	}

	/**
	 * Writes only readCnt, taken from data.viewCount, for the row matched by data.ybId; errors are
	 * swallowed and a missing row is not inserted.
	 */
	public void updateReadCount(YbDataShow data) 
	{
		if(this.db == null || data == null)
		{
			return;
		}
		
		try
		{	
			ContentValues cv = new ContentValues();
			cv.put("readCnt", data.viewCount);
	        this.db.update(this.tableName, cv, "mId=?", new String[]{String.valueOf(data.ybId)});  
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * Overwrites every column except mId on the row whose mId equals data.ybId; if no row matches,
	 * update changes nothing and no insert is attempted.
	 */
	public void updateData(MDataBase mData) 
	{
		if(this.db != null)
		{
			YbData data = (YbData) mData;
			ContentValues values = new ContentValues();   
			values.put("creatBy", data.userId);   
			values.put("imgUrl", data.imageUrls);  
			values.put("info", data.content);   
			values.put("posStr", data.position);  
			values.put("province", data.areaId);  
			values.put("city", data.cityCode);
			values.put("latitude", data.latitude);  
			values.put("longitude", data.longitude);  
			values.put("altitude", data.altitude); 
			values.put("readCnt", data.viewCount); 
			values.put("praiseCnt", data.praiseCount);  
			values.put("commentCnt", data.commentCount);  
			values.put("extra", data.extra);
			values.put("isReport", data.isReport);  
			values.put("isDel", data.isDel); 
			values.put("creatTime", data.createTime);  
			values.put("lastModified", data.updateTime);  
			values.put("creatTimeLong", data.createTimeLong);
			values.put("lastModifiedLong", data.lastModifiedLong);
	        this.db.update(this.tableName, values, "mId=?", new String[]{String.valueOf(data.ybId)});
		}		
	}
	
	/**
	 * Returns visible records joined with their creators in YlqUserData, newest lastModifiedLong
	 * first; code -1 selects all cities, any other value keeps only rows whose city equals it.
	 */
	public ArrayList queryLatest(long code) 
	{
		ArrayList res = new ArrayList();
		Cursor pCursor = null;
		
		if(this.db != null)
		{
			try
			{
				// As in getAllVisible, the transaction wraps only a read and is ended in finally
				// on every path.
				this.db.beginTransaction();
				
				String sql = "";
				
				if(-1 == code)
				{
					// The inner join drops any record whose creatBy has no matching U.mId, so a
					// record saved before its user row exists is not returned by this query.
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 order by Y.lastModifiedLong desc";
				}
				else
				{
					// With code 42 the clause becomes Y.city = 42; the value is compared with the
					// city column, which insertData fills from cityCode.
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 and Y.city = " + code + " order by Y.lastModifiedLong desc";
				}
				
			    // Both tables have imgUrl and city columns, so the user columns are aliased with a
			    // u prefix; that keeps getColumnIndex("imgUrl") and getColumnIndex("city") below
			    // resolving to the Y columns.
			    pCursor = this.db.rawQuery(sql, null);
			    if(pCursor != null && pCursor.getCount() > 0)
			    {
			    	int nLen = pCursor.getCount();
			    	pCursor.moveToFirst();
			    	for(int i=0; i<nLen; i++)
			    	{
			    		YbDataShow pData = new YbDataShow();		    		
			    		pData.ybId = pCursor.getLong(pCursor.getColumnIndex("mId"));		    		
			    		pData.userId = pCursor.getLong(pCursor.getColumnIndex("creatBy"));		    		
			    		pData.imageUrls = pCursor.getString(pCursor.getColumnIndex("imgUrl"));		    		
			    		pData.content = pCursor.getString(pCursor.getColumnIndex("info"));   		    		
			    		pData.position = pCursor.getString(pCursor.getColumnIndex("posStr"));			    		
			    		pData.areaId = pCursor.getLong(pCursor.getColumnIndex("province"));    		    		
			    		pData.cityCode = pCursor.getLong(pCursor.getColumnIndex("city"));  		    		
			    		pData.latitude = pCursor.getDouble(pCursor.getColumnIndex("latitude"));		    		
			    		pData.longitude = pCursor.getDouble(pCursor.getColumnIndex("longitude"));  		    		
			    		pData.altitude = pCursor.getDouble(pCursor.getColumnIndex("altitude"));			    		
			    		pData.viewCount = pCursor.getLong(pCursor.getColumnIndex("readCnt")); 		    		
			    		pData.praiseCount = pCursor.getLong(pCursor.getColumnIndex("praiseCnt")); 	    		
			    		pData.commentCount = pCursor.getLong(pCursor.getColumnIndex("commentCnt"));		    		
			    		pData.extra = pCursor.getString(pCursor.getColumnIndex("extra")); 		    		
			    		pData.isReport = pCursor.getInt(pCursor.getColumnIndex("isReport")); 		    		
			    		pData.isDel = pCursor.getInt(pCursor.getColumnIndex("isDel")); 		    		
			    		pData.createTime = pCursor.getString(pCursor.getColumnIndex("creatTime"));		    		
			    		pData.updateTime = pCursor.getString(pCursor.getColumnIndex("lastModified"));  		    		
			    		pData.createTimeLong = pCursor.getLong(pCursor.getColumnIndex("creatTimeLong"));		    		
			    		pData.lastModifiedLong = pCursor.getLong(pCursor.getColumnIndex("lastModifiedLong"));				    		
			    		// These six fields come from the aliased YlqUserData columns and are
			    		// filled only by the joined queries, not by getAllVisible or
			    		// getShowsByCreator.
			    		pData.nickName = pCursor.getString(pCursor.getColumnIndex("uNickName"));	    		
			    		pData.avatarUrl = pCursor.getString(pCursor.getColumnIndex("uImgUrl"));	    		
			    		pData.name = pCursor.getString(pCursor.getColumnIndex("uName"));   		    		
			    		pData.isVip = pCursor.getInt(pCursor.getColumnIndex("uIsVip"));   		    		
			    		pData.address = pCursor.getString(pCursor.getColumnIndex("uAddr")); 		    		
			    		// uCity is the user's city, kept apart from cityCode, which is the
			    		// record's own city.
			    		pData.userCityCode = pCursor.getLong(pCursor.getColumnIndex("uCity"));
			    		
			    		res.add(pData);
			    		if (!pCursor.moveToNext()) 
			    		{  
			                  break;  
			            }
			    	}
			    }
			    this.db.setTransactionSuccessful();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
				this.db.endTransaction();
			}
		}
		
		return res;
	}

	@Override
	public void reset() 
	{
		// Passes the table name to the base class's clearTable(String); the no-argument clearTable
		// above uses dropTable instead.
		super.clearTable(this.tableName);
	}

	/**
	 * Soft delete: sets isDel to 1 and keeps the row, so the read queries filter it out from then
	 * on while exists still finds it and saveOrUpdate will update it in place.
	 */
	public void markDeleted(YbDataShow data) 
	{
		if(this.db == null || data == null)
		{
			return;
		}
		
		try
		{	
			ContentValues cv = new ContentValues();
			cv.put("isDel", 1);
	        // A later saveOrUpdate of the same record with isDel 0 overwrites this flag, since
	        // updateData writes isDel too.
	        this.db.update(this.tableName, cv, "mId=?", new String[]{String.valueOf(data.ybId)});  
		}
		catch(Exception e)
		{
			
		}
		
	}

	@Override
	public int countUndeleted() 
	{
		// Hands the table name to the base class's countTable; no isDel filter is applied in this
		// class.
		return this.countTable(this.tableName);
	}
	
	/**
	 * Same structure as queryLatest, including the -1 rule for all cities and the inner join on
	 * the creator, but ordered by readCnt, highest first.
	 */
	public ArrayList queryMostRead(long code) 
	{
		ArrayList res = new ArrayList();
		Cursor pCursor = null;
		
		if(this.db != null)
		{
			try
			{
				this.db.beginTransaction();
				
				String sql = "";
				
				if(-1 == code)
				{
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 order by Y.readCnt desc";
				}
				else
				{
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 and Y.city = " + code + " order by Y.readCnt desc";
				}
				
			    // Column names in the select match those read below, with user columns under their
			    // u aliases.
			    pCursor = this.db.rawQuery(sql, null);
			    if(pCursor != null && pCursor.getCount() > 0)
			    {
			    	int nLen = pCursor.getCount();
			    	pCursor.moveToFirst();
			    	for(int i=0; i<nLen; i++)
			    	{
			    		YbDataShow pData = new YbDataShow();		    		
			    		pData.ybId = pCursor.getLong(pCursor.getColumnIndex("mId"));		    		
			    		pData.userId = pCursor.getLong(pCursor.getColumnIndex("creatBy"));		    		
			    		pData.imageUrls = pCursor.getString(pCursor.getColumnIndex("imgUrl"));		    		
			    		pData.content = pCursor.getString(pCursor.getColumnIndex("info"));   		    		
			    		pData.position = pCursor.getString(pCursor.getColumnIndex("posStr"));			    		
			    		pData.areaId = pCursor.getLong(pCursor.getColumnIndex("province"));    		    		
			    		pData.cityCode = pCursor.getLong(pCursor.getColumnIndex("city"));  		    		
			    		pData.latitude = pCursor.getDouble(pCursor.getColumnIndex("latitude"));		    		
			    		pData.longitude = pCursor.getDouble(pCursor.getColumnIndex("longitude"));  		    		
			    		pData.altitude = pCursor.getDouble(pCursor.getColumnIndex("altitude"));			    		
			    		pData.viewCount = pCursor.getLong(pCursor.getColumnIndex("readCnt")); 		    		
			    		pData.praiseCount = pCursor.getLong(pCursor.getColumnIndex("praiseCnt")); 	    		
			    		pData.commentCount = pCursor.getLong(pCursor.getColumnIndex("commentCnt"));		    		
			    		pData.extra = pCursor.getString(pCursor.getColumnIndex("extra")); 		    		
			    		pData.isReport = pCursor.getInt(pCursor.getColumnIndex("isReport")); 		    		
			    		pData.isDel = pCursor.getInt(pCursor.getColumnIndex("isDel")); 		    		
			    		pData.createTime = pCursor.getString(pCursor.getColumnIndex("creatTime"));		    		
			    		pData.updateTime = pCursor.getString(pCursor.getColumnIndex("lastModified"));  		    		
			    		pData.createTimeLong = pCursor.getLong(pCursor.getColumnIndex("creatTimeLong"));		    		
			    		pData.lastModifiedLong = pCursor.getLong(pCursor.getColumnIndex("lastModifiedLong"));				    		
			    		pData.nickName = pCursor.getString(pCursor.getColumnIndex("uNickName"));	    		
			    		pData.avatarUrl = pCursor.getString(pCursor.getColumnIndex("uImgUrl"));	    		
			    		pData.name = pCursor.getString(pCursor.getColumnIndex("uName"));   		    		
			    		pData.isVip = pCursor.getInt(pCursor.getColumnIndex("uIsVip"));   		    		
			    		pData.address = pCursor.getString(pCursor.getColumnIndex("uAddr")); 		    		
			    		pData.userCityCode = pCursor.getLong(pCursor.getColumnIndex("uCity"));
			    		
			    		res.add(pData);
			    		if (!pCursor.moveToNext()) 
			    		{  
			                  break;  
			            }
			    	}
			    }
			    // Committed only when the copy loop finishes; an exception skips this, and finally
			    // still ends the transaction.
			    this.db.setTransactionSuccessful();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
				this.db.endTransaction();
			}
		}
		
		return res;
	}

	/**
	 * Same structure as queryLatest and queryMostRead, ordered by praiseCnt, highest first, with
	 * -1 again selecting every city.
	 */
	public ArrayList queryMostPraised(long code) 
	{
		ArrayList res = new ArrayList();
		Cursor pCursor = null;
		
		if(this.db != null)
		{
			try
			{
				this.db.beginTransaction();
				
				String sql = "";
				
				if(-1 == code)
				{
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 order by Y.praiseCnt desc";
				}
				else
				{
					sql = "select Y.mId,Y.creatBy,Y.imgUrl,Y.info,Y.posStr,Y.province,Y.city,Y.latitude,Y.longitude,Y.altitude,Y.readCnt,Y.praiseCnt,Y.commentCnt," +
			    			"Y.extra,Y.isReport,Y.isDel,Y.creatTime,Y.lastModified,Y.creatTimeLong,Y.lastModifiedLong,U.nickName as uNickName,U.imgUrl as uImgUrl," +
			    			"U.name as uName,U.isVip as uIsVip,U.addr as uAddr,U.city as uCity from " + this.tableName + 
			    			" Y inner join YlqUserData U on Y.creatBy = U.mId where Y.isDel = 0 and Y.isReport = 0 and Y.city = " + code + " order by Y.praiseCnt desc";
				}
				
			    // Results depend on the inner join, so records without a matching user row are
			    // left out here as in the other joined queries.
			    pCursor = this.db.rawQuery(sql, null);
			    if(pCursor != null && pCursor.getCount() > 0)
			    {
			    	int nLen = pCursor.getCount();
			    	pCursor.moveToFirst();
			    	for(int i=0; i<nLen; i++)
			    	{
			    		YbDataShow pData = new YbDataShow();		    		
			    		pData.ybId = pCursor.getLong(pCursor.getColumnIndex("mId"));		    		
			    		pData.userId = pCursor.getLong(pCursor.getColumnIndex("creatBy"));		    		
			    		pData.imageUrls = pCursor.getString(pCursor.getColumnIndex("imgUrl"));		    		
			    		pData.content = pCursor.getString(pCursor.getColumnIndex("info"));   		    		
			    		pData.position = pCursor.getString(pCursor.getColumnIndex("posStr"));			    		
			    		pData.areaId = pCursor.getLong(pCursor.getColumnIndex("province"));    		    		
			    		pData.cityCode = pCursor.getLong(pCursor.getColumnIndex("city"));  		    		
			    		pData.latitude = pCursor.getDouble(pCursor.getColumnIndex("latitude"));		    		
			    		pData.longitude = pCursor.getDouble(pCursor.getColumnIndex("longitude"));  		    		
			    		pData.altitude = pCursor.getDouble(pCursor.getColumnIndex("altitude"));			    		
			    		pData.viewCount = pCursor.getLong(pCursor.getColumnIndex("readCnt")); 		    		
			    		pData.praiseCount = pCursor.getLong(pCursor.getColumnIndex("praiseCnt")); 	    		
			    		pData.commentCount = pCursor.getLong(pCursor.getColumnIndex("commentCnt"));		    		
			    		pData.extra = pCursor.getString(pCursor.getColumnIndex("extra")); 		    		
			    		pData.isReport = pCursor.getInt(pCursor.getColumnIndex("isReport")); 		    		
			    		pData.isDel = pCursor.getInt(pCursor.getColumnIndex("isDel")); 		    		
			    		pData.createTime = pCursor.getString(pCursor.getColumnIndex("creatTime"));		    		
			    		pData.updateTime = pCursor.getString(pCursor.getColumnIndex("lastModified"));  		    		
			    		pData.createTimeLong = pCursor.getLong(pCursor.getColumnIndex("creatTimeLong"));		    		
			    		pData.lastModifiedLong = pCursor.getLong(pCursor.getColumnIndex("lastModifiedLong"));				    		
			    		pData.nickName = pCursor.getString(pCursor.getColumnIndex("uNickName"));	    		
			    		pData.avatarUrl = pCursor.getString(pCursor.getColumnIndex("uImgUrl"));	    		
			    		pData.name = pCursor.getString(pCursor.getColumnIndex("uName"));   		    		
			    		pData.isVip = pCursor.getInt(pCursor.getColumnIndex("uIsVip"));   		    		
			    		pData.address = pCursor.getString(pCursor.getColumnIndex("uAddr")); 		    		
			    		pData.userCityCode = pCursor.getLong(pCursor.getColumnIndex("uCity"));
			    		
			    		res.add(pData);
			    		if (!pCursor.moveToNext()) 
			    		{  
			                  break;  
			            }
			    	}
			    }
			    // As in the other reads, errors below are printed and the rows collected so far
			    // are returned.
			    this.db.setTransactionSuccessful();
			}
			catch(SQLException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(pCursor != null)
				{
					pCursor.close();
					pCursor = null;
				}
				this.db.endTransaction();
			}
		}
		
		return res;
	}

	/**
	 * Counts rows by creator through the base class's countRows, using the clause creatBy =
	 * creatorId, with no isDel or isReport filter; creator 5 gives the clause creatBy = 5.
	 */
	public int countByCreator(long creatorId) 
	{
		return this.countRows(this.tableName, "creatBy = " + creatorId);
	}
}
