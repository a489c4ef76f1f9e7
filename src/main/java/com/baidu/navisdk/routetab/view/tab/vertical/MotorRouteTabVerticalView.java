/*
 * Vertical route tab view whose layout adds a bottom bar; the bar is looked up and initialized
 * after the base view is set up, and button clicks are forwarded to it once it exists.
 */
package com.baidu.navisdk.routetab.view.tab.vertical;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.routetab.view.bar.AbsRRBottomBar;
import com.baidu.navisdk.routetab.view.bar.MotorRRBottomBar;

public class MotorRouteTabVerticalView extends RouteTabVerticalView {

    private MotorRRBottomBar bottomBar;

    public MotorRouteTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotorRouteTabVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTAG() {
        return "MotorRouteTabVerticalView";
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must hold a view with id bottom_bar, since findViewById returns null
        // otherwise and initBar would then throw.
        bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.initBar();
    }

    @Override
    protected int layoutId() {
        return R.layout.nsdk_layout_motor_route_tab_vertical_view;
    }

    public void setBarBtnClickListener(AbsRRBottomBar.BarBtnClickListener barBtnClickListener) {
        if (bottomBar != null) {
            bottomBar.setBtnClickListener(barBtnClickListener);
        }
    }
}
