/*
 * Keeps the activity's current display width and height for callers of ScreenInfo. On each init it
 * compares the app-reported size with the physical display size from getRealMetrics. The real size
 * is only read again when the reported width or height changes.
 */
package com.baidu.navisdk.ui.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.WindowManager
import com.baidu.navisdk.util.screen.ScreenInfo

class ScreenMetrics : ScreenInfo {
    private var metrics: DisplayMetrics? = null
    private var widthPixels = 0
    private var heightPixels = 0

    // 真实的屏幕宽度/高度
    private var realWidthPixels = 0
    private var realHeightPixels = 0

    private var sizeGrown = false

    override fun init(activity: Activity?, aLayout: Int) {
        if (activity == null) {
            return
        }

        metrics = activity.getResources().getDisplayMetrics()
        if (metrics == null) {
            return
        }
        val newWidthPixels: Int = metrics!!.widthPixels
        val newHeightPixels: Int = metrics!!.heightPixels
        // Returns early when the size is unchanged, so repeated calls with the same metrics skip
        // the WindowManager query.
        if (newWidthPixels == widthPixels && newHeightPixels == heightPixels) {
            return
        }

        widthPixels = newWidthPixels
        heightPixels = newHeightPixels

        // 设备尺寸发生了变化
        val density = metrics!!.density
        val densityDpi = metrics!!.densityDpi

        val dm: DisplayMetrics = DisplayMetrics()
        val windowManager: WindowManager =
            activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.getDefaultDisplay().getRealMetrics(dm)
        realWidthPixels = dm.widthPixels
        realHeightPixels = dm.heightPixels

        // In landscape this compares widths, otherwise heights. For example, a real height of 2400
        // against an app height of 2200 in portrait sets it to true.
        sizeGrown =
            if ((aLayout == Configuration.ORIENTATION_LANDSCAPE)) (((realWidthPixels
                    > widthPixels))) else ((realHeightPixels
                    > heightPixels))
    }

    override fun getHeightPixels(): Int {
        return heightPixels
    }

    override fun getWidthPixels(): Int {
        return widthPixels
    }
}
