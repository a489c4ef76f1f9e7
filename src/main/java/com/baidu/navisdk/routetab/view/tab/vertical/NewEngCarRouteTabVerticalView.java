/*
 * Vertical route tab variant with its own layout; after the base class applies a new route index,
 * it only logs that index through updateSelectLine when logging is enabled.
 */
package com.baidu.navisdk.routetab.view.tab.vertical;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.util.common.LogUtil;

public class NewEngCarRouteTabVerticalView extends RouteTabVerticalView {

    public NewEngCarRouteTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewEngCarRouteTabVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTAG() {
        return "NewEngCarRouteTabVerticalView";
    }

    @Override
    public void setCurRouteIndex(int curRouteIndex) {
        super.setCurRouteIndex(curRouteIndex);

        // Runs after the base update, so it logs the index just stored, even when the base
        // returned early on a bad route count.
        updateSelectLine(curRouteIndex);
    }

    private void updateSelectLine(int curRouteIndex) {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(tag, "updateMultiItemSelectLine --> curRouteIndex = " + curRouteIndex);
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.nsdk_layout_neweng_car_route_tab_vertical_view;
    }
}
