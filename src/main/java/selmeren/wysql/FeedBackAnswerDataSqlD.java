/*
 * Mirrors FeedBackAnswerData records into the SQLite table FeedBackAnswerData, using answerId as
 * the row key. save sends each record to a delete, an update or an insert, and exists decides
 * between the last two. saveAll runs save for a whole list inside one transaction. loadAll reads
 * back the rows not flagged as deleted. Every method works on the inherited db, so setDatabase
 * must be called first; until then writes do nothing, exists reports false and loadAll returns an
 * empty list.
 */
package selmeren.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import selmeren.data.FeedBackAnswerData;
import selmeren.data.MDataBase;

public class FeedBackAnswerDataSqlD extends MSqlDataBase
{
	/**
	 * Lazily created single instance shared by all callers of getInstance, so the database given
	 * to setDatabase on it is the one every caller uses.
	 */
	private static FeedBackAnswerDataSqlD instance = null;
	public static synchronized FeedBackAnswerDataSqlD getInstance()
	{
		if (instance==null)
		{
			instance = new FeedBackAnswerDataSqlD();
		}
		return instance;
	}
	
	/**
	 * Removes every row with this answerId, not just one, since createTable puts no uniqueness
	 * constraint on the column.
	 */
	public void deleteByAnswerId(long id)
	{
		if (db!=null)
		{
			db.delete("FeedBackAnswerData","answerId=?",new String[]{String.valueOf(id)});
		}
	}
	/**
	 * The list must hold only FeedBackAnswerData; any other element fails the cast and rolls back
	 * the batch. Because each save runs inside the same transaction, later records see earlier
	 * ones: a list with answerId 5 twice inserts a row for the first and updates that row with the
	 * second.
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
			for (FeedBackAnswerData headdata : (ArrayList<FeedBackAnswerData>)adatas)
			{
				save(headdata);
			}
			// Reached only if every save succeeded. Otherwise endTransaction rolls back the whole
			// batch, and the exception is passed on to the caller.
			db.setTransactionSuccessful();
		}
		catch(Exception err)
		{
			// Checked and unchecked failures alike reach the caller as a RuntimeException that
			// wraps the cause.
			throw new RuntimeException(err);
		}
		finally
		{
			db.endTransaction();
		}
	}
	/**
	 * adata must be a FeedBackAnswerData, otherwise the cast throws ClassCastException.
	 */
	public void save(MDataBase adata)
	{
		FeedBackAnswerData data = (FeedBackAnswerData)adata;
		// An isDel of 1 removes the answer instead of storing it, so a record with isDel 1 is
		// never written.
		if (1==data.isDel)
		{
			deleteByAnswerId(data.answerId);
		}
		else
		{
			// If the exists query fails it reports false, so the record then goes to insert.
			if (exists(data.answerId) == true)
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
			//answerId feedbackId answer isDel creatTime lastModified creatTimeLong lastModifiedLong
			String sql = "CREATE TABLE IF NOT EXISTS FeedBackAnswerData( answerId INTEGER,feedbackId INTEGER,answer TEXT,isDel INTEGER,creatTime TEXT,lastModified TEXT,creatTimeLong INTEGER,lastModifiedLong INTEGER )";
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
			FeedBackAnswerData data = (FeedBackAnswerData)adata;
			ContentValues values = new ContentValues();
			values.put("answerId",data.answerId);
			values.put("feedbackId",data.feedBackId);
			values.put("answer",data.content);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("lastModified",data.updateTime);
			values.put("creatTimeLong",data.createTimeLong);
			values.put("lastModifiedLong",data.lastModifiedLong);

			db.insert("FeedBackAnswerData",null,values);	
		}
	}
	/**
	 * Matches any row with this answerId, including rows whose isDel makes loadAll skip them, so
	 * save updates such a row rather than adding another.
	 */
	public boolean exists(long id)
	{
		boolean ret = false;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				cursor = db.query("FeedBackAnswerData",null,"answerId=?",new String[]{String.valueOf(id)},null,null,null);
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
		this.dropTable("FeedBackAnswerData");
	}
	/**
	 * answerId is left out of the values because it is the WHERE key; every row matching it
	 * receives the same values.
	 */
	public void update(MDataBase adata)
	{
		if (db!=null)
		{
			FeedBackAnswerData data = (FeedBackAnswerData)adata;
			ContentValues values = new ContentValues();
			values.put("feedbackId",data.feedBackId);
			values.put("answer",data.content);
			values.put("isDel",data.isDel);
			values.put("creatTime",data.createTime);
			values.put("lastModified",data.updateTime);
			values.put("creatTimeLong",data.createTimeLong);
			values.put("lastModifiedLong",data.lastModifiedLong);
			db.update("FeedBackAnswerData",values,"answerId=?",new String[]{String.valueOf(data.answerId)});
		}
	}
	public ArrayList loadAll()
	{
		// Capacity 3 is only an initial size; the list grows as rows are added.
		ArrayList adatas = new ArrayList(3);
		if (db!=null)
		{
			Cursor cursor = null;
			
			try
			{
				// The transaction is ended in finally; after an error, rows already read stay in
				// the returned list.
				db.beginTransaction();
				// Only rows whose isDel column is 0 are returned, ordered ascending by
				// creatTimeLong.
				cursor = db.rawQuery("select *from FeedBackAnswerData where isDel = 0 order by creatTimeLong asc",null);
				if (cursor!=null && cursor.getCount()>0)
				{
					int i=0;
					final int count = cursor.getCount();
					cursor.moveToFirst();
					// Loops at most getCount times and leaves early if the cursor cannot advance.
					while (i < count)
					{
						FeedBackAnswerData data = new FeedBackAnswerData();
						// Columns are found by name, so the column order of select * does not
						// matter; answer maps to content and lastModified to updateTime.
						data.answerId = cursor.getLong(cursor.getColumnIndex("answerId"));
						data.feedBackId = cursor.getLong(cursor.getColumnIndex("feedbackId"));
						data.content = cursor.getString(cursor.getColumnIndex("answer"));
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
