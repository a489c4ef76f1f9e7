/*
 * Draws a horizontal pill-shaped progress bar, with a background rounded rectangle across the full
 * width and, over it, a fill from the left edge whose width is the progress fraction times the
 * view width. Construction reads the bgPaintWidth attribute and creates both paints. onSizeChanged
 * derives the sizes, the radius and the background bounds, and onDraw paints background then fill
 * from that state. Each layer uses its paint's single color or, after an IntArray setter, a
 * gradient rebuilt on every draw.
 */
package com.baidu.navisdk.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.baidu.navisdk.embed.R
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class BNCommonProgressView @JvmOverloads constructor(context: Context?, val attrs: AttributeSet? = null, val defStyleAttr: Int = 0) :
    View(
        context,
        attrs,
        defStyleAttr
    ) {

    private var mBackgroundRectF: RectF? = null
    private var mBackgroundPaint: Paint? = null
    private var mContentPaint: Paint? = null
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f
    private var mRadius: Float = 10f

    /**
     * Filled fraction of the width, kept within 0..1 by setCurProgress; 0.3 on a 200 px wide view
     * fills 60 px.
     */
    private var mCurProgress: Float = 0.3f

    private var useGradientBgColor = false
    private var useGradientContentColor = false

    private var bgArrayColor: IntArray = intArrayOf(
        Color.parseColor("#00FFFFFF"),
        Color.parseColor("#00FFFFFF")
    )
    private var contentArrayColor: IntArray = intArrayOf(
        Color.BLUE,
        Color.YELLOW
    )

    /**
     * Fraction of the view height taken by the background bar, which is centred vertically; 1
     * fills the whole height.
     */
    private var bgPaintWidth: Float = 1f

    init {
        init()
    }

    private fun drawContent(canvas: Canvas) {
        //1. 画背景
        if (useGradientBgColor) {
            // The background gradient runs from the left edge to the full view width, and CLAMP
            // holds the end colors beyond it.
            val gradient = LinearGradient(
                0f, 0f, viewWidth, 0f,
                bgArrayColor, null, Shader.TileMode.CLAMP
            )
            mBackgroundPaint?.shader = gradient
        }
        // Throws if onSizeChanged has not yet set the bounds; onDraw catches and logs the
        // exception.
        canvas.drawRoundRect(mBackgroundRectF!!, mRadius, mRadius, mBackgroundPaint!!)

        //2. 画区间值
        if (useGradientContentColor) {
            // The fill gradient spans only the filled width, so the whole color range shows
            // however small the progress is.
            val gradient = LinearGradient(
                0f, 0f, mCurProgress * viewWidth,
                0f, contentArrayColor, null, Shader.TileMode.CLAMP
            )
            mContentPaint?.shader = gradient
        }
        canvas?.drawRoundRect(
            RectF(0f, 0f, mCurProgress * viewWidth, viewHeight),
            mRadius,
            mRadius,
            mContentPaint!!
        )
    }

    @SuppressLint("CustomViewStyleable")
    private fun init() {
        // Without the attribute, bgPaintWidth keeps its default of 1; the typed array is recycled
        // after reading.
        context.obtainStyledAttributes(attrs, R.styleable.B4NavCommonProgress).apply {
            if (hasValue(R.styleable.B4NavCommonProgress_bgPaintWidth)) {
                bgPaintWidth = getFloat(R.styleable.B4NavCommonProgress_bgPaintWidth, 1f)
            }
        }.recycle()

        setLayerType(LAYER_TYPE_SOFTWARE, null)

        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mBackgroundPaint!!.color = ViewUtils.getColor(R.color.bnav_park_tip_left_bg_color)
        mContentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mContentPaint!!.color = ViewUtils.getColor(R.color.bnav_park_tip_left_bg_progress_color)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        try {
            canvas?.let {
                drawContent(it)
            }
        } catch (e: Exception) {
            LogModule.COMMON_UI.d("BNCommonProgressView, draw exception: " + e.localizedMessage)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        // Half the height as corner radius turns both ends of each bar into semicircles.
        mRadius = viewHeight / 2f

        // Centres the background vertically: with height 20 and bgPaintWidth 0.6, top is 20 * 0.4
        // / 2 = 4 and bottom is 20 * 0.6 + 4 = 16.
        val top = viewHeight * (1-bgPaintWidth) / 2
        val bot = viewHeight * bgPaintWidth + top
        //背景
        mBackgroundRectF = RectF(0f, top, viewWidth, bot)
    }

    /**
     * A single color turns the gradient flag off; none of the color setters request a redraw, so
     * the change shows on the next draw.
     */
    fun setBackGroundPaintColor(color: Int) {
        mBackgroundPaint?.color = color
        useGradientBgColor = false
    }

    fun setContentPaintColor(color: Int) {
        mContentPaint?.color = color
        useGradientContentColor = false
    }

    fun setBackGroundPaintColor(colors: IntArray) {
        bgArrayColor = colors
        useGradientBgColor = true
    }

    fun setContentPaintColor(colors: IntArray) {
        contentArrayColor = colors
        useGradientContentColor = true
    }

    fun getCurProgress(): Float {
        return mCurProgress
    }

    /**
     * Clamps to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, then requests a redraw.
     */
    fun setCurProgress(value: Float) {
        mCurProgress = when {
            value > 1f -> {
                1f
            }

            value < 0f -> {
                0f
            }

            else -> {
                value
            }
        }
        invalidate()
    }

}
