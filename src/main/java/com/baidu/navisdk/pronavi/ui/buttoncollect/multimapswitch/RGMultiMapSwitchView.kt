/*
 * Lays out one RGImageTextBtn per BtnData, with one-pixel dividers between them, as a strip for
 * switching map modes. The layout orientation comes from the nsdk_show_type attribute: 0 is
 * horizontal and anything else is vertical. setBtnDataList takes its own type: 1 builds portrait
 * buttons in list order, and 2 builds landscape buttons in reverse order. Each click is mapped
 * back to its BtnData by the index captured at build time and forwarded to the listener given to
 * setOnClickListener. applyBtnSize resizes only the buttons from the latest build of the given
 * type.
 */
package com.baidu.navisdk.pronavi.ui.buttoncollect.multimapswitch

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baidu.navisdk.embed.R
import com.baidu.navisdk.pronavi.ui.buttoncollect.data.BtnData
import com.baidu.navisdk.pronavi.util.NaviModeUtils
import com.baidu.navisdk.pronavi.widget.RGImageTextBtn
import com.baidu.navisdk.ui.util.ViewUtils
import com.baidu.navisdk.util.jar.JarUtils

class RGMultiMapSwitchView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    /**
     * Read only in init to pick the orientation, so changing it later does not re-orient the view.
     */
    var mType = 0

    /**
     * Only one of portBtns and landBtns is filled by a given setBtnDataList call; the other stays
     * cleared.
     */
    private val portBtns = ArrayList<RGImageTextBtn>(3)
    private val landBtns = ArrayList<RGImageTextBtn>(3)
    private val btnDataList = ArrayList<BtnData>(3)
    /**
     * One Rect is reused, so every caller of getLayoutBgShadow gets the same instance.
     */
    private val bgPadding: Rect = Rect()

    interface ItemClickListener {
        fun onItemClick(btnData: BtnData, view: View)
    }

    init {
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RGNaviPlayView)
            if (typedArray.hasValue(R.styleable.RGNaviPlayView_nsdk_show_type)) {
                mType = typedArray.getInt(R.styleable.RGNaviPlayView_nsdk_show_type, 0)
            }
            typedArray.recycle()
        }
        orientation = if (mType == 0) HORIZONTAL else VERTICAL
    }

    private fun getIconSize(type: Int): Pair<Int, Int> {
        // Both dimensions come from one dimen, which makes the icon square.
        return if (type == 2) {
            Pair(
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_fixed_btn_land_icon_size),
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_fixed_btn_land_icon_size)
            )
        } else {
            Pair(
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_fixed_btn_port_icon_size),
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_fixed_btn_port_icon_size)
            )
        }
    }

    private fun createDivider(orientation: Int): View {
        val divider = View(context)
        val layoutParams: ViewGroup.MarginLayoutParams
        // Callers pass the button type here. Type 1 equals LinearLayout.VERTICAL (1) and gets a
        // 1-px-wide, full-height line; type 2 gets a full-width, 1-px-high line.
        if (orientation == VERTICAL) {
            //横屏
            ViewUtils.setBackgroundRes(
                divider,
                R.drawable.bnav_interval_divider_land
            )
            layoutParams = ViewGroup.MarginLayoutParams(
                1, ViewGroup.LayoutParams.MATCH_PARENT
            )
        } else {
            //竖屏
            ViewUtils.setBackgroundRes(
                divider,
                R.drawable.bnav_interval_divider
            )
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1
            )
        }
        val padding = JarUtils.getResources()
            .getDimensionPixelSize(R.dimen.nsdk_rg_collect_view_divider_margin)
        // The margins inset the line from both ends of its long side.
        if (orientation == VERTICAL) {
            layoutParams.topMargin = padding
            layoutParams.bottomMargin = padding
        } else {
            layoutParams.leftMargin = padding
            layoutParams.rightMargin = padding
        }
        divider.layoutParams = layoutParams
        return divider
    }

    fun setBtnDataList(btnList: ArrayList<BtnData>, type: Int) {
        btnDataList.clear()
        // Only references are copied; notifyItemClick indexes into this copy.
        btnDataList.addAll(btnList)
        val btnCount = btnDataList.size

        // Old children and button lists are cleared so that repeated calls do not stack views.
        removeAllViews()
        portBtns.clear()
        landBtns.clear()
        // Any type other than 1 or 2 leaves the view empty.
        when (type) {
            1 -> {
                for (i in 0 until btnCount) {
                    val btn = createBtn(btnDataList[i], type)
                    addView(btn)
                    portBtns.add(btn)
                    // A divider follows every button except the last. With 3 buttons that is btn,
                    // divider, btn, divider, btn, which makes 5 children.
                    if (i != btnCount - 1) {
                        addView(createDivider(type))
                    }

                    btn.setOnClickListener {
                        // i is captured per iteration, so a click always resolves to
                        // btnDataList[i] regardless of where the button sits on screen.
                        notifyItemClick(it, i)
                    }
                }
            }

            2 -> {
                // buttons are added in reverse order
                for (i in btnCount - 1 downTo 0) {
                    val btn = createBtn(btnDataList[i], type)
                    addView(btn)
                    landBtns.add(btn)
                    // i == 0 is the last button added, so it gets no trailing divider.
                    if (i != 0) {
                        addView(createDivider(type))
                    }

                    btn.setOnClickListener {
                        notifyItemClick(it, i)
                    }
                }
            }
        }
    }

    fun getLayoutBgShadow(): Rect {
        val background = background
        // getPadding fills bgPadding. With no background the Rect keeps its previous values, which
        // are zero at first.
        background?.getPadding(bgPadding)
        return bgPadding
    }

    private fun getBtnSize(type: Int): Pair<Int, Int> {
        return if (type == 2) {
            // In landscape the button height switches to the icar dimension when icar mode is on;
            // the width always fills the parent.
            val height = if (NaviModeUtils.isIcarMode()) JarUtils.getResources()
                .getDimensionPixelSize(R.dimen.nsdk_rg_icar_land_dynamic_btn_width) else
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_collect_multi_btn_land_height)
            Pair(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
            )

        } else {
            Pair(
                JarUtils.getResources()
                    .getDimensionPixelSize(R.dimen.nsdk_rg_btn_collect_multi_btn_port_width),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    fun applyBtnSize(type: Int) {
        when (type) {
            1 -> {
                for (i in portBtns) {
                    // The size is recomputed for each button, and buttons of the other type are
                    // left untouched.
                    getBtnSize(type).let {
                        i.applySize(type, it.first, it.second)
                    }
                }
            }

            2 -> {
                for (i in landBtns) {
                    getBtnSize(type).let {
                        i.applySize(type, it.first, it.second)
                    }
                }
            }
        }
    }

    private fun notifyItemClick(view: View, index: Int) {
        // Nothing happens if no listener is set.
        itemClickListener?.onItemClick(btnDataList[index], view)
    }

    private fun createBtn(btnData: BtnData, orientation: Int): RGImageTextBtn {
        // orientation here is the button type 1 or 2, not a LinearLayout constant.
        val (btnWidth, btnHeight) = getBtnSize(orientation)
        val btn = RGImageTextBtn.factory.create(
            context, btnData.getTextRes(), btnData.getIconName(), orientation,
            R.drawable.transparent, btnWidth, btnHeight, btnData.getPriority()
        )
        val (iconWidth, iconHeight) = getIconSize(orientation)
        btn.applySize(iconWidth, iconHeight)
        // The tag carries the mode name, so a button can be matched to its mode.
        btn.tag = btnData.getStateName()
        return btn
    }

    /**
     * Holds a single listener, which each call to setOnClickListener replaces.
     */
    private var itemClickListener: ItemClickListener? = null

    fun setOnClickListener(onClickListener: ItemClickListener) {
        itemClickListener = onClickListener
    }

    companion object
}
