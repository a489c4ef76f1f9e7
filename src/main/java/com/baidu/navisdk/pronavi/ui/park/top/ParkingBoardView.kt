/*
 * Builds one parking tip panel: a vertical LinearLayout whose background follows the record's
 * backgroundType and which holds one child view per BoardElement, made by ElementViewFactory.
 * createView must run first with a non-null UiContext, because bindBoardData only fills the
 * container it created. Each bind stores the record, resets the padding, may change the background
 * and rebuilds every element view with margins that depend on element type and position. Taps on
 * the panel and on clickable elements go to the shared listener along with the record that is
 * bound at that moment.
 */
package com.baidu.navisdk.pronavi.ui.park.top

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.model.datastruct.destrec.BoardElement
import com.baidu.navisdk.model.datastruct.destrec.DestRecord
import com.baidu.navisdk.pronavi.ui.base.UiContext
import com.baidu.navisdk.ui.destrec.ElementViewFactory
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.common.LogModule

class ParkingBoardView(private val tag: String) {
    /**
     * onBoardClick fires for taps on the panel itself; onElementClick fires only for elements that
     * carry a clickAction.
     */
    interface ParkingTipListener {
        fun onElementClick(element: BoardElement?, boardData: DestRecord?)

        fun onBoardClick(boardData: DestRecord?)
    }

    private var uiContext: UiContext? = null

    private var listener: ParkingTipListener? = null

    fun setListener(listener: ParkingTipListener?) {
        this.listener = listener
    }

    private var boardContainer: LinearLayout? = null

    /**
     * Set by bindBoardData and read by both click paths, so a click before any bind passes null.
     */
    private var boardData: DestRecord? = null

    /**
     * Returns null and builds nothing when uiContext is null; otherwise each call creates a new
     * container, replacing the earlier one, with the blue panel background as the default until a
     * record is bound.
     */
    fun createView(uiContext: UiContext?): View? {
        if(LogModule.PRO_NAV.isLoggable()) {
            LogModule.PRO_NAV.e(TAG, "onCreateView: $uiContext")
        }
        this.uiContext = uiContext

        if (uiContext == null) {
            return null
        }

        boardContainer = LinearLayout(uiContext.context).apply {
            orientation = LinearLayout.VERTICAL
        }
        boardContainer?.setBackgroundResource(R.drawable.bnav_rg_panel_blue_bg)
        boardContainer?.setOnClickListener {
            this.listener?.onBoardClick(this.boardData)
        }

        return boardContainer
    }

    /**
     * boardIndex is used only in the margin calculation, where board 0 is treated differently for
     * type 22 elements.
     */
    fun bindBoardData(boardData: DestRecord, boardIndex: Int) {
        this.boardData = boardData
        applyShadowPadding(boardData.elements.size)
        applyBackground(boardData.backgroundType)
        addElementViews(boardData.elements, boardIndex)
    }

    private fun applyShadowPadding(count: Int) {
        val shadowPadding = resolveDimen(R.dimen.nsdk_rg_ne_charge_bg_shadow_width)
        boardContainer?.setPadding(
            shadowPadding,
            shadowPadding,
            shadowPadding,
            shadowPadding
        )
    }

    private fun resolveDimen(resId: Int): Int {
        // Uses the dimension from the skin adapter for this tag; when the context, the adapter or
        // its value is null, it falls back to the plain resource size.
        val skinAttrValue = uiContext?.uiAdapterWrapper?.getDimen(tag, resId)
        return skinAttrValue ?: ViewUtils.getDimensionPixelSize(resId)
    }

    private fun applyBackground(pageType: Int?) {
        // A null type returns early and keeps the background already set: the blue default from
        // createView or whatever an earlier bind chose.
        when (pageType ?: return) {
            2 -> {
                boardContainer?.setBackgroundResource(R.drawable.bnav_rg_panel_green_bg)
            }
            1 -> {
                boardContainer?.setBackgroundResource(R.drawable.bnav_rg_panel_red_bg)
            }
            else -> {
                boardContainer?.setBackgroundResource(R.drawable.bnav_rg_panel_blue_bg)
            }
        }
    }

    private fun addElementViews(elements: List<BoardElement>, boardIndex: Int) {
        boardContainer?.removeAllViews()
        // Holds the element count, so index == lastIndex - 1 in createElementParams marks the last
        // element.
        val lastIndex = elements.size
        elements.forEachIndexed { index, element ->
            val view = ElementViewFactory.createElementView(
                boardContainer!!.context,
                tag,
                uiContext!!.uiAdapterWrapper,
                element.type,
                true
            )
            view.bindElement(element)
            if (element.clickAction != null) {
                (view as? View)?.setOnClickListener {
                    listener?.onElementClick(element, boardData)
                }
            } else {
                (view as? View)?.isClickable = false
            }
            // A result that is not a View is still bound, but it is never added to the panel.
            if (view is View) {
                boardContainer?.addView(
                    view,
                    createElementParams(element.type, boardIndex, index, lastIndex)
                )
            }
        }
    }

    private fun createElementParams(
        type: Int,
        boardIndex: Int,
        index: Int,
        lastIndex: Int
    ): ViewGroup.MarginLayoutParams {
        // Base margins are navi_dimens_7dp on both sides, navi_dimens_3dp above the first element
        // and navi_dimens_8dp below the last; the type-specific values below are added to these
        // and can be negative.
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val marginLRDp = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_7dp)
        var marginTop = 0
        if (index == 0) {
            marginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_3dp)
        }

        var marginBottom = 0
        if (index == lastIndex - 1) {
            marginBottom = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_8dp)
        }

        var positiveMinusMarginTop = 0
        var positiveMinusMarginBottom = 0
        var positiveMinusMarginRight = 0
        var positiveMinusMarginLeft = 0
        // Element types 22, 23, 31 and 101 get their own extra margins on top of the defaults.
        when (type) {
            // Example: a type 22 element that is the only element of board 0 gets top 3dp+5dp,
            // bottom 8dp+0, left 7dp and right 7dp-2dp, by resource name; in any other position
            // its extra top is 7dp and its extra bottom is 2dp.
            22 -> {
                if (boardIndex == 0 && index == 0) {
                    positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_5dp)
                } else {
                    positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_7dp)
                }

                if (boardIndex != 0 || index != 0) {
                    positiveMinusMarginBottom = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_2dp)

                } else {
                    positiveMinusMarginBottom = 0
                }
                positiveMinusMarginRight = -ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_2dp)
            }
            23 -> {
                positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_1dp)
                positiveMinusMarginBottom = -ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_4dp)
                positiveMinusMarginLeft = -ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_2dp)
                positiveMinusMarginRight = -ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_2dp)
            }
            31 -> {
                positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_8dp)
            }
            101 -> {
                positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_5dp)
                positiveMinusMarginRight = -ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_4dp)
            }
            else -> {
                positiveMinusMarginTop = ViewUtils.getDimensionPixelSize(R.dimen.navi_dimens_5dp)
            }
        }
        params.setMargins(
            marginLRDp + positiveMinusMarginLeft,
            marginTop + positiveMinusMarginTop,
            marginLRDp + positiveMinusMarginRight,
            marginBottom + positiveMinusMarginBottom
        )
        return params
    }

    companion object {
        private const val TAG = "RGMMParkingTipView"
    }
}
