/*
 * Stores FeedBackData records in the SQLite table FeedBackData, keyed by feedbackId, through the
 * inherited db. save upserts one record, with exists deciding whether update or insert writes it.
 * Unlike the answer table, a record with isDel set is stored, not deleted; loadAll and
 * countUndeleted then leave it out by selecting only isDel 0. All methods need setDatabase to have
 * run first; until then they write nothing and read an empty result.
 */
package selmeren.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import selmeren.data.FeedBackData;
import selmeren.data.MDataBase;

public class FeedBackDataSqlD extends MSqlDataBase
{
	/**
	 * Lazily created single instance; getInstance is synchronized, so concurrent first calls build
	 * only one.
	 */
	private static FeedBackDataSqlD instance = null;
	public static synchronized FeedBackDataSqlD getInstance()
	{
		if (instance==null)
		{
			instance = new FeedBackDataSqlD();
		}
		return instance;
	}
	
	public void save(MDataBase adata)
	{
		FeedBackData data = (FeedBackData)adata;
		// A failed exists query reports false, which sends the record to insert.
		if (exists(data.feedBackId) == true)
		{
			update(data);
		}
		else
		{
			insert(data);
		}
	}
	public boolean exists(long id)
	{
		boolean ret = false;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				// Matches any row with this feedbackId, whatever its isDel value.
				cursor = db.query("FeedBackData",null,"feedbackId=?",new String[]{String.valueOf(id)},null,null,null);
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
	@Override
	public void createTable()
	{
		if (db!=null)
		{
			String sql = "CREATE TABLE IF NOT EXISTS FeedBackData( feedbackId INTEGER,info TEXT,userTime TEXT,isDel INTEGER,creatTime TEXT,creatTimeLong INTEGER )";
			db.execSQL(sql);
		}
	}
	/**
	 * insert, update and loadAll must agree on the field-to-column mapping.
	 */
	public void insert(MDataBase adata)
	{
		if (db!=null)
		{
			FeedBackData data = (FeedBackData)adata;
			ContentValues values = new ContentValues();
			values.put("feedbackId",data.feedBackId);
			values.put("info",data.content);
			values.put("userTime",data.userTime);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("creatTimeLong",data.createTimeLong);

			db.insert("FeedBackData",null,values);
		}
	}
	public void drop()
	{
		this.dropTable("FeedBackData");
	}
	/**
	 * feedbackId is left out of the values because it selects the rows; all rows with that id get
	 * the new values.
	 */
	public void update(MDataBase adata)
	{
		if (db!=null)
		{
			FeedBackData data = (FeedBackData)adata;
			ContentValues values = new ContentValues();
			values.put("info",data.content);
			values.put("userTime",data.userTime);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("creatTimeLong",data.createTimeLong);
			
			db.update("FeedBackData",values,"feedbackId=?",new String[]{String.valueOf(data.feedBackId)});
		}
	}

	/**
	 * Counts rows whose isDel value is 0, the same filter loadAll uses, so both select the same
	 * rows.
	 */
	@Override
	public int countUndeleted()
	{
		return this.countRows("FeedBackData","isDel=0");
	}
	public ArrayList loadAll()
	{
		// The initial capacity 3 is a sizing hint only.
		ArrayList adatas = new ArrayList(3);
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				// The read runs in a transaction closed in finally; on an error, rows read so far
				// are still returned.
				db.beginTransaction();
				// Returns only rows with isDel 0, smallest createTimeLong first.
				cursor = db.rawQuery("select *from FeedBackData where isDel = 0 order by creatTimeLong asc",null);
				if (cursor!=null && cursor.getCount()>0)
				{
					int i=0;
					final int count = cursor.getCount();
					cursor.moveToFirst();
					// Stops after getCount rows or as soon as the cursor cannot move on.
					while (i < count)
					{
						FeedBackData data = new FeedBackData();
						// The field content is stored in and read from the info column.
						data.feedBackId = cursor.getLong(cursor.getColumnIndex("feedbackId"));
						data.content = cursor.getString(cursor.getColumnIndex("info"));
						data.userTime = cursor.getString(cursor.getColumnIndex("userTime"));
						data.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
						data.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
						data.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));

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
