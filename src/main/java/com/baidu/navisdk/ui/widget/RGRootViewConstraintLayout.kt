/*
 * Constraint layout that holds one global layout listener through a weak reference and ties it to
 * the window, adding it to the view tree observer on attach and removing it on detach.
 */
package com.baidu.navisdk.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver.OnGlobalLayoutListener

import androidx.constraintlayout.widget.ConstraintLayout

import java.lang.ref.WeakReference

/**
 * 弱引用持有全局布局监听，在附着到窗口时注册，脱离窗口时移除
 */
class RGRootViewConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mListener: WeakReference<OnGlobalLayoutListener?>? = null

    /**
     * Only stores the reference, so a listener set while attached is registered at the next
     * attach. The caller must keep a strong reference, or the listener may be collected and
     * skipped.
     */
    fun addOnGlobalLayoutListener(listener: OnGlobalLayoutListener?) {
        mListener = WeakReference(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // isAlive is checked because a dead observer throws when listeners are added or removed.
        if(viewTreeObserver.isAlive && mListener != null && mListener!!.get() != null) {
            viewTreeObserver.addOnGlobalLayoutListener(mListener!!.get())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if(viewTreeObserver.isAlive && mListener != null && mListener!!.get() != null) {
            viewTreeObserver.removeGlobalOnLayoutListener(mListener!!.get())
        }
    }

}
