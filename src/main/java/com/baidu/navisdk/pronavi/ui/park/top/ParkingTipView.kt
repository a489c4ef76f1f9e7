/*
 * Stacks several parking boards, one ParkingBoardView per DestRecord, in a single RelativeLayout.
 * createView stores the UiContext and the container, and showBoards needs both. Each showBoards
 * call clears the container and rebuilds all boards. Every board after the first added is pulled
 * up under its neighbour with a negative top margin, so the boards overlap in list order.
 */
package com.baidu.navisdk.pronavi.ui.park.top

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.model.datastruct.destrec.DestRecord
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class ParkingTipView(private val tag: String) {

    private var uiContext: UiContext? = null

    /**
     * Each board receives this listener when showBoards creates it, so a listener set afterwards
     * reaches only boards built by a later showBoards call.
     */
    private var listener: ParkingBoardView.ParkingTipListener? = null

    fun setListener(listener: ParkingBoardView.ParkingTipListener?) {
        this.listener = listener
    }

    private var container: RelativeLayout? = null

    fun createView(uiContext: UiContext): View {
        if(LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "onCreateView: $uiContext")
        }
        this.uiContext = uiContext
        return RelativeLayout(uiContext.context).also { view ->
            container = view
        }
    }

    fun showBoards(boardList: List<DestRecord>) {
        if(LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "show boardList: $boardList")
        }
        // Does nothing until createView has provided a container.
        container ?: return
        container?.let {
            it.removeAllViews()
            var preBorderView: View? = null
            var preParams: RelativeLayout.LayoutParams? = null
            // Boards are added from the last one up; each previously added board is placed
            // below the new one and overlaps it.
            for (i in boardList.size - 1 downTo 0) {
                val boardView = ParkingBoardView(tag).apply {
                    setListener(this@ParkingTipView.listener)
                }
                val boardRoot = boardView.createView(this.uiContext)
                boardRoot?.let {
                    it.id = View.generateViewId()
                    val itParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Example with three records: board 2 is added first. Adding board 1 puts
                    // board 2 below it, and adding board 0 puts board 1 below that. The order from
                    // top to bottom is 0, 1, 2, and each lower board sits navi_dimens_28dp under
                    // the one above it, which is added later and so is drawn on top.
                    preBorderView?.let { preBorderView ->
                        preParams?.let { preParams ->
                            preParams.addRule(RelativeLayout.BELOW, it.id)
                        }
                        val pcr = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_28dp)
                        preParams?.topMargin = -pcr
                        // This board's bindBoardData already ran in its own iteration, so
                        // applyShadowPadding does not overwrite this extra navi_dimens_18dp of top
                        // padding.
                        preBorderView.setPadding(
                            preBorderView.paddingLeft,
                            preBorderView.paddingTop + ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_18dp),
                            preBorderView.paddingRight,
                            preBorderView.paddingBottom
                        )
                        preBorderView.layoutParams = preParams
                    }

                    this.container?.addView(it, itParams)

                    val boardData = boardList[i]
                    // The board is bound after it is added, using its original list index.
                    boardView.bindBoardData(boardData, i)
                    preBorderView = it
                    preParams = itParams
                }
            }
        }
    }

    companion object {
        private const val TAG = "RGMMParkingTipView"
    }
}
