/*
 * Stores timeline entries (time, type, duration) in one SQLite file per camera name. Callers can
 * delete a time range, upsert one entry or stream a range to a callback. The time in milliseconds
 * is the primary key, so each instant holds at most one entry.
 */
package com.meltara.timeline.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    private static String tableName = "TimeLine";
    private static String timeColumn = "time";
    private static String typeColumn = "type";
    private static String durationColumn = "duration";

    public DataBaseHelper(Context context, String cameraName) {
        // For camera "front" the file is "tlfront.db", and the schema version stays 1.
        super(context, "tl"+cameraName+".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+tableName+"(" +
                ""+timeColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, " +
                ""+typeColumn+" INTEGER DEFAULT 0, " +
                ""+durationColumn+" INTEGER DEFAULT 0" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public synchronized boolean deleteRecords(long endTime_ms, long startTime_ms) {
        // Removes rows with time below endTime_ms, and above startTime_ms only when that value is
        // positive. Both bounds are exclusive, and the end bound comes first in the parameter
        // list. Returns true if any row was removed.
        int count = this.getWritableDatabase().delete(tableName, timeColumn+"<?"+((startTime_ms>0)?(" AND "+timeColumn+">"+startTime_ms):""),new String[]{String.valueOf(endTime_ms)});
        return count>0;
    }

    public synchronized boolean saveItem(long time_ms, int type, int duration_ms) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(timeColumn, time_ms);
        contentValues.put(typeColumn, type);
        contentValues.put(durationColumn, duration_ms);

        // replace overwrites any existing row with the same time. It returns the row id, which for
        // this integer key equals the time, or -1 on failure.
        long id = this.getWritableDatabase().replace(tableName, null,  contentValues);
        return id>0;
    }

    public interface QueryTLItemLisenter{
        void onItem(long time, int type, int duration);
    }

    public void queryItems(long startTime_ms, long endTime_ms, QueryTLItemLisenter lisenter) {
        if(lisenter == null) return;

        // Unlike deleteRecords, both bounds here are inclusive, and the end bound is dropped when
        // it is not positive.
        Cursor cursor = this.getReadableDatabase().query(tableName, new String[]{timeColumn, typeColumn, durationColumn}, timeColumn+" >= ?"+((endTime_ms>0)?(" AND "+timeColumn+"<="+endTime_ms):""), new String[]{String.valueOf(startTime_ms)},null,null,null,null);

        try {
            while (cursor.moveToNext()){
                lisenter.onItem(cursor.getLong(cursor.getColumnIndex(timeColumn)), cursor.getInt(cursor.getColumnIndex(typeColumn)), cursor.getInt(cursor.getColumnIndex(durationColumn)));
            }
        } finally {
            cursor.close();
        }
    }
}
