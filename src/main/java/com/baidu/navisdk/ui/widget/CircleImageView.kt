/*
 * Image view that clips its drawing to a rectangle with a separate radius for each corner. Radii
 * are read once from XML in init, and onDraw builds the clip path before letting the image view
 * draw inside it.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.baidu.navisdk.embed.R

import kotlin.math.max

class CircleImageView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attributeSet, defStyleAttr) {

    private var radius = 0

    private var leftTopRadius = 0
    private var rightTopRadius = 0
    private var leftBottomRadius = 0
    private var rightBottomRadius = 0

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CircleImageView)
        radius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_allRadius, 0)
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_leftTopRadius, 0)
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_rightTopRadius, 0)
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_leftBottomRadius, 0)
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.CircleImageView_rightBottomRadius, 0)
        // allRadius fills in only the corners left at 0. For example, allRadius 10 with
        // leftTopRadius 4 gives 4 at the top left and 10 at the other three corners.
        if (radius != 0) {
            if (leftTopRadius == 0) {
                leftTopRadius = radius
            }
            if (rightTopRadius == 0) {
                rightTopRadius = radius
            }
            if (leftBottomRadius == 0) {
                leftBottomRadius = radius
            }
            if (rightBottomRadius == 0) {
                rightBottomRadius = radius
            }
        }
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        // Sums the larger radius on each side. For example, radii of 10 top left, 20 bottom left
        // and 5 on the right give 20 + 5 = 25, so the width must exceed 25 pixels for the corners
        // to be clipped; otherwise the image is drawn unclipped.
        val totalHWRadius = max(leftTopRadius, leftBottomRadius) + max(rightTopRadius, rightBottomRadius)
        val totalVHRadius = max(leftTopRadius, rightTopRadius) + max(leftBottomRadius, rightBottomRadius)
        // 如果长宽的值大于上下左右总半径的值， 设置圆角
        if (width > totalHWRadius && height > totalVHRadius) {
            val path = Path()
            path.moveTo(leftTopRadius.toFloat(), 0f)
            path.lineTo(width - rightTopRadius.toFloat(), 0f)
            // Each corner is a quadratic curve whose control point is the rectangle's corner, so
            // corners approximate a curve rather than forming exact circular arcs.
            path.quadTo(width.toFloat(), 0f, width.toFloat(), rightTopRadius.toFloat())
            path.lineTo(width.toFloat(), height - rightBottomRadius.toFloat())
            path.quadTo(width.toFloat(), height.toFloat(), width - rightBottomRadius.toFloat(), height.toFloat())
            path.lineTo(leftBottomRadius.toFloat(), height.toFloat())
            path.quadTo(0f, height.toFloat(), 0f, height - leftBottomRadius.toFloat())
            path.lineTo(0f, leftTopRadius.toFloat())
            path.quadTo(0f, 0f, leftTopRadius.toFloat(), 0f)
            // Clipping happens before super.onDraw so the image drawing is confined to the path.
            canvas!!.clipPath(path)
        }
        super.onDraw(canvas)
    }

}
