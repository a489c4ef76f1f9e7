/*
 * A RecyclerView whose measure pass catches any Throwable, printing its stack trace and logging it
 * when common UI logging is enabled, so a failing measurement does not crash the layout pass.
 */
package com.baidu.navisdk.ui.widget.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.baidu.navisdk.util.common.LogModule

class BNRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        try {
            super.onMeasure(widthSpec, heightSpec)
        } catch (t: Throwable) {
            t.printStackTrace()
            // This log entry is in addition to the printed stack trace and depends on the module's
            // log flag.
            if (LogModule.COMMON_UI.isLogEnabled()) {
                LogModule.COMMON_UI.printException("BNRecyclerView", t)
            }
        }
    }
}
