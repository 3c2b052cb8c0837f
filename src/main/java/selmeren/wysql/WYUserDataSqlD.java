package selmeren.wysql;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;

import java.util.ArrayList;

import selmeren.data.MDataBase;
import selmeren.data.WYUserData;

/**
 * Stores WYUserData objects as rows of one table keyed by the mId column, through the db handle
 * inherited from MSqlDataBase; each method here returns or does nothing when that handle is null
 * rather than throwing.
 */
public class WYUserDataSqlD extends MSqlDataBase {
    /**
     * Shared instance, created on the first getInstance call and then reused for the life of the
     * process.
     */
    private static WYUserDataSqlD instance = null;
    protected String tableName = "SWUserData";

    /**
     * Synchronized so that two threads calling this at once cannot each create their own instance
     * and end up with separate table objects.
     */
    public static synchronized WYUserDataSqlD getInstance() {
        if (WYUserDataSqlD.instance == null) {
            WYUserDataSqlD.instance = new WYUserDataSqlD();
            WYUserDataSqlD.instance.tableName = "SWUserData";
        }
        return WYUserDataSqlD.instance;
    }

    // Loads the user whose id is stored under "MUserMId" in the given preferences.
    public WYUserData loadCurrentUser(final SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) return null;
        // A missing key gives -1, so load queries mId=-1 and returns null unless a row with that
        // id was stored. The lookup goes through the shared instance, not this object.
        return WYUserDataSqlD.getInstance().load(sharedPreferences.getLong("MUserMId", -1L));
    }

    /**
     * The raw list is cast element by element inside the loop, so a wrong element type fails there
     * and not at the call.
     */
    @SuppressWarnings("unchecked")
    public void saveAll(final ArrayList list) {
        // All rows go in one transaction. Any exception, including a ClassCastException from a
        // non-WYUserData element, skips setTransactionSuccessful and rolls back every row from
        // this call. The exception is passed on to the caller.
        if (this.db == null || list == null) return;
        try {
            this.db.beginTransaction();
            for (final WYUserData m : (ArrayList<WYUserData>) list) {
                this.save(m);
            }
            this.db.setTransactionSuccessful();
        } catch (Exception ex) {
            // Wrapping lets checked exceptions from the loop escape a method with no throws
            // clause; the original is kept as the cause.
            throw new RuntimeException(ex);
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Upsert by userId: one query to test for the row, then an insert or update. The cast throws
     * ClassCastException for any other MDataBase type, and a null argument throws
     * NullPointerException on the field read.
     */
    public void save(final MDataBase m) {
        final WYUserData userData = (WYUserData)m;
        // exists also returns false when its query fails, so a read error leads to an insert
        // attempt and not to an update.
        if (this.exists(userData.userId)) {
            this.update(userData);
        }
        else {
            this.insert(userData);
        }
    }

    /**
     * Returns true when at least one row has this mId. A false result can mean no row, a null db,
     * or a query that threw, since every exception is swallowed.
     */
    public boolean exists(final long userId) {
        boolean b = false;
        Cursor query = null;
        if (this.db == null) {
            b = false;
        }
        else {
            try {
                // The id is bound as text; because mId has INTEGER affinity, SQLite converts the
                // bound text before comparing, so "42" matches the stored 42.
                query = this.db.query(this.tableName, null, "mId=?", new String[] { String.valueOf(userId) }, null, null, null);
                // Several rows with the same mId still count as one hit, since the table has no
                // unique key on mId.
                if (query != null && query.getCount() > 0) {
                    b = true;
                }
                else {
                    b = false;
                }
            }
            catch (SQLException ex2) {
                b = false;
            }
            catch (Exception ex) {
                b = false;
            }
            finally {
                if (query != null) {
                    // Closed in finally so the cursor is released on both the normal and the
                    // exception path.
                    query.close();
                }
            }
        }
        return b;
    }

    /**
     * Returns null for a null db, no matching row, or an exception raised before the object is
     * created. An exception after that point, such as a missing column giving index -1, leaves a
     * partly filled object that is still returned.
     */
    public WYUserData load(final long userId) {
        Cursor cursor = null;
        WYUserData swUserData = null;
        if (this.db == null) {
            return null;
        }
        try {
            cursor = this.db.query(this.tableName, null, "mId=?", new String[] { String.valueOf(userId) }, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                swUserData = new WYUserData();
                // Only the first matching row is read; any duplicates for the same id are ignored.
                cursor.moveToFirst();
                // The column pairing must stay identical in load, insert and update, and must match
                // createTable.
                swUserData.userId = cursor.getLong(cursor.getColumnIndex("mId"));
                swUserData.account = cursor.getString(cursor.getColumnIndex("name"));
                swUserData.nickname = cursor.getString(cursor.getColumnIndex("nickName"));
                swUserData.webSite = cursor.getString(cursor.getColumnIndex("webSite"));
                swUserData.birthDay = cursor.getString(cursor.getColumnIndex("birthDay"));
                swUserData.address = cursor.getString(cursor.getColumnIndex("addr"));
                swUserData.areaId = cursor.getLong(cursor.getColumnIndex("province"));
                swUserData.cityCode = cursor.getLong(cursor.getColumnIndex("city"));
                swUserData.signature = cursor.getString(cursor.getColumnIndex("sign"));
                swUserData.gender = cursor.getInt(cursor.getColumnIndex("sex"));
                swUserData.age = cursor.getInt(cursor.getColumnIndex("age"));
                swUserData.isVip = cursor.getInt(cursor.getColumnIndex("isVip"));
                swUserData.isReport = cursor.getInt(cursor.getColumnIndex("isReport"));
                swUserData.avatarUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));
                swUserData.password = cursor.getString(cursor.getColumnIndex("passW"));
                swUserData.position = cursor.getString(cursor.getColumnIndex("posStr"));
                swUserData.positionTime = cursor.getString(cursor.getColumnIndex("posTime"));
                swUserData.latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                swUserData.longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                swUserData.altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
                swUserData.lastLoginTime = cursor.getString(cursor.getColumnIndex("lastLoginTime"));
                swUserData.lastLoginTimeLong = cursor.getLong(cursor.getColumnIndex("lastLoginTimeLong"));
                swUserData.createTime = cursor.getString(cursor.getColumnIndex("creatTime"));
                swUserData.updateTime = cursor.getString(cursor.getColumnIndex("lastModified"));
                swUserData.createTimeLong = cursor.getLong(cursor.getColumnIndex("creatTimeLong"));
                swUserData.lastModifiedLong = cursor.getLong(cursor.getColumnIndex("lastModifiedLong"));
            }
        }
        catch (SQLException ex2) {}
        catch (Exception ex) {}
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return swUserData;
    }

    @Override
    public void createTable() {
        if (this.db == null) {
            return;
        }
        // IF NOT EXISTS makes repeat calls harmless but never changes a table that is already
        // there, so a column added to this string will not appear in an existing database. mId has
        // no PRIMARY KEY or UNIQUE constraint; one row per id holds only while writes go through
        // save.
        final String sql = "CREATE TABLE IF NOT EXISTS " + this.tableName + "( mId INTEGER" + ",name TEXT" + ",nickName TEXT" + ",webSite TEXT" + ",birthDay TEXT" + ",addr TEXT" + ",province INTEGER" + ",city INTEGER" + ",sign TEXT" + ",sex INTEGER" + ",age INTEGER" + ",isVip INTEGER" + ",isReport INTEGER" + ",imgUrl TEXT" + ",passW TEXT" + ",posStr TEXT" + ",posTime TEXT" + ",latitude REAL" + ",longitude REAL" + ",altitude REAL" + ",lastLoginTime TEXT" + ",lastLoginTimeLong INTEGER" + ",creatTime TEXT" + ",lastModified TEXT" + ",creatTimeLong INTEGER" + ",lastModifiedLong INTEGER" + " )";
        // Not caught here, so an SQL error reaches the caller.
        this.db.execSQL(sql);
    }

    /**
     * Writes every column, including mId, with no existence check, so calling this directly for an
     * id already stored adds a second row with that id.
     */
    public void insert(final MDataBase m) {
        if (this.db == null) {
            return;
        }
        final WYUserData swUserData = (WYUserData)m;
        final ContentValues values = new ContentValues();
        values.put("mId", swUserData.userId);
        values.put("name", swUserData.account);
        values.put("nickName", swUserData.nickname);
        values.put("webSite", swUserData.webSite);
        values.put("birthDay", swUserData.birthDay);
        values.put("addr", swUserData.address);
        values.put("province", swUserData.areaId);
        values.put("city", swUserData.cityCode);
        values.put("sign", swUserData.signature);
        values.put("sex", swUserData.gender);
        values.put("age", swUserData.age);
        values.put("isVip", swUserData.isVip);
        values.put("isReport", swUserData.isReport);
        values.put("imgUrl", swUserData.avatarUrl);
        values.put("passW", swUserData.password);
        values.put("posStr", swUserData.position);
        values.put("posTime", swUserData.positionTime);
        values.put("latitude", swUserData.latitude);
        values.put("longitude", swUserData.longitude);
        values.put("altitude", swUserData.altitude);
        values.put("lastLoginTime", swUserData.lastLoginTime);
        values.put("lastLoginTimeLong", swUserData.lastLoginTimeLong);
        values.put("creatTime", swUserData.createTime);
        values.put("lastModified", swUserData.updateTime);
        values.put("creatTimeLong", swUserData.createTimeLong);
        values.put("lastModifiedLong", swUserData.lastModifiedLong);
        // The row id that SQLiteDatabase.insert returns, -1 on failure, is discarded, so a failed
        // insert goes unnoticed here.
        this.db.insert(this.tableName, (String)null, values);
    }

    /**
     * mId is left out of the values so the key never changes. Every row with that mId is
     * overwritten, and when none exists nothing is written and no row is added.
     */
    public void update(final MDataBase m) {
        if (this.db == null) {
            return;
        }
        final WYUserData swUserData = (WYUserData)m;
        final ContentValues values = new ContentValues();
        values.put("name", swUserData.account);
        values.put("nickName", swUserData.nickname);
        values.put("webSite", swUserData.webSite);
        values.put("birthDay", swUserData.birthDay);
        values.put("addr", swUserData.address);
        values.put("province", swUserData.areaId);
        values.put("city", swUserData.cityCode);
        values.put("sign", swUserData.signature);
        values.put("sex", swUserData.gender);
        values.put("age", swUserData.age);
        values.put("isVip", swUserData.isVip);
        values.put("isReport", swUserData.isReport);
        values.put("imgUrl", swUserData.avatarUrl);
        values.put("passW", swUserData.password);
        values.put("posStr", swUserData.position);
        values.put("posTime", swUserData.positionTime);
        values.put("latitude", swUserData.latitude);
        values.put("longitude", swUserData.longitude);
        values.put("altitude", swUserData.altitude);
        values.put("lastLoginTime", swUserData.lastLoginTime);
        values.put("lastLoginTimeLong", swUserData.lastLoginTimeLong);
        values.put("creatTime", swUserData.createTime);
        values.put("lastModified", swUserData.updateTime);
        values.put("creatTimeLong", swUserData.createTimeLong);
        values.put("lastModifiedLong", swUserData.lastModifiedLong);
        // The id is passed as a bound text argument, matched the same way as in exists and load.
        this.db.update(this.tableName, values, "mId=?", new String[] { String.valueOf(swUserData.userId) });
    }

    @Override
    public void reset() {
        // Removes the rows through the superclass but keeps the table, so no createTable call is
        // needed before new writes.
        super.clearTable(this.tableName);
    }

    /**
     * Delegates to the inherited overload with this table's name; createTable must run again
     * before the next save, load or exists.
     */
    public void dropTable() {
        dropTable(this.tableName);
    }
}
