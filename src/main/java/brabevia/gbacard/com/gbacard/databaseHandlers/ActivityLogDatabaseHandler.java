/*
 * Keeps app activity log entries in a SQLite table and maps rows to ActivityLog objects. Writes go
 * through addLogToSQLiteDB, which blanks null or blank text fields and returns the new row id.
 * Reads fetch one entry by row id, the latest entry for a user, or every entry. Each reader
 * rebuilds objects from cursor columns by fixed index, so the column order in onCreate, the query
 * projections and those indexes must stay in step.
 */
package brabevia.gbacard.com.gbacard.databaseHandlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import brabevia.gbacard.com.gbacard.app.MyApplication;
import brabevia.gbacard.com.gbacard.models.ActivityLog;

/**
 * Stores the activity log in a database file of its own. onCreate and onUpgrade touch only its
 * own table.
 */
public class ActivityLogDatabaseHandler extends SQLiteOpenHelper{
    /**
     * Any increase of this number runs onUpgrade, which discards every stored log row.
     */
    private static final int DATABASE_VERSION = 11;

    public static final String DATABASE_NAME = "gbacardActivityLog";

    public ActivityLogDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column besides id is TEXT, so numbers such as userId are stored as text.
        String CREATE_ACTIVITY_LOG_TABLE = "CREATE TABLE activityLog(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, action TEXT, description TEXT, ipAddress TEXT, userId TEXT, activityName TEXT, dateCreated TEXT, mysqlId TEXT, isSyncedToOnlineDB TEXT)";
        db.execSQL(CREATE_ACTIVITY_LOG_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "activityLog");
        // Create tables again
        onCreate(db);
    }

    // Adding new user log
    public long addLogToSQLiteDB (ActivityLog activityLog) {
        // Stays 0 if an exception is thrown before the insert completes. db.insert itself returns
        // the new row id, or -1 when the insert fails.
        long log_id = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("action", checkIfEmptyOrNull(activityLog.getAction()));
            values.put("description", checkIfEmptyOrNull(activityLog.getDescription()));
            values.put("ipAddress", checkIfEmptyOrNull(activityLog.getIpAddress()));
            // userId is unboxed, so a null id throws, and the method returns 0 without inserting.
            values.put("userId", checkIfEmptyOrNull(activityLog.getUserId().intValue()));
            values.put("activityName", checkIfEmptyOrNull(activityLog.getActivityName()));
            values.put("dateCreated", checkIfEmptyOrNull(activityLog.getDateCreated()));
            values.put("mysqlId", checkIfEmptyOrNull(activityLog.getMysqlId()));
            values.put("isSyncedToOnlineDB", checkIfEmptyOrNull(activityLog.getIsSyncedToOnlineDB()));
            // Inserting Row
            log_id = db.insert("activityLog", null, values);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
            MyApplication.getInstance().trackException(e);
        }
        return log_id;
    }

    // Getting single activity log from SQLite DB by log ID
    public ActivityLog getLogFromSQLiteDBByLogId(int log_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // id is the primary key, so at most one row matches and the dateCreated ordering has no
        // effect.
        Cursor cursor = db.query("activityLog", new String[]{"id", "action", "description", "ipAddress", "userId", "activityName", "dateCreated", "mysqlId", "isSyncedToOnlineDB"}, "id = ? ", new String[]{String.valueOf(log_id)}, null, null, "dateCreated DESC", null);
        // null when no log has this id
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        ActivityLog activityLog = new ActivityLog();
        // The same row id is stored both as the sqliteId text and as the numeric logId.
        activityLog.setSqliteId(cursor.getString(0));
        activityLog.setLogId(Long.parseLong(cursor.getString(0)));
        activityLog.setAction(cursor.getString(1));
        activityLog.setDescription(cursor.getString(2));
        activityLog.setIpAddress(cursor.getString(3));
        // For rows written by addLogToSQLiteDB, userId was inserted from an int, so parsing it as
        // a long succeeds.
        activityLog.setUserId(Long.parseLong(cursor.getString(4)));
        activityLog.setActivityName(cursor.getString(5));
        activityLog.setDateCreated(cursor.getString(6));
        activityLog.setMysqlId(cursor.getString(7));
        activityLog.setIsSyncedToOnlineDB(cursor.getString(8));
        cursor.close();
        return activityLog;
    }

    // Getting single activity log from SQLite DB by user ID
    public ActivityLog getLogFromSQLiteDBByUserId(String user_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The user id is compared as text against the TEXT column, so "42" matches a row stored
        // from userId 42. Rows are sorted by dateCreated as strings, descending, and only the
        // first is read, so the result is the entry with the greatest dateCreated text.
        Cursor cursor = db.query("activityLog", new String[]{"id", "action", "description", "ipAddress", "userId", "activityName", "dateCreated", "mysqlId", "isSyncedToOnlineDB"}, "userId = ? ", new String[]{user_id}, null, null, "dateCreated DESC", null);
        // null when the user has no stored logs
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        ActivityLog activityLog = new ActivityLog();
        activityLog.setSqliteId(cursor.getString(0));
        activityLog.setLogId(Long.parseLong(cursor.getString(0)));
        activityLog.setAction(cursor.getString(1));
        activityLog.setDescription(cursor.getString(2));
        activityLog.setIpAddress(cursor.getString(3));
        activityLog.setUserId(Long.parseLong(cursor.getString(4)));
        activityLog.setActivityName(cursor.getString(5));
        activityLog.setDateCreated(cursor.getString(6));
        activityLog.setMysqlId(cursor.getString(7));
        activityLog.setIsSyncedToOnlineDB(cursor.getString(8));
        cursor.close();
        return activityLog;
    }

    // Getting all activity log
    public List<ActivityLog> getAllActivityLogFromSQLiteDB() {
        List<ActivityLog> activityLogLst = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT * FROM activityLog";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                ActivityLog activityLog = new ActivityLog();
                activityLog.setSqliteId(cursor.getString(0));
                activityLog.setLogId(Long.parseLong(cursor.getString(0)));
                activityLog.setAction(cursor.getString(1));
                activityLog.setDescription(cursor.getString(2));
                activityLog.setIpAddress(cursor.getString(3));
                activityLog.setUserId(Long.parseLong(cursor.getString(4)));
                activityLog.setActivityName(cursor.getString(5));
                activityLog.setDateCreated(cursor.getString(6));
                activityLog.setMysqlId(cursor.getString(7));
                activityLog.setIsSyncedToOnlineDB(cursor.getString(8));
                activityLogLst.add(activityLog);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return activityLogLst;
    }

    // Returns the input, or an empty string if it is null or blank
    public String checkIfEmptyOrNull(String input){
        try {
            if (input != null){
                if (!input.trim().equalsIgnoreCase("")){
                    return input;
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overload used for userId; the value passes through unchanged, zero included.
     */
    public int checkIfEmptyOrNull(int input){
        if (input != 0){
            return input;
        }else{
            return 0;
        }
    }
}
