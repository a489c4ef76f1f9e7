/*
 * Vertical route tab view with a bottom bar that is found and initialized after the base view is
 * built. Bar clicks and the visibility of the challenge-mode button container are forwarded to it,
 * each guarded for a bar that is not yet set. After each route index change it logs the index via
 * updateSelectLine when logging is on.
 */
package com.baidu.navisdk.routetab.view.tab.vertical;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.routetab.view.bar.AbsRRBottomBar;
import com.baidu.navisdk.routetab.view.bar.TruckRRBottomBar;
import com.baidu.navisdk.util.common.LogUtil;

public class TruckRouteTabVerticalView extends RouteTabVerticalView {

    private TruckRRBottomBar bottomBar;

    public TruckRouteTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TruckRouteTabVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTAG() {
        return "TruckRouteTabVerticalView";
    }

    @Override
    protected void initView() {
        super.initView();
        // Requires a view with id bottom_bar in the layout, since initBar is called without a null
        // check.
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.initBar();
    }

    @Override
    public void setCurRouteIndex(int curRouteIndex) {
        super.setCurRouteIndex(curRouteIndex);

        updateSelectLine(curRouteIndex);
    }

    private void updateSelectLine(int curRouteIndex) {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(tag, "updateMultiItemSelectLine --> curRouteIndex = " + curRouteIndex);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.nsdk_layout_truck_route_tab_vertical_view;
    }

    public void setBarBtnClickListener(AbsRRBottomBar.BarBtnClickListener barBtnClickListener) {
        if (bottomBar != null) {
            bottomBar.setBtnClickListener(barBtnClickListener);
        }
    }

    public void setStartChallengeModeBtnContainerVisibility(int visibility) {
        if (bottomBar != null) {
            // The visibility value is passed through unchanged.
            bottomBar.setStartChallengeModeBtnContainerVisibility(visibility);
        }
    }
}
