/*
 * A small-screen interval speed background view that replaces the base view's mMaxSize and
 * mMinSize with sizes read from its layout attributes. The four-argument constructor walks the
 * attribute set and resolves each known size attribute in two steps. It first tries the UI
 * adapter's target dimension for the "interval_speed" key. If that gives zero or less, it uses a
 * fallback dimension resource instead. The other constructors chain into it and pass a null
 * uiContext, except the one that takes a UiContext.
 */
package com.baidu.navisdk.pronavi.smallscreen.intervalSpeed

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DimenRes

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.speed.interval.RGMMIntervalSpeedBgView
import com.baidu.navisdk.util.jar.JarUtils
import com.baidu.navisdk.util.jar.style.DimenAttr
import com.baidu.navisdk.util.jar.style.DimenCommonView

class RGSSMMIntervalSpeedBgView : RGMMIntervalSpeedBgView {
    private fun resolveAttrDimen(name: String, value: String?, uiContext: UiContext?, @DimenRes defResId: Int): Int {
        val dimenAttr = DimenAttr.createDimenAttr(name, value);
        val size = DimenCommonView.getTargetDimen(dimenAttr, uiContext?.uiAdapter?.uiAdapter, "interval_speed").toInt();
        // toInt truncates, so a result of 0.6 becomes 0 and also falls back to the default
        // resource.
        if (size <= 0) {
            return resolveUiDimen(uiContext, defResId);
        }
        return size;
    }

    private fun resolveUiDimen(uiContext: UiContext?, @DimenRes defResId: Int): Int {
        // With no UiContext or adapter, the pixel offset is read from the jar's resources instead.
        return uiContext?.uiAdapter?.getDimenPixelOffset(defResId) ?: JarUtils.getResources().getDimensionPixelOffset(defResId);
    }

    constructor(context: Context) : this(context, null);

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0);

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, null);

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, uiContext: UiContext?)  : super(context, attrs, defStyleAttr) {
        // Unless both an attribute set and a UiContext are present, nothing is overridden and the
        // base class sizes stay.
        if (attrs != null && uiContext != null) {
            val count = attrs.attributeCount;
            for(index in 0 until count) {
                val attrName = attrs.getAttributeName(index);
                val attrValue = attrs.getAttributeValue(index);
                when(attrName) {
                    "nsdk_maxSize" -> {
                        // The fallback for the maximum size is the view height dimension, and for
                        // the minimum size it is the view width.
                        mMaxSize = resolveAttrDimen(attrName, attrValue, uiContext, R.dimen.nsdk_rg_ss_interval_speed_view_height);
                    }
                    "nsdk_minSize" -> {
                        mMinSize = resolveAttrDimen(attrName, attrValue, uiContext, R.dimen.nsdk_rg_ss_interval_speed_view_width);
                    }
                }
            }
        }
    }

    constructor(uiContext: UiContext, attrs: AttributeSet?) : this(uiContext.context, attrs, 0, uiContext);
}
