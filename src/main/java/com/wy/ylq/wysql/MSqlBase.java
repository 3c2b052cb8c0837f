/*
 * Opens the app database file YLQDB.db through SQLiteOpenHelper and holds the single writable
 * SQLiteDatabase in the static database field. getInstance creates the helper once and reopens the
 * handle whenever it is null. bindDatabases hands that handle to every table helper singleton, and
 * createTables drops or clears their tables. onCreate builds nothing, and onUpgrade binds and then
 * clears only when the stored and requested versions differ.
 */
package com.wy.ylq.wysql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import selmeren.wysql.FeedBackAnswerDataSqlD;
import selmeren.wysql.FeedBackDataSqlD;
import selmeren.wysql.RecommendDataSqlD;
import selmeren.wysql.TSDataSql;
import selmeren.wysql.WYUserDataSqlD;

public class MSqlBase extends SQLiteOpenHelper{
	/**
	 * Shared by all helpers through bindDatabases. close sets it to null, and the next getInstance
	 * reopens it.
	 */
	public static SQLiteDatabase database = null;
	private static MSqlBase instance = null;
	public static synchronized MSqlBase getInstance(Context context) {
		if (instance == null) {
			// Version 1 is the number SQLiteOpenHelper compares with the stored version. Raising
			// it makes an existing file go through onUpgrade.
			instance = new MSqlBase(context,"YLQDB.db",null,1);
		}
		if(database == null)database = instance.getWritableDatabase();
		return instance;
	}
	private MSqlBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase d) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase d, int old, int n) {
		if(old != n){
			// onUpgrade can run inside the first getWritableDatabase call, before the assignment
			// in getInstance completes, so the handle passed in is stored here for bindDatabases
			// to hand out.
			if(database == null)database = d;
			bindDatabases();
			// Must follow bindDatabases, because each drop or clear acts on the handle the helper
			// has just received.
			createTables();
		}
	}

	/**
	 * A helper left out of this list never receives the handle. YlqUserDataSqlD is reached through
	 * getInstance2.
	 */
	public void bindDatabases(){
		//wysql
		WYUserDataSqlD.getInstance().setDatabase(database);
		TSDataSql.getInstance().setDatabase(database);
		FeedBackDataSqlD.getInstance().setDatabase(database);
		FeedBackAnswerDataSqlD.getInstance().setDatabase(database);
		RecommendDataSqlD.getInstance().setDatabase(database);
		
		//ylqdata
		CourseDataSqlD.getInstance().setDatabase(database);
		YlqUserDataSqlD.getInstance2().setDatabase(database);
		YbDataNewSqlD.getInstance().setDatabase(database);
		YbDataHotSqlD.getInstance().setDatabase(database);
		YbDataPraiseSqlD.getInstance().setDatabase(database);
		YbDataMineSqlD.getInstance().setDatabase(database);
		YlqAtyDataSqlD.getInstance().setDatabase(database);
		YlqAtyDataMineSqlD.getInstance().setDatabase(database);
		YlqAtyDataJoinSqlD.getInstance().setDatabase(database);
		CommentDataSqlD.getInstance().setDatabase(database);
		BePraisedDataSqlD.getInstance().setDatabase(database);
		PraiseDataSqlD.getInstance().setDatabase(database);
		YbDataOthersSqlD.getInstance().setDatabase(database);
		MyCareDataSqlD.getInstance().setDatabase(database);
		MyFransDataSqlD.getInstance().setDatabase(database);
		OthersFransDataSqlD.getInstance().setDatabase(database);
		BeJoinedAtyDataSqlD.getInstance().setDatabase(database);
		JoinAtyDataSqlD.getInstance().setDatabase(database);
		ViewYbDataSqlD.getInstance().setDatabase(database);
		YbCityDataSqlD.getInstance().setDatabase(database);
		ShopDataSqlD.getInstance().setDatabase(database);
		LocalShopDataSqlD.getInstance().setDatabase(database);
		UserCntDataSqlD.getInstance().setDatabase(database);
	}
	public void createTables() {
		// One try covers every call, so the first exception skips the remaining helpers and is
		// only printed.
		try{
			WYUserDataSqlD.getInstance().dropTable();
			TSDataSql.getInstance().drop();
			FeedBackDataSqlD.getInstance().drop();
			FeedBackAnswerDataSqlD.getInstance().drop();
			RecommendDataSqlD.getInstance().drop();
			
			
			CourseDataSqlD.getInstance().clearTable();
			YlqUserDataSqlD.getInstance2().dropTable();
			YbDataNewSqlD.getInstance().clearTable();
			YbDataHotSqlD.getInstance().clearTable();
			YbDataPraiseSqlD.getInstance().clearTable();
			YbDataMineSqlD.getInstance().clearTable();
			YlqAtyDataSqlD.getInstance().clear();
			YlqAtyDataMineSqlD.getInstance().clear();
			YlqAtyDataJoinSqlD.getInstance().clear();
			CommentDataSqlD.getInstance().clear();
			BePraisedDataSqlD.getInstance().clear();
			PraiseDataSqlD.getInstance().clear();
			YbDataOthersSqlD.getInstance().clearTable();
			MyCareDataSqlD.getInstance().clear();
			MyFransDataSqlD.getInstance().clear();
			OthersFransDataSqlD.getInstance().clear();
			BeJoinedAtyDataSqlD.getInstance().clear();
			JoinAtyDataSqlD.getInstance().clearTable();
			ViewYbDataSqlD.getInstance().clear();
			YbCityDataSqlD.getInstance().clear();

			ShopDataSqlD.getInstance().clear();
			LocalShopDataSqlD.getInstance().clear();
			UserCntDataSqlD.getInstance().clear();
		}catch(SQLException ex2){
			ex2.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void close(){
		try{
			if(database != null){
				// Closes only the shared handle. Setting it to null makes getInstance open a new
				// one.
				database.close();
				database = null;
			}
		}catch(SQLException ex2){
			ex2.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	@Override
	protected void finalize()throws Throwable{
		close();
		super.finalize();
	}
}
