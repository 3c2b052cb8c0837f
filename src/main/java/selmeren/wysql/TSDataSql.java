/*
 * Records TSData entries in the SQLite table SWTSData, where a row is identified by the triple
 * reqId, pId0, pId1, filled from userId, targetId and recordId. saveOrUpdate is the upsert:
 * existsKey checks the triple, then update rewrites the other columns or save inserts a new row.
 * save itself inserts without checking, so calling it directly for an existing triple adds a
 * second row. load reads one row back by the triple, and the two delete methods remove rows by a
 * leading part of it.
 */
package selmeren.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import selmeren.data.MDataBase;
import selmeren.data.TSData;

public class TSDataSql extends MSqlDataBase
{
	/**
	 * Single lazily created instance; getInstance is synchronized, so it is built once.
	 */
	private static TSDataSql instance = null;
	public static synchronized TSDataSql getInstance()
	{
		if (instance==null)
		{
			instance = new TSDataSql();
		}
		return instance;
	}
	
	/**
	 * Any query error counts as not found, which sends saveOrUpdate to insert.
	 */
	private boolean existsKey(long reqId,long pId0,long pId1)
	{
		boolean ret = false;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query("SWTSData",null,"reqId=? and pId0=? and pId1=?",new String[]{String.valueOf(reqId),String.valueOf(pId0),String.valueOf(pId1)},null,null,null);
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

	/**
	 * Returns null if db is null, no row matches or the query fails; with several matches only the
	 * first is read. syncCount comes from lastModifiedLong and createdAt from reqTime.
	 */
	public TSData load(long reqId,long pId0,long pId1)
	{
		TSData data = null;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query("SWTSData",null,"reqId=? and pId0=? and pId1=?",new String[]{String.valueOf(reqId),String.valueOf(pId0),String.valueOf(pId1)},null,null,null);
				if (cursor!=null && cursor.getCount()>0)
				{
					data = new TSData();
					cursor.moveToFirst();
					data.userId = cursor.getLong(cursor.getColumnIndex("reqId"));
					data.targetId = cursor.getLong(cursor.getColumnIndex("pId0"));
					data.recordId = cursor.getLong(cursor.getColumnIndex("pId1"));
					data.lastSyncTime = cursor.getString(cursor.getColumnIndex("lastModified"));
					data.syncCount = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
					data.createdAt = cursor.getLong(cursor.getColumnIndex("reqTime"));
				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (cursor!=null) cursor.close();
			}
		}
		return data;
	}
	/**
	 * Removes every row for this reqId, whatever its pId0 and pId1; errors are ignored.
	 */
	public void deleteByReqId(long reqId)
	{
		if (db!=null)
		{
			try
			{
				db.delete("SWTSData","reqId=?",new String[]{String.valueOf(reqId)});
			}
			catch (Exception e)
			{
				
			}
		}
	}
	/**
	 * Removes all rows for this reqId and pId0 pair, across every pId1; errors are ignored.
	 */
	public void deleteByReqAndPId(long reqId,long pId0)
	{
		if (db!=null)
		{
			try
			{
				db.delete("SWTSData","reqId=? and pId0=?",new String[]{String.valueOf(reqId),String.valueOf(pId0)});
			}
			catch (Exception e)
			{
				
			}
		}
	}
	public void save(MDataBase adata)
	{
		if (db!=null)
		{
			TSData data = (TSData)adata;
			ContentValues values = new ContentValues();
			values.put("reqId",data.userId);
			values.put("pId0",data.targetId);
			values.put("pId1",data.recordId);
			values.put("lastModified",data.lastSyncTime);
			values.put("lastModifiedLong",data.syncCount);
			values.put("reqTime",data.createdAt);

			db.insert("SWTSData",null,values);
		}
	}
	@Override
	public void createTable()
	{
		if (db!=null)
		{
			String sql = "CREATE TABLE IF NOT EXISTS SWTSData( reqId INTEGER,pId0 INTEGER,pId1 INTEGER,lastModified TEXT,lastModifiedLong INTEGER,reqTime INTEGER )";
			db.execSQL(sql);
		}
	}
	/**
	 * Only the three non-key columns change, and every row with the triple gets them.
	 */
	public void update(MDataBase adata)
	{
		if (db!=null)
		{
			TSData data = (TSData)adata;
			ContentValues values = new ContentValues();
			values.put("lastModified",data.lastSyncTime);
			values.put("lastModifiedLong",data.syncCount);
			values.put("reqTime",data.createdAt);
			db.update("SWTSData",values,"reqId=? and pId0=? and pId1=?",new String [] {String.valueOf(data.userId),String.valueOf(data.targetId),String.valueOf(data.recordId)});
		}
	}
	public void drop()
	{
		this.dropTable("SWTSData");
	}
	/**
	 * Synchronized on the instance, so two callers going through this method cannot both find the
	 * triple missing and both insert it; direct calls to save or update are not covered.
	 */
	synchronized public void saveOrUpdate(MDataBase adata)
	{
		TSData data = (TSData)adata;
		if (existsKey(data.userId,data.targetId,data.recordId) == true)
		{
			this.update(adata);
		}
		else
		{
			this.save(adata);
		}
	}
}
