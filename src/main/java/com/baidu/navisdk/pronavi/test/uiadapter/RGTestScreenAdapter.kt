/*
 * Builds a small guide panel from a layout through an RGUiAdapter, then sizes its views using the
 * adapter's scale helpers. inflate must run first, because it assigns the lateinit view fields
 * that applyScale reads. Calling applyScale before that throws
 * UninitializedPropertyAccessException. applyScale can be called again later to redo the sizes,
 * and it returns at once when given a null adapter.
 */
package com.baidu.navisdk.pronavi.test.uiadapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.adapter.wrapper.RGUiAdapter

class RGTestScreenAdapter {

    /**
     * Root of the inflated panel. applyScale casts its layout params to MarginLayoutParams, so the
     * params supplied for it must support margins.
     */
    private lateinit var testRootView : RelativeLayout
    private lateinit var distText : TextView
    private lateinit var distUnitTextView : TextView
    private lateinit var gotoText : TextView
    private lateinit var roadNameText : TextView
    private lateinit var turnIcon : ImageView

    constructor(context: Context)

    /**
     * If the adapter's inflate gives null, no field is assigned and null is returned, so a later
     * applyScale would fail on the unset fields.
     */
    fun inflate(context: Context, parentView: ViewGroup, uiAdapter: RGUiAdapter) : View? {
        var contentView = uiAdapter.inflate(context, R.layout.nsdk_layout_rg_test_ui_adapter_guide, parentView, false)

        contentView?.apply {
            testRootView = findViewById<RelativeLayout>(R.id.test_screen_adapter)
            distText = findViewById<TextView>(R.id.test_screen_adapter_dist)
            distUnitTextView = findViewById<TextView>(R.id.test_screen_adapter_dist_unit)
            gotoText = findViewById<TextView>(R.id.test_screen_adapter_goto)
            roadNameText = findViewById<TextView>(R.id.test_screen_adapter_road_name)
            turnIcon = findViewById<ImageView>(R.id.test_screen_adapter_turn_icon)
        }

        return contentView
    }

    fun applyScale(adapter: RGUiAdapter?) {
        adapter ?: return

        (testRootView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Every size is a base value passed through scaleSize, for example a height of 90 and
            // side margins of 9 each.
            height = adapter.scaleSize(90)
            topMargin = adapter.scaleSize(3)
            leftMargin = adapter.scaleSize(9)
            rightMargin = adapter.scaleSize(9)
        }

        // The unit is set to raw pixels, so the value from scaleTextSize is applied as is, with no
        // further density conversion.
        distText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.scaleTextSize(42f))
        distUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.scaleTextSize(20f))
        gotoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.scaleTextSize(20f))
        roadNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.scaleTextSize(21f))
        turnIcon.layoutParams.apply {
            width = adapter.scaleSize(40)
            height = adapter.scaleSize(40)
        }

        // Changed layout params only take effect after a new layout pass, so the root asks for
        // one.
        testRootView.requestLayout()
    }
}
