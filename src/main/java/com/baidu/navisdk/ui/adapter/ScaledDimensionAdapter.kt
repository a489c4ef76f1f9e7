/*
 * Turns sizes and dimension resources into pixels for a UI adapter. A ScreenScaler does the base
 * scaling, and an optional per-style factor from scaleMap, chosen by the current orientation, is
 * applied on top. updateOrientation must be called when the layout turns, because both the style
 * lookup and the scaler depend on the stored orientation.
 */
package com.baidu.navisdk.ui.adapter

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.DimenRes
import com.baidu.navisdk.model.datastruct.ScaleConfig2
import com.baidu.navisdk.ui.adapter.api.UiAdapter
import com.baidu.navisdk.ui.adapter.base.ScreenScaler

class ScaledDimensionAdapter(
    context: Context, private var orientation: Int,
    isScale: Boolean,
    private val scaleMap: HashMap<String, ScaleConfig2>?,
    customFactor: Pair<Float, Float>?
) : UiAdapter {
    private val scaler: ScreenScaler = ScreenScaler(context, orientation, isScale, customFactor)

    /**
     * Returns 1.0 when there is no style name, the map is null or empty, or the key is missing.
     * Landscape uses the landscape scale and any other orientation uses the portrait scale, so a
     * configured 0 or 12 still falls back to 1.0.
     */
    private fun lookupScale(styleKey: String?, aLayout: Int): Float {
        // 没有配置scaleMap、没有配置style直接返回1.0f
        if (styleKey.isNullOrEmpty() || scaleMap.isNullOrEmpty()) {
            return 1.0f
        }

        var scale = 1.0f
        val scaleConfig = scaleMap.get(styleKey)
        if (scaleConfig != null) {
            scale =
                if ((aLayout == Configuration.ORIENTATION_LANDSCAPE)) scaleConfig.getLandscapeScale() else scaleConfig.getPortraitScale()
        }

        // 超出 (0, 10] 范围的配置不生效
        if (scale <= 0 || scale > 10.0f) {
            scale = 1.0f
        }

        return scale
    }


    override fun scaleSize(aRes: Int): Int {
        return scaler.scaleInt(aRes)
    }

    /**
     * Applies the base scale first and then the style factor, truncating to Int. For example, a
     * base value of 40 with a style scale of 0.5 gives 20. If the product truncates to 0, for
     * example 1 × 0.5, the unscaled value 1 is kept so a size never collapses to zero.
     */
    override fun scaleSizeByStyle(aStyleName: String?, aRes: Int): Int {
        var value = scaler.scaleInt(aRes)

        if (!aStyleName.isNullOrEmpty()) {
            val scale: Float = getScale(aStyleName)
            val n: Int = (value * scale).toInt()
            if (n != 0) {
                value = n
            }
        }

        return value
    }

    override fun scaleWithoutDensityByStyle(aStyleName: String?, aRes: Int): Int {
        var value = scaler.scaleWithoutDensity(aRes)

        if (!aStyleName.isNullOrEmpty()) {
            val scale: Float = getScale(aStyleName)
            val n: Int = (value * scale).toInt()
            if (n != 0) {
                value = n
            }
        }

        return value
    }

    override fun scaleSizeFloat(aRes: Float): Float {
        return scaler.scaleFloat(aRes)
    }

    override fun getDimenPixelsByStyle(aStyleName: String?, @DimenRes aRes: Int): Int {
        var value = scaler.getDimenPixels(aRes)

        if (!aStyleName.isNullOrEmpty()) {
            val scale: Float = getScale(aStyleName)
            val n: Int = (value * scale).toInt()
            if (n != 0) {
                value = n
            }
        }

        return value
    }

    /**
     * Unlike the Int variants, there is no zero guard here, so a small product is returned as is.
     */
    override fun scaleSizeFloatByStyle(aStyleName: String?, aRes: Float): Float {
        var value = scaler.scaleFloat(aRes)

        if (!aStyleName.isNullOrEmpty()) {
            value *= getScale(aStyleName)
        }
        return value
    }

    // 获取固定的尺寸，不支持配置相关的缩放因子
    override fun getDimenPixels(@DimenRes aRes: Int): Int {
        return scaler.getDimenPixels(aRes)
    }

    fun getScale(tag: String?): Float {
        return lookupScale(tag, orientation)
    }

    /**
     * Updates both this adapter's orientation and the scaler, which recomputes its metrics from
     * the given context.
     */
    override fun updateOrientation(context: Context, aLayout: Int) {
        orientation = aLayout
        scaler.setOrientation(context, aLayout)
    }
}
