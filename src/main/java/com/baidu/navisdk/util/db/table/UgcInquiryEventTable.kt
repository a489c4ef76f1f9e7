/*
 * Converts rows of the ugc_inquiry_event table to InquiryEventsDBObject and back for the BaseTable
 * base class. It uses the five columns cuid, event_type, event_sub_type, event_id and
 * last_inquiry_time_ms, with the same names in both directions.
 */
package com.baidu.navisdk.util.db.table

import android.content.ContentValues
import android.database.Cursor

import com.baidu.navisdk.util.db.`object`.InquiryEventsDBObject

class UgcInquiryEventTable : BaseTable<InquiryEventsDBObject>(){
    override fun getTableName(): String {
        return "ugc_inquiry_event"
    }

    override fun getExtraClause(): String {
        return ""
    }

    override fun createEmptyRow(): Any {
        return InquiryEventsDBObject("", "", "", "", 0L)
    }

    /**
     * Reads only the cursor's current row, so the caller must first move it onto a valid row; a
     * null cursor yields null.
     */
    override fun fromCursor(cursor: Cursor?): InquiryEventsDBObject? {
        cursor ?: return null
        // getColumnIndex returns -1 for a missing column, so all five columns must be in the
        // cursor's projection.
        val cuidIndex = cursor.getColumnIndex("cuid")
        val eventTypeIndex = cursor.getColumnIndex("event_type")
        val eventSubTypeIndex = cursor.getColumnIndex("event_sub_type")
        val eventIdIndex = cursor.getColumnIndex("event_id")
        val inquiryTimeMsIndex = cursor.getColumnIndex("last_inquiry_time_ms")
        val cuid = cursor.getString(cuidIndex)
        val eventType = cursor.getString(eventTypeIndex)
        val eventSubType = cursor.getString(eventSubTypeIndex)
        val eventId = cursor.getString(eventIdIndex)
        val inquiryTimeMs = cursor.getLong(inquiryTimeMsIndex)
        val newObj = InquiryEventsDBObject(
            cuid,
            eventType,
            eventSubType,
            eventId,
            inquiryTimeMs
        )
        return newObj;
    }

    /**
     * A null row yields an empty ContentValues instead of null.
     */
    override fun toContentValues(row: InquiryEventsDBObject?): ContentValues {
        val rtn = ContentValues()
        if (row != null) {
            rtn.put("cuid", row.cuid)
            rtn.put("event_type", row.eventType)
            rtn.put("event_sub_type", row.eventSubType)
            rtn.put("event_id", row.eventId)
            rtn.put("last_inquiry_time_ms", row.lastInquiryTimeMs)
        }
        return rtn

    }
}
