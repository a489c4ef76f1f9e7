/*
 * Holds one dimension attribute from a layout: its name, its raw string value, a resource id when
 * the value is an "@" reference, and the parsed number and TypedValue unit when the value ends in
 * dip, px or sp. createDimenAttr is the filtering entry point: it rejects some values, takes a
 * resource id from "@" references and builds the object. It then asks Resources for that id's
 * entry name and type. The three-argument constructor calls setMAttrValue, which parses the number
 * and unit.
 */
package com.baidu.navisdk.util.jar.style

import android.content.res.Resources
import android.util.TypedValue

class DimenAttr {
    var mAttrName: String? = null
    var mAttrValue: String? = null
        private set

    /**
     * Resource id taken from an "@" value, 0 otherwise.
     */
    var mId = 0

    /**
     * One of TypedValue's COMPLEX_UNIT_ constants, set only when a unit suffix parses.
     */
    var mValueType = 0 //值得类型

    var mSize = 0f

    var mEntryName: String? = null
    var mEntryType: String? = null

    companion object {

        const val DIMEN_TYPE_DP = "dip"
        const val DIMEN_TYPE_PX = "px"
        const val DIMEN_TYPE_SP = "sp"

        const val DIMEN_HEIGHT = "layout_height"
        const val DIMEN_WIDTH = "layout_width"
        const val DIMEN_PADDING_LEFT = "paddingLeft"
        const val DIMEN_PADDING_RIGHT = "paddingRight"
        const val DIMEN_PADDING_TOP = "paddingTop"
        const val DIMEN_PADDING_BOTTOM = "paddingBottom"
        const val DIMEN_PADDING_START = "paddingStart"
        const val DIMEN_PADDING_END = "paddingEnd"
        const val DIMEN_PADDING_HORIZON = "paddingHorizon"
        const val DIMEN_PADDING_VERTICAL = "paddingVertical"
        const val DIMEN_MIN_HEIGHT = "minHeight"
        const val DIMEN_MIN_WIDTH = "minWidth"
        const val DIMEN_TEXT_SIZE = "textSize"
        const val DIMEN_MARGIN_LEFT = "layout_marginLeft"
        const val DIMEN_MARGIN_RIGHT = "layout_marginRight"
        const val DIMEN_MARGIN_TOP = "layout_marginTop"
        const val DIMEN_MARGIN_BOTTOM = "layout_marginBottom"
        const val DIMEN_MARGIN_START = "layout_marginStart"
        const val DIMEN_MARGIN_END = "layout_marginEnd"
        const val DIMEN_MARGIN_HORIZON = "layout_marginHorizon"
        const val DIMEN_MARGIN_VERTICAL = "layout_marginVertical"

        const val DIMEN_GONE_MARGIN_LEFT = "layout_goneMarginLeft"
        const val DIMEN_GONE_MARGIN_RIGHT = "layout_goneMarginRight"
        const val DIMEN_GONE_MARGIN_TOP = "layout_goneMarginTop"
        const val DIMEN_GONE_MARGIN_BOTTOM = "layout_goneMarginBottom"
        const val DIMEN_GONE_MARGIN_START = "layout_goneMarginStart"
        const val DIMEN_GONE_MARGIN_END = "layout_goneMarginEnd"

        /**
         * Suffixes that setMAttrValue tries, in this order.
         */
        private val typeArr = arrayOf(DIMEN_TYPE_DP, DIMEN_TYPE_PX, DIMEN_TYPE_SP)

        fun createDimenAttr(attrName: String, attrValue: String?, res: Resources? = null): DimenAttr? {
            if (attrValue.isNullOrEmpty()) return null
            // Any value starting with "0", such as "0dip", and the exact strings "-1" and "-2"
            // produce no attribute.
            if (attrValue.startsWith("0")||attrValue=="-1"||attrValue=="-2") return null
            var resId = 0
            if (attrValue.startsWith("@")) {
                // The text after "@" must be a decimal integer, so "@123" gives resId 123;
                // anything else makes toInt throw NumberFormatException out of this method.
                val id = attrValue.substring(1).toInt()
                resId = id
            }
            val attr = DimenAttr(resId, attrName, attrValue)
            // The entry name and type are looked up only when both a positive id and Resources are
            // given.
            if (resId > 0 && res != null) {
                val entryName = res.getResourceEntryName(resId)
                val entryType = res.getResourceTypeName(resId)
                attr.mEntryName = entryName
                attr.mEntryType = entryType

            }
            return attr
        }
    }


    constructor()

    constructor(id: Int, attrName: String?, attrValue: String?) {
        this.mId = id
        this.mAttrName = attrName
        setMAttrValue(attrValue)
    }

    //设置属性的值
    fun setMAttrValue(attrValue: String?) {
        // Each suffix in typeArr is tested. For example, "16dip" matches only dip and sets mSize
        // to 16.0 with COMPLEX_UNIT_DIP, while "@123" matches none and leaves mSize and mValueType
        // unchanged.
        if (attrValue != null) {
            for (type in typeArr) {
                setDimenType(attrValue, type)
            }
        }
        this.mAttrValue = attrValue
    }

    private fun setDimenType(attrValue: String, type: String) {
        if (attrValue.endsWith(type)) {
            val index = attrValue.indexOf(type)
            // An index of 0 means the value is only the suffix with no number, so it is skipped. A
            // number that fails toFloat is swallowed, and the earlier mSize and mValueType stay in
            // place.
            if (index > 0) {
                try {
                    mSize = attrValue.substring(0, index).toFloat()
                    mValueType = typeConvert(type)
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun typeConvert(type: String): Int {
        when (type) {
            DIMEN_TYPE_DP -> return TypedValue.COMPLEX_UNIT_DIP
            DIMEN_TYPE_PX -> return TypedValue.COMPLEX_UNIT_PX
            DIMEN_TYPE_SP -> return TypedValue.COMPLEX_UNIT_SP
            else -> return TypedValue.COMPLEX_UNIT_PX
        }
    }

    override fun toString(): String {
        return "DimenAttr(mAttrName=$mAttrName, mAttrValue=$mAttrValue," +
                " mId=$mId, mValueType=$mValueType, mSize=$mSize, mEntryName=$mEntryName, mEntryType=$mEntryType)"
    }


}
