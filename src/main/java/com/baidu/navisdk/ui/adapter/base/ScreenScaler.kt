/*
 * Converts design sizes into pixels with a factor derived from the display. The factor is the
 * smallest screen side in dp over 360, optionally adjusted per orientation by customFactor and
 * multiplied by 0.96. Construction and setOrientation both recompute it from the context's
 * DisplayMetrics. Int results truncate toward zero.
 */
package com.baidu.navisdk.ui.adapter.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.DisplayMetrics
import androidx.annotation.DimenRes
import com.baidu.navisdk.util.common.LogModule
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class ScreenScaler(
    context: Context, private var orientation: Int,
    private val scaleEnabled: Boolean,
    private val customFactor: Pair<Float, Float>?
) {
    private lateinit var resources: Resources
    /**
     * Holds 1.0 when scaling is disabled; otherwise it is reassigned by applyMetrics.
     */
    private var scale = 1.0f
    private var density = 1.0f

    /**
     * Uses the physical pixel densities xdpi and ydpi, so the result is in inches. For example,
     * 1080×1920 px at 401 dpi gives about 5.5.
     */
    private fun diagonalInches(metrics: DisplayMetrics): Float {
        // 英寸
        val height: Float = metrics.heightPixels / metrics.ydpi
        val width: Float = metrics.widthPixels / metrics.xdpi
        return sqrt((height * height + width * width).toDouble())
            .toFloat()
    }

    fun scaleFloat(aRes: Float): Float {
        return aRes * scale * density
    }

    /**
     * For example, with scale 0.96 and density 3.0, 10 gives 28.8, which truncates to 28.
     */
    fun scaleInt(aRes: Int): Int {
        return (aRes * scale * density).toInt()
    }

    /**
     * Placed after the scale and density initializers so that applyMetrics overwrites them rather
     * than being reset by them. It also sets the lateinit resources before getDimenPixels can be
     * used.
     */
    init {
        applyMetrics(context)
    }

    private fun applyMetrics(context: Context) {
        resources = context.getResources()
        val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()

        density = metrics.density
        // overall scale for ui
        val f = calculateScaleFactor(metrics)
        scale = if (scaleEnabled) UI_SCALE_FACTOR * f else 1.0f

        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.printLog(TAG, "initParams: $metrics, $scale, $f")
        }
    }

    // 资源的像素尺寸乘以缩放系数
    fun getDimenPixels(@DimenRes id: Int): Int {
        // getDimensionPixelSize already includes density, so only scale is applied here.
        var value = resources.getDimensionPixelSize(id)
        return (value * scale).toInt()
    }

    /**
     * The returned value comes from the shortest side in dp and customFactor. For example,
     * 1080×2340 px at density 3.0 gives sw 360 and swFactor 1.0. A portrait customFactor of (1.2,
     * 1.1) makes it 1.1, so the final scale is 0.96 × 1.1 = 1.056.
     */
    private fun calculateScaleFactor(metrics: DisplayMetrics): Float {
        val smallestWidthDp = (min(metrics.widthPixels, metrics.heightPixels) / metrics.density + 0.5f).toInt()

        //系数1：使用widthDp和heightDp中的较小值，以360dp为基准计算swFactor
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        val widthDp = (widthPixels / metrics.density)
        val heightDp = (heightPixels / metrics.density)
        val sw = min(widthDp, heightDp)
        var swFactor = sw / SW_SCALE_BASE

        //系数2：屏幕的对角线尺寸（单位英寸），以5英寸为基准
        val diagonalInches = diagonalInches(metrics)
        val inchFactor = diagonalInches / DIAGONAL_INCHES_BASE

        //系数3：使用像素进行判断，以1920x1080作为基准尺寸
        val pxFactor = min(
            max(heightPixels, widthPixels) / PX_LONG_BASE,
            min(heightPixels, widthPixels) / PX_SHORT_BASE
        )

        //系数4：根据设备的像素密度（dpi）获取因子
        val densityDpi: Int = metrics.densityDpi
        val densityDpiFactor = densityDpi / DENSITY_BASE

        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.printLog(
                TAG,
                "calculateScaleFactor: widthDp:" + widthDp + ", heightDp:" + heightDp +
                        ", sw:" + sw + ", swFactor:" + swFactor + ", inchFactor:" + inchFactor +
                        ", pxFactor:" + pxFactor + ", densityDpiFactor:" + densityDpiFactor +
                        ", smallestWidthDp:" + smallestWidthDp +
                        " orientation:" + orientation + ", customFactor:" + customFactor
            )
        }
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.printLog(TAG, "calculateScaleFactor: configuration: " + resources.configuration)
        }
        // Reads the orientation field, so callers must update it before recomputing.
        if (customFactor != null) {
            // 判断屏幕方向, 横屏取first，否则取second
            swFactor *= if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                customFactor.first
            } else {
                customFactor.second
            }
        }
        if (LogModule.PRO_NAV.isDebugEnabled()) {
            LogModule.PRO_NAV.printLog(TAG, "calculateScaleFactor: final swFactor: " + swFactor)
        }
        return swFactor
    }

    fun setOrientation(context: Context, aLayout: Int) {
        // Assigned before applyMetrics because calculateScaleFactor picks customFactor's component
        // from this field.
        orientation = aLayout
        applyMetrics(context)
    }

    /**
     * For raw pixel values: 100 with scale 0.96 gives 96, with density not applied.
     */
    fun scaleWithoutDensity(aRes: Int): Int {
        return (aRes * scale).toInt()
     }

    companion object {
        private const val TAG = "BNScreenUISize"

        /**
         * A smallest width of 360 dp gives a factor of 1.0.
         */
        private const val SW_SCALE_BASE = 360f


        /**
         * Applied only when scaleEnabled is true.
         */
        private const val UI_SCALE_FACTOR = 0.96f

        // 下面为计算缩放比例计算依赖的尺寸
        //  以5英寸为基准
        private const val DIAGONAL_INCHES_BASE = 5f

        private const val PX_LONG_BASE = 1920f
        private const val PX_SHORT_BASE = 1080f

        private const val DENSITY_BASE = 160.0f
    }
}
