/* Stand-in for the navigation SDK host (not in the tree, not served): the map's side views: the left offset they take. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

public class MapSubviewManager {
    private static final MapSubviewManager INSTANCE = new MapSubviewManager();
    protected int leftOffset;

    public static MapSubviewManager getInstance() { return INSTANCE; }
    public int getLeftOffset() { return leftOffset; }
}
