/*
 * Keeps RecommendData records in the SQLite table RecommendDataEx, with the record's appId stored
 * in the mId column as the row key. save deletes a record flagged isDel 1 and otherwise updates or
 * inserts it, depending on exists. saveAll applies save to a whole list in one transaction.
 * loadAll reads back the rows with isDel 0, newest creatTimeLong first. All methods use the
 * inherited db and do nothing, or return empty results, until setDatabase has been called.
 */
package selmeren.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.data.RecommendData;

public class RecommendDataSqlD extends MSqlDataBase
{
	/**
	 * Lazily built single instance; all callers of getInstance share it and the database set on
	 * it.
	 */
	private static RecommendDataSqlD instance = null;
	public static synchronized RecommendDataSqlD getInstance()
	{
		if (instance==null)
		{
			instance = new RecommendDataSqlD();
		}
		return instance;
	}
	
	/**
	 * The id is matched against mId, which holds appId; every matching row is removed.
	 */
	public void deleteByMId(int id)
	{
		if (db!=null)
		{
			db.delete("RecommendDataEx","mId=?",new String[]{String.valueOf(id)});
		}
	}
	/**
	 * The list must hold only RecommendData. All saves share one transaction, so a later record
	 * with the same appId updates the row an earlier one inserted, and an isDel 1 record later in
	 * the list deletes it. Any exception, including a failed cast, rolls the whole batch back.
	 */
	public void saveAll(ArrayList adatas)
	{
		if (db==null || adatas==null)
		{
			return;
		}
		try
		{
			db.beginTransaction();
			for (RecommendData headdata : (ArrayList<RecommendData>)adatas)
			{
				save(headdata);
			}
			db.setTransactionSuccessful();
		}
		catch(Exception err)
		{
			// The caller receives the failure as a RuntimeException that wraps the cause.
			throw new RuntimeException(err);
		}
		finally
		{
			db.endTransaction();
		}
	}
	public void save(MDataBase adata)
	{
		// adata must be a RecommendData, or the cast throws ClassCastException.
		RecommendData data = (RecommendData)adata;
		// An isDel of 1 deletes the entry by appId instead of storing it.
		if (1==data.isDel)
		{
			deleteByMId(data.appId);
		}
		else
		{
			// A failed exists query reports false, so the record is then inserted.
			if (exists(data.appId) == true)
			{
				update(data);
			}
			else
			{
				insert(data);
			}
		}
	}
	@Override
	public void createTable()
	{
		if (db!=null)
		{
			//mId appName aliasName appVersion appUrl imgUrl size info updateType isDel creatTime lastModified creatTimeLong lastModifiedLong
			String sql = "CREATE TABLE IF NOT EXISTS RecommendDataEx( mId INTEGER,appName TEXT,aliasName TEXT,appVersion TEXT,appUrl TEXT,imgUrl TEXT,size INTEGER,info TEXT,updateType INTEGER,isDel INTEGER,creatTime TEXT,lastModified TEXT,creatTimeLong INTEGER,lastModifiedLong INTEGER )";
			db.execSQL(sql);
		}
	}
	/**
	 * insert, update and loadAll must keep the same field-to-column mapping.
	 */
	public void insert(MDataBase adata)
	{
		if (db!=null)
		{
			RecommendData data = (RecommendData)adata;
			ContentValues values = new ContentValues();
			values.put("mId",data.appId);
			values.put("appName",data.name);
			values.put("aliasName",data.aliasName);
			values.put("appVersion",data.appVersion);
			values.put("appUrl",data.downloadUrl);
			values.put("imgUrl",data.iconUrl);
			values.put("size",data.size);
			values.put("info",data.description);
			values.put("updateType",data.updateType);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("lastModified",data.updateTime);
			values.put("creatTimeLong",data.createTimeLong);
			values.put("lastModifiedLong",data.lastModifiedLong);

			db.insert("RecommendDataEx",null,values);	
		}
	}
	/**
	 * Any row with this mId counts, whatever its isDel value.
	 */
	public boolean exists(int id)
	{
		boolean ret = false;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query("RecommendDataEx",null,"mId=?",new String[]{String.valueOf(id)},null,null,null);
				if (cursor!=null && cursor.getCount()>0)
				{
					ret = true;
				}
			}
			catch(SQLException e)
			{
				ret=false;
			}
			catch (Exception e)
			{
				ret=false;
			}
			finally
			{
				if (cursor!=null) cursor.close();
			}
		}
		return ret;
	}
	public void drop()
	{
		this.dropTable("RecommendDataEx");
	}
	/**
	 * mId is not in the values because it picks the rows to change; every row with that appId
	 * receives them.
	 */
	public void update(MDataBase adata)
	{
		if (db!=null)
		{
			RecommendData data = (RecommendData)adata;
			ContentValues values = new ContentValues();
			values.put("appName",data.name);
			values.put("aliasName",data.aliasName);
			values.put("appVersion",data.appVersion);
			values.put("appUrl",data.downloadUrl);
			values.put("imgUrl",data.iconUrl);
			values.put("size",data.size);
			values.put("info",data.description);
			values.put("updateType",data.updateType);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("lastModified",data.updateTime);
			values.put("creatTimeLong",data.createTimeLong);
			values.put("lastModifiedLong",data.lastModifiedLong);
			
			db.update("RecommendDataEx",values,"mId=?",new String[]{String.valueOf(data.appId)});
		}
	}
	public ArrayList loadAll()
	{
		// Capacity 5 is only an initial sizing hint.
		ArrayList adatas = new ArrayList(5);
		if (db!=null)
		{
			Cursor cursor = null;
			
			try
			{
				// The transaction is ended in finally; after an error, the rows already read are
				// still returned.
				db.beginTransaction();
				// Returns only rows with isDel 0, highest createTimeLong first.
				cursor = db.rawQuery("select *from RecommendDataEx where isDel = 0 order by creatTimeLong desc",null);
				if (cursor!=null && cursor.getCount()>0)
				{
					int i=0;
					final int count = cursor.getCount();
					cursor.moveToFirst();
					// Reads at most getCount rows and stops early if the cursor cannot advance.
					while (i < count)
					{
						RecommendData data = new RecommendData();
						// Columns are looked up by name, so the column order of select * does not
						// matter; mId maps back to appId, appUrl to downloadUrl, imgUrl to iconUrl
						// and info to description.
						data.appId = cursor.getInt(cursor.getColumnIndex("mId"));
						data.name = cursor.getString(cursor.getColumnIndex("appName"));
						data.aliasName = cursor.getString(cursor.getColumnIndex("aliasName"));
						data.appVersion = cursor.getString(cursor.getColumnIndex("appVersion"));
						data.downloadUrl = cursor.getString(cursor.getColumnIndex("appUrl"));
						data.iconUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
						// size is read as a long from its INTEGER column.
						data.size = cursor.getLong(cursor.getColumnIndex("size"));
						data.description = cursor.getString(cursor.getColumnIndex("info"));
						data.updateType = cursor.getInt(cursor.getColumnIndex("updateType"));
						data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
						data.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
						data.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
						data.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
						data.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
						adatas.add(data);
						++i;
						if (!cursor.moveToNext()) break;
					}
				}
				db.setTransactionSuccessful();
			}
			catch(SQLException err)
			{
				err.printStackTrace();
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
			finally
			{
				if (cursor!=null) cursor.close();
				db.endTransaction();
			}
		}
		return adatas;
	}
}
