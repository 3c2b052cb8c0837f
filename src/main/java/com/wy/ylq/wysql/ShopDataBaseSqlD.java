/*
 * Persists shop records to a SQLite table and lists the visible ones, newest first, optionally
 * filtered by city. It has no getInstance of its own: ShopDataSqlD extends it and sets tableName
 * to ShopData, so this inherited field decides which table every query touches. save probes
 * existsByMId on shopId to choose update or insert, saveAll wraps those calls in one transaction,
 * and listByCity maps each matching row back into a ShopData. Without a db handle, writes do
 * nothing and reads return false or an empty list.
 */
package com.wy.ylq.wysql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.wy.ylq.data.ShopData;

import java.util.ArrayList;
import java.util.Iterator;

import selmeren.data.MDataBase;
import selmeren.wysql.MSqlDataBase;

public class ShopDataBaseSqlD extends MSqlDataBase {

	private static ShopDataBaseSqlD instance = null;

	/**
	 * Default name; ShopDataSqlD's getInstance overwrites it on its singleton.
	 */
	protected String tableName = "ShopDataBase";

	@Override
	public void createTable() {
		if (db != null) {
			StringBuilder sb = new StringBuilder();
			// sql 建表 类型 如下:
			// INTEGER,INT
			// REAL
			// TEXT
			// BLOB
			// INTEGER PRIMARY KEY,NOT NULL,UNIQUE
			// INTEGER AUTOINCREMENT,CHARACTER(20),FLOAT
			sb.append("CREATE TABLE IF NOT EXISTS ");
			sb.append(tableName);
			// No key constraint; mId holds the shop id and duplicates are prevented only by the
			// check in save.
			sb.append("( mId INTEGER,name TEXT,imgUrl TEXT,intro TEXT");
			sb.append(",province TEXT,provinceCode INTEGER");
			sb.append(",city TEXT,cityCode INTEGER");
			sb.append(",latitude REAL,longitude REAL,altitude REAL");

			// 设置城市
			sb.append(",setProvince TEXT,setProvinceCode INTEGER");
			// The set* columns store a second province, city and address next to the plain ones,
			// each with its own code column.
			sb.append(",setCity TEXT,setCityCode INTEGER");

			sb.append(",addr TEXT,setAddr TEXT,phone TEXT,isDel INTEGER");
			sb.append(",creatTime TEXT,lastModified TEXT");
			sb.append(",creatTimeLong INTEGER,lastModifiedLong INTEGER");

			sb.append(",isReport INTEGER,isVip INTEGER");

			sb.append(" )");

			db.execSQL(sb.toString());
		}
	}

	public void insert(MDataBase d) {
		if (db != null) {
			ShopData u = (ShopData) d;

			ContentValues values = new ContentValues();

			// Field names differ from column names: shopId goes to mId, logo to imgUrl, address to
			// addr and setAddress to setAddr.
			values.put("mId", u.shopId);
			values.put("name", u.name);

			values.put("imgUrl", u.logo);
			values.put("intro", u.intro);

			values.put("province", u.province);
			values.put("provinceCode", u.provinceCode);
			values.put("city", u.city);
			values.put("cityCode", u.cityCode);

			values.put("province", u.province);
			values.put("latitude", u.latitude);
			values.put("longitude", u.longitude);
			values.put("altitude", u.altitude);

			values.put("setProvince", u.setProvince);
			values.put("setProvinceCode", u.setProvinceCode);
			values.put("setCity", u.setCity);
			values.put("setCityCode", u.setCityCode);

			values.put("addr", u.address);
			values.put("setAddr", u.setAddress);
			values.put("phone", u.phone);

			values.put("isDel", u.isDel);
			values.put("creatTime", u.createTime);
			values.put("lastModified", u.updateTime);
			values.put("creatTimeLong", u.createTimeLong);
			values.put("lastModifiedLong", u.lastModifiedLong);
			values.put("isReport", u.isReport);
			values.put("isVip", u.isVip);

			db.insert(tableName, null, values);
		}
	}

	/**
	 * A null city makes listByCity skip the city filter, so this returns every shop with isDel and
	 * isReport both 0.
	 */
	public ArrayList listAll() {
		return listByCity((String) null);
	}

	public void clear() {
		dropTable(tableName);
	}

