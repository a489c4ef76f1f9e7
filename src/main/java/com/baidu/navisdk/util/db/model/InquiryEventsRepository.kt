/*
 * Stores inquiry event records in one UgcInquiryEventTable. A record is identified by the four
 * columns cuid, event_type, event_sub_type and event_id.
 */
package com.baidu.navisdk.util.db.model

import com.baidu.navisdk.util.db.`object`.InquiryEventsDBObject
import com.baidu.navisdk.util.db.table.UgcInquiryEventTable

object InquiryEventsRepository {
    private val eventsTable = UgcInquiryEventTable()

    /**
     *  插入一条点位记录
     */
    fun insertEvent(eventsDBObject: InquiryEventsDBObject) {
        eventsTable.insert(eventsDBObject)
    }

    /**
     *  更新事件记录
     */
    fun updateEvent(eventsDBObject: InquiryEventsDBObject) {
        // Matches on the same four-column key as queryEvent. The arguments are bound from the
        // object in placeholder order, so the object's own key selects the rows it overwrites.
        eventsTable.update(
            eventsDBObject,
            "cuid = ? AND event_type = ? AND event_sub_type = ? AND event_id = ?",
            arrayOf(
                eventsDBObject.cuid,
                eventsDBObject.eventType,
                eventsDBObject.eventSubType,
                eventsDBObject.eventId
            )

        )
    }

    fun queryEvent(
        cuid: String, eventType: String,
        eventSubType: String, eventId: String
    ): InquiryEventsDBObject? {
        return eventsTable.query(
            "cuid = ? AND event_type = ? AND event_sub_type = ? AND event_id = ?",
            arrayOf(cuid, eventType, eventSubType, eventId)
        )
    }

}
