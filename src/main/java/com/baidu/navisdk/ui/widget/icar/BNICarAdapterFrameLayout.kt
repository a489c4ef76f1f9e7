/*
 * Clips this frame layout's children to a rectangle with rounded top corners and square bottom
 * corners, only when the car config reports an in-car build. That flag is read once, when the view
 * is constructed. onSizeChanged rebuilds the clip path from the new size, and dispatchDraw applies
 * it around child drawing unless shouldSkipClip returns true.
 */
package com.baidu.navisdk.ui.widget.icar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.NaviInterfaceProvider
import com.baidu.navisdk.framework.interfaces.pronavi.ProNaviInterface
import com.baidu.navisdk.util.jar.JarUtils

class BNICarAdapterFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var radii: FloatArray? = null
    private val path = Path()
    val naviInterface: ProNaviInterface? = NaviInterfaceProvider.getInstance().getProNaviInterface()
    var isICar = false

    init {
        if (naviInterface != null) {
            isICar = naviInterface.getCarConfig().isICar()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        val clip = isICar && naviInterface != null && !naviInterface.shouldSkipClip()
        if (clip) {
            // Saving before the clip and restoring after the children draw keeps the clip from
            // reaching any drawing done after this view.
            canvas?.save()
            canvas?.clipPath(path)
        }
        super.dispatchDraw(canvas)
        if (clip) {
            canvas?.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isICar) {
            val radius = JarUtils.getResources().getDimension(R.dimen.navi_dimens_10dp)
            // The eight values are x,y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the top two corners are rounded.
            radii = floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
            )
            // The path is built only here, so setting isICar to true later has no effect until the
            // next size change.
            path.reset()
            path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radii!!, Path.Direction.CW)
        }
    }
}
