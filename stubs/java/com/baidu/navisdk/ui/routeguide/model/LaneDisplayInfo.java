/* Stand-in for the navigation SDK host (not in the tree, not served): the lanes of the next junction as the guidance engine gives them: a display mode (1: dim the lanes not recommended) and one item per lane. */
package com.baidu.navisdk.ui.routeguide.model;

import java.util.ArrayList;

public class LaneDisplayInfo {
    protected final int mode;
    protected final ArrayList<LaneItem> items;

    public LaneDisplayInfo(int mode, ArrayList<LaneItem> items) {
        this.mode = mode;
        this.items = items;
    }

    public int a() { return mode; }
    public ArrayList<LaneItem> e() { return items; }

    public static class LaneItem {
        public boolean bRecommend;

        public LaneItem(boolean recommend) { bRecommend = recommend; }
    }
}
