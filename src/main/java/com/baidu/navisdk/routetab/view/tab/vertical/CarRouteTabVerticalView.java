/*
 * Vertical car route tab strip with a second row of extra tabs next to the main route tabs.
 * setCurRouteIndex picks a main route: in multi-tab mode it first deselects every extra tab, then
 * the base class updates the main tabs. setExtCurRouteIndex picks an extra tab instead, redraws
 * every main tab unselected and sets the main dividers from the route count. Both paths pass
 * curRouteIndex, the main selection, to each item.
 */
package com.baidu.navisdk.routetab.view.tab.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.navisdk.embed.R;
import com.baidu.navisdk.routetab.data.RouteTabItemData;
import com.baidu.navisdk.routetab.view.MultiTabHorizontalScrollView;
import com.baidu.navisdk.routetab.view.item.RouteTabItem;
import com.baidu.navisdk.routetab.view.item.vertical.CarRouteExtTabVerticalItem;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;

public class CarRouteTabVerticalView extends RouteTabVerticalView {

    private LinearLayout multiExtTabsLayout;
    protected CarRouteExtTabVerticalItem[] extTabItems;
    protected View[] extTabDividers;
    private float extTabOffset = 0.0f;
    private ArrayList<RouteTabItemData> extRouteDataList;
    /**
     * isMultiTabMode reports false only while this keeps its starting value of 4.
     */
    private int routeTabMode = 4;

    public CarRouteTabVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarRouteTabVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getTAG() {
        return "CarRouteTabVerticalView";
    }

    @Override
    protected boolean isMultiTabMode() {
        return routeTabMode != 4;
    }

    public void setExtTabAccessType(String accessType) {
    }

    /**
     * Adds the extra tab count to the main route count, counting missing or empty route data as
     * one main tab; 2 extra tabs and 3 routes give 5, and no extra tabs with no data give 1.
     */
    public int getTotalRoutTabCount() {
        int totalRouteCount;
        int extTabCount = extTabItems == null ? 0 : extTabItems.length;
        int inExtTabCount = 0;
        if (routeTabData != null && routeTabData.getRouteCount() > 0) {
            inExtTabCount = routeTabData.getRouteCount();
        } else {
            inExtTabCount = 1;
        }
        totalRouteCount = extTabCount + inExtTabCount;
        if (LogUtil.LOGGABLE) {
            LogUtil.e(tag, "totalRouteCount = " + totalRouteCount);
        }
        return totalRouteCount;
    }

    @Override
    protected void initView() {
        super.initView();
        multiExtTabsLayout = findViewById(R.id.multi_ext_tabs_layout);
    }

    @Override
    public void setCurRouteIndex(int curRouteIndex) {
        // Stored before the extra tabs are updated because updateExtTabItems and
        // updateDividerVisibility read this field, not the argument.
        this.curRouteIndex = curRouteIndex;

        if (isMultiTabMode()) {
            // Index -1 matches no extra tab, so every extra tab is drawn unselected.
            updateExtTabItems(-1, true);
        }
        super.setCurRouteIndex(curRouteIndex);
    }

    public void setExtCurRouteIndex(int curRouteIndex) {
        updateExtTabItems(curRouteIndex, true);
        // main tabs are all shown unselected while an extra tab is selected
        refreshTabItems();

        // Passing -1 always gets past the guard in updateDivideLines, so the main dividers follow
        // only the route count.
        updateDivideLines(-1);
    }

    @Override
    protected int layoutId() {
        return R.layout.nsdk_layout_car_route_tab_vertical_view;
    }

    /**
     * Each non-null extra item gets its select state and, when extRouteDataList is non-empty, the
     * entry at its own index, so the list needs an entry for every extra tab or get throws.
     */
    private void updateExtTabItems(int curRouteIndex, boolean isFromUser) {
        if (extTabItems == null || extTabItems.length <= 0) {
            return;
        }
        for (int i = 0; i < extTabItems.length; i++) {
            CarRouteExtTabVerticalItem carRouteExtTabItem = extTabItems[i];
            if (carRouteExtTabItem != null) {
                carRouteExtTabItem.updateSelectState(i == curRouteIndex, this.curRouteIndex, extTabOffset);
                if (extRouteDataList != null && extRouteDataList.size() > 0) {
                    carRouteExtTabItem.updateItemData(extRouteDataList.get(i), this.itemWidth);
                }
            }
        }

        updateDividerVisibility(curRouteIndex);
    }

    /**
     * Divider j is hidden when j or j - 1 equals the selected extra index, so selecting extra tab
     * 1 hides dividers 1 and 2. With no extra tab selected (-1), divider 0 is hidden only when the
     * main selection is the last route, such as index 2 of 3.
     */
    private void updateDividerVisibility(int curRouteIndex) {
        if (extTabDividers != null && extTabDividers.length > 0) {
            int routeCount = 0;
            if (routeTabData != null) {
                routeCount = routeTabData.getRouteCount();
            }
            for (int j = 0; j < extTabDividers.length; j++) {
                // dividers next to the selected extra tab are hidden
                if (j == 0 && curRouteIndex == -1 && this.curRouteIndex == routeCount - 1) {
                    extTabDividers[j].setVisibility(GONE);
                } else if (j == curRouteIndex || (j > 0 && j - 1 == curRouteIndex)) {
                    extTabDividers[j].setVisibility(GONE);
                } else {
                    extTabDividers[j].setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Same per-item update as the base setCurRouteIndex, but every main tab is forced unselected;
     * items with no data at their index are skipped.
     */
    private void refreshTabItems() {
        if (routeTabLayout == null || tabItems == null) {
            return;
        }
        for (int i = 0; i < tabItems.length; i++) {
            RouteTabItem routeTabItem = tabItems[i];
            if (routeTabItem != null && routeTabData != null && routeTabData.getItemData(i) != null) {
                routeTabItem.updateSelectState(false, this.curRouteIndex, extTabOffset);
                routeTabItem.updateLabelData(routeTabData.getItemData(i));
                routeTabItem.updateItemData(routeTabData.getItemData(i), this.itemWidth);
                routeTabItem.updateExtraData(routeTabData.getItemData(i));
            }
        }
    }

    /**
     * Acts only when no main tab is selected (index -1): 3 routes show both main dividers, 2 show
     * only the left one, and any other count hides both.
     */
    private void updateDivideLines(int curRouteIndex) {
        if (LogUtil.LOGGABLE) {
            LogUtil.e(tag, "updateMultiItemSelectLine --> curRouteIndex = " + curRouteIndex);
        }
        if (dividerLeft == null || dividerRight == null || curRouteIndex != -1 || routeTabData == null) {
            return;
        }
        if (routeTabData.getRouteCount() == 3) {
            dividerLeft.setVisibility(VISIBLE);
            dividerRight.setVisibility(VISIBLE);
        } else if (routeTabData.getRouteCount() == 2) {
            dividerLeft.setVisibility(VISIBLE);
            dividerRight.setVisibility(GONE);
        } else {
            dividerLeft.setVisibility(GONE);
            dividerRight.setVisibility(GONE);
        }
    }

    public void setHorizontalScrollListener(MultiTabHorizontalScrollView.HorizontalScrollListener listener) {
    }

}
