/* Stand-in for the navigation SDK host (not in the tree, not served): the database helper of the trajectory store (table nav_trace). */
package com.baidu.navisdk.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TraceDbHelper extends SQLiteOpenHelper {
    public TraceDbHelper(Context context) {
        super(context, "navi_trace.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS nav_trace (_id INTEGER PRIMARY KEY AUTOINCREMENT, trace_id TEXT, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
