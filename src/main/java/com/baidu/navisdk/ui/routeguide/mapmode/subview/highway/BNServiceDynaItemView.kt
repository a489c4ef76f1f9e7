/*
 * Displays one service-area status badge. The view inflates its layout once at construction.
 * bindData then asks ServiceDynaUtils.buildInfo for the text, colors and icon, and applies them to
 * the background group, the label and the icon image.
 */
package com.baidu.navisdk.ui.routeguide.mapmode.subview.highway

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.module.pronavi.model.ServiceAreaData
import com.baidu.navisdk.ui.util.ViewUtils

class BNServiceDynaItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var bgImg: ViewGroup
    lateinit var textView: TextView
    lateinit var iconImg: ImageView
    var mUtils = ServiceDynaUtils()
    init {
        initViews()
    }

    /**
     * Called from init, so the lateinit fields are set before any bindData call. Inflating with
     * attach set to true makes this FrameLayout the parent of the inflated layout.
     */
    private fun initViews(){
        ViewUtils.inflate(context, R.layout.nsdk_layout_hw_service_dyna_panel, this, true)
        bgImg = findViewById(R.id.bg)
        textView = findViewById(R.id.textView)
        iconImg = findViewById(R.id.icon)
    }

    fun bindData(isDarkMode: Boolean, bean: ServiceAreaData) {
        val info = ServiceDynaUtils.buildInfo(bean, isDarkMode)
        visibility = if (info.isVisible) View.VISIBLE else View.GONE
        bgImg.setBackgroundColor(ViewUtils.getColor(info.bgColorResId))
        textView.setTextColor(ViewUtils.getColor(info.textColorResId))
        textView.text = info.text
        // A negative id is the no-icon marker (-1) that createGreenNoIcon and createOrangeNoIcon
        // set, so the icon view is hidden instead of loading a drawable.
        if(info.iconResId < 0){
            iconImg.visibility = View.GONE
        }else{
            iconImg.visibility = View.VISIBLE
            iconImg.setImageDrawable(ViewUtils.getDrawable(info.iconResId))
        }
    }
}
