/*
 * An immutable record of when an inquiry event, keyed by cuid, type, subtype and id, was last
 * inquired, in milliseconds. It can be written to an Android Parcel and rebuilt from one.
 */
package com.baidu.navisdk.util.db.`object`

import android.os.Parcel
import android.os.Parcelable

data class InquiryEventsDBObject(
    val cuid: String,
    val eventType: String,
    val eventSubType: String,
    val eventId: String,
    val lastInquiryTimeMs: Long
) : EventsRecord, Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong(),
    )

    override fun setCuid(cuid: String?) {
        // cuid 不可修改，忽略
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cuid)
        parcel.writeString(eventType)
        parcel.writeString(eventSubType)
        parcel.writeString(eventId)
        parcel.writeLong(lastInquiryTimeMs)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "UgcInquiryEventsDBObject(cuid=$cuid, eventType=$eventType, eventSubType=$eventSubType, eventId=$eventId, lastInquiryTimeMs=$lastInquiryTimeMs)"
    }


    /**
     * Named CREATOR so that Android's Parcelable machinery finds it as the static CREATOR field
     * when it rebuilds instances.
     */
    companion object CREATOR : Parcelable.Creator<InquiryEventsDBObject> {
        override fun createFromParcel(parcel: Parcel): InquiryEventsDBObject {
            return InquiryEventsDBObject(parcel)
        }

        override fun newArray(size: Int): Array<InquiryEventsDBObject?> {
            return arrayOfNulls(size)
        }
    }
}
