/*
 * Gives each table class a shared SQLiteDatabase handle plus generic helpers that drop, clear and
 * count rows of a named table. setDatabase stores the handle and at once calls the subclass's
 * createTable, so attaching a database also makes sure its table exists. Every helper checks db
 * and does nothing, or returns 0, while it is null.
 */
package selmeren.wysql;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/*
 * 提供一些sqlitedatabase通用的方法
 */
public abstract class MSqlDataBase
{
	public SQLiteDatabase db = null;
	/**
	 * Must come before other calls; createTable runs after db is set, so it can use the handle.
	 */
	public void setDatabase(SQLiteDatabase adb)
	{
		db = adb;
		createTable();
	}
	/**
	 * Does nothing here; the protected overload that takes a table name is the one that clears
	 * rows.
	 */
	public void reset()
	{
	}
	protected void reset(final String asqlTableName)
	{
		clearTable(asqlTableName);
	}
	protected void dropTable(final String asqlTableName)
	{
		if (db!=null && asqlTableName!=null && asqlTableName.length() >0)
		{
			final String sql = "drop table if exists "+asqlTableName;
			db.execSQL(sql);
		}
	}
	//子类重载
	public int countUndeleted() { return 0; }

	public abstract void createTable();
	/**
	 * Deletes all rows but keeps the table; any SQL error is ignored.
	 */
	protected void clearTable(final String asqlTableName)
	{
		if (db!=null && asqlTableName!=null && asqlTableName.length() >0)
		{
			try
			{
				final String sql = "delete from "+asqlTableName;
				db.execSQL(sql);
			}
			catch(Exception err)
			{
				
			}
		}
	}
	public int countTable(final String asqlTableName)
	{
		return this.countRows(asqlTableName, null);
	}
	/**
	 * expression is appended verbatim as the WHERE clause, and null or empty counts all rows; for
	 * example "isDel=0" gives "select count(*) from FeedBackData where isDel=0". Returns 0 if db
	 * is null or the query fails.
	 */
	protected int countRows(final String asqlTableName, final String expression)
	{
		int ret = 0;
		if (db!=null)
		{
			Cursor cursor = null;
			try
			{
				String sql = null;
				if (expression==null || expression.length()<=0)
				{
					sql = "select count(*) from "+asqlTableName;
				}
				else
				{
					sql = "select count(*) from "+asqlTableName+" where "+expression;
				}
				cursor = db.rawQuery(sql, null);
				if (cursor!=null && cursor.getCount()>0)
				{
					cursor.moveToFirst();
					ret = cursor.getInt(0);
				}
			}
			catch(SQLException err)
			{
				err.printStackTrace();
			}
			catch (Exception err)
			{
				err.printStackTrace();
			}
			finally
			{
				if (cursor!=null) cursor.close();
			}
		}
		return ret;
	}
}
