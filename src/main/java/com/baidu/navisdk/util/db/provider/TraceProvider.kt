/*
 * Exposes the nav_trace table of TraceDbHelper's database through a ContentProvider so other
 * processes can read and change trace rows. One content URI maps to code 1: its authority is the
 * app package name plus ".trace_provider" and its path is "trace". Insert, update, query and
 * delete each run against nav_trace only for that code. onCreate must create the helper before any
 * of them run.
 */
package com.baidu.navisdk.util.db.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import com.baidu.navisdk.framework.FrameworkManager
import com.baidu.navisdk.util.db.TraceDbHelper

// 跨进程获取轨迹
class TraceProvider : ContentProvider() {
    private lateinit var dbHelper: TraceDbHelper
    /**
     * This initializer runs while the provider object is constructed, before onCreate, so
     * FrameworkManager's context is read at that point.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("${FrameworkManager.getInstance().getContext().packageName}.trace_provider", "trace", 1)
    }

    override fun onCreate(): Boolean {
        dbHelper = TraceDbHelper(context)
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        when (uriMatcher.match(uri)) {
            1 -> {
                // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; for
                // example, id 5 turns .../trace into .../trace/5.
                val id = dbHelper.readableDatabase.insert("nav_trace", null, values)
                return ContentUris.withAppendedId(uri, id)
            }
            else -> {
                return null
            }
        }
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        when (uriMatcher.match(uri)) {
            1 -> {
                // Returns the number of rows changed; a null selection updates every row in
                // nav_trace.
                val count = dbHelper.readableDatabase.update(
                    "nav_trace",
                    values,
                    selection,
                    selectionArgs,
                )
                return count
            }
            else -> {
                return 0
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        when (uriMatcher.match(uri)) {
            1 -> {
                // Uses no grouping or having clause; the caller receives the open Cursor and must
                // close it.
                return dbHelper.readableDatabase.query(
                    "nav_trace",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder,
                )
            }

            else -> {
                return null
            }
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        when (uriMatcher.match(uri)) {
            1 -> {
                // A null selection deletes all rows.
                val count = dbHelper.readableDatabase.delete(
                    "nav_trace",
                    selection,
                    selectionArgs,
                )
                return count
            }
            else -> {
                return 0
            }
        }
    }

    /**
     * No MIME type is declared for any URI.
     */
    override fun getType(uri: Uri): String? {
        return null
    }

}
