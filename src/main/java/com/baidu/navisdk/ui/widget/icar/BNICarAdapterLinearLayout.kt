/*
 * Gives this linear layout a clip with rounded top corners and square bottom corners, only on
 * in-car builds as reported by the car config when the view is constructed. Each size change
 * rebuilds the clip path to the full view bounds. Child drawing is wrapped in that clip unless the
 * navigation interface asks to skip it.
 */
package com.baidu.navisdk.ui.widget.icar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.framework.interfaces.NaviInterfaceProvider
import com.baidu.navisdk.framework.interfaces.pronavi.ProNaviInterface
import com.baidu.navisdk.util.jar.JarUtils

class BNICarAdapterLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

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
            // The save and restore pair limits the clip to the children, so drawing after this
            // view is not clipped.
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
            // Radius pairs run top-left, top-right, bottom-right, bottom-left, so for a 300 by 200
            // view only the two top corners curve.
            radii = floatArrayOf(
                radius, radius, radius, radius, 0f, 0f, 0f, 0f
            )
            // Resetting first stops the outline from an earlier size from staying in the path.
            path.reset()
            path.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radii!!, Path.Direction.CW)
        }
    }
}
