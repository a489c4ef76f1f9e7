/*
 * A constraint-layout banner that inflates its own content into itself and offers only two
 * controls: a click listener for the whole banner and the visibility of its right arrow.
 */
package com.baidu.navisdk.ui.widget.ugc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.util.jar.JarUtils

class BNUgcReportFixBannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : ConstraintLayout(
    context, attributeSet
) {
    var rightArrow: View

    init {
        val root = JarUtils.inflate(context, R.layout.nsdk_ugc_report_fix_banner_layout, this)
        // The inflated layout must contain right_arrow; it is looked up once and kept for later
        // visibility changes.
        rightArrow = root.findViewById(R.id.right_arrow)
    }

    fun setBannerClickListener(listener: OnClickListener) {
        setOnClickListener(listener)
    }

    fun setRightArrowVisibility(visibility: Int) {
        rightArrow.visibility = visibility
    }
}
