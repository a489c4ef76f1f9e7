/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK database's table base; the columns come from the content values of createEmptyRow(). */
package com.baidu.navisdk.util.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.navisdk.framework.FrameworkManager;

public abstract class BaseTable<T> {
    private SQLiteDatabase db;

    public abstract String getTableName();

    public abstract String getExtraClause();

    public abstract Object createEmptyRow();

    public abstract T fromCursor(Cursor cursor);

    public abstract ContentValues toContentValues(T row);

    @SuppressWarnings("unchecked")
    protected synchronized SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            db = FrameworkManager.getInstance().getContext().openOrCreateDatabase("navi_sdk.db", 0, null);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName())
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : toContentValues((T) createEmptyRow()).keySet()) {
                sql.append(", ").append(column);
            }
            String extra = getExtraClause();
            if (extra != null && !extra.isEmpty()) sql.append(", ").append(extra);
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public long insert(T row) {
        return database().insert(getTableName(), null, toContentValues(row));
    }

    public int update(T row, String whereClause, String[] whereArgs) {
        return database().update(getTableName(), toContentValues(row), whereClause, whereArgs);
    }

    /** The first row that matches, or null. */
    public T query(String selection, String[] selectionArgs) {
        try (Cursor cursor = database().query(getTableName(), null, selection, selectionArgs, null, null, null)) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }
}
