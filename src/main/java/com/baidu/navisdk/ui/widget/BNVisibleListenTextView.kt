/*
 * Text view that reports its own visibility changes and its window's visibility changes to one
 * optional listener, calling it after the framework's handling.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class BNVisibleListenTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleInt: Int = 0
) : AppCompatTextView(context, attrs, defStyleInt) {

    private var visibleListener: VisibleListener? = null

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        visibleListener?.onVisibilityChanged(changedView, visibility)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        visibleListener?.onWindowVisibilityChanged(visibility)
    }

    /**
     * Replaces any previous listener, and null stops the callbacks.
     */
    fun setVisibleListener(listener: VisibleListener?) {
        this.visibleListener = listener
    }

    /**
     * Both callbacks have empty defaults, so a listener overrides only the one it needs.
     */
    interface VisibleListener {
        fun onVisibilityChanged(changedView: View, visibility: Int) {}
        fun onWindowVisibilityChanged(visibility: Int) {}
    }

}