	/**
	 * One transaction for the whole list; any exception from save, such as an element that is not
	 * a ShopData, rolls back every row written so far and is rethrown as RuntimeException.
	 */
	public void saveAll(ArrayList dataList) {
		if (db != null && dataList != null) {
			try {
				db.beginTransaction();
				ArrayList<ShopData> dl = dataList;
				for (Iterator<ShopData> cn = dl.iterator(); cn.hasNext();) {
					ShopData v = cn.next();
					save(v);
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				db.endTransaction();
			}
		}
	}

	public void save(MDataBase d) {
		ShopData data = (ShopData) d;
		if (existsByMId(data.shopId)) {
			update(data);
		} else {
			insert(data);
		}
	}

	/**
	 * False when db is null or the query fails, so save then inserts.
	 */
	public boolean existsByMId(long mId) {
		boolean rv = false;
		Cursor cursor = null;
		if (db != null) {
			try {
				cursor = db.query(tableName, null, "mId=?", new String[] { String.valueOf(mId) }, null, null, null);
				rv = cursor != null && cursor.getCount() > 0;
			} catch (SQLException e) {
				rv = false;
			} catch (Exception e) {
				rv = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return rv;
	}

	/**
	 * Same mapping as insert without mId, which selects the rows to overwrite.
	 */
	public void update(MDataBase d) {
		if (db != null) {
			ShopData u = (ShopData) d;

			ContentValues values = new ContentValues();

			values.put("name", u.name);

			values.put("imgUrl", u.logo);
			values.put("intro", u.intro);

			values.put("province", u.province);
			values.put("provinceCode", u.provinceCode);
			values.put("city", u.city);
			values.put("cityCode", u.cityCode);

			values.put("province", u.province);
			values.put("latitude", u.latitude);
			values.put("longitude", u.longitude);
			values.put("altitude", u.altitude);

			values.put("setProvince", u.setProvince);
			values.put("setProvinceCode", u.setProvinceCode);
			values.put("setCity", u.setCity);
			values.put("setCityCode", u.setCityCode);

			values.put("addr", u.address);
			values.put("setAddr", u.setAddress);
			values.put("phone", u.phone);

			values.put("isDel", u.isDel);
			values.put("creatTime", u.createTime);
			values.put("lastModified", u.updateTime);
			values.put("creatTimeLong", u.createTimeLong);
			values.put("lastModifiedLong", u.lastModifiedLong);
			values.put("isReport", u.isReport);
			values.put("isVip", u.isVip);

			db.update(tableName, values, "mId=?", new String[] { String.valueOf(u.shopId) });
		}
	}

	@Override
	public void reset() {
		clearTable(tableName);
	}

	@Override
	public int countUndeleted() {
		// Delegates to countTable with only the table name; no isDel condition is applied here.
		return super.countTable(tableName);
	}

	public ArrayList listByCity(String city) {
		Cursor cursor = null;
		// Initial capacity only; the list grows as rows are added.
		ArrayList rv = new ArrayList(10);
		if (db != null) {
			try {
				db.beginTransaction();
				String sql;
				String[] args = null;
				// An empty string is treated like null, so listByCity("") returns shops from every
				// city; otherwise the city is bound as a parameter and must equal the stored text
				// exactly.
				if (city != null && city.length() > 0) {
					sql = "select *from " + tableName + " where isDel = 0 and isReport = 0 and city = ? order by lastModifiedLong desc";
					args = new String[] { city };
				} else {
					sql = "select *from " + tableName + " where isDel = 0 and isReport = 0 order by lastModifiedLong desc";
				}

				cursor = db.rawQuery(sql, args);
				if (cursor != null && cursor.getCount() > 0) {
					int cnt = cursor.getCount();
					cursor.moveToFirst();
					// Reads getCount rows starting from the first, stopping early if moveToNext
					// fails.
					for (int i = 0; i < cnt; i++) {
						ShopData u = new ShopData();
						u.shopId = cursor.getLong(cursor.getColumnIndex("mId"));
						u.name = cursor.getString(cursor.getColumnIndex("name"));

						u.logo = cursor.getString(cursor.getColumnIndex("imgUrl"));
						u.intro = cursor.getString(cursor.getColumnIndex("intro"));

						u.province = cursor.getString(cursor.getColumnIndex("province"));
						u.provinceCode = cursor.getLong(cursor.getColumnIndex("provinceCode"));
						u.city = cursor.getString(cursor.getColumnIndex("city"));
						u.cityCode = cursor.getLong(cursor.getColumnIndex("cityCode"));

						u.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
						u.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
						u.altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));

						u.setProvince = cursor.getString(cursor.getColumnIndex("setProvince"));
						u.setProvinceCode = cursor.getLong(cursor.getColumnIndex("setProvinceCode"));
						u.setCity = cursor.getString(cursor.getColumnIndex("setCity"));
						u.setCityCode = cursor.getLong(cursor.getColumnIndex("setCityCode"));

						u.address = cursor.getString(cursor.getColumnIndex("addr"));
						u.setAddress = cursor.getString(cursor.getColumnIndex("setAddr"));
						u.phone = cursor.getString(cursor.getColumnIndex("phone"));

						u.isDel = cursor.getInt(cursor.getColumnIndex("isDel"));
						u.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
						u.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
						u.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
						u.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
						u.isReport = cursor.getInt(cursor.getColumnIndex("isReport"));
						u.isVip = cursor.getInt(cursor.getColumnIndex("isVip"));

						rv.add(u);

						if (cursor != null && !cursor.moveToNext()) {
							break;
						}
					}
				}
				// Skipped on an exception, so the transaction ends unsuccessfully and the rows
				// already added are still returned.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
			}
		}
		return rv;
	}

}
