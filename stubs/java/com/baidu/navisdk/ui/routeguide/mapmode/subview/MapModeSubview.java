/* Stand-in for the navigation SDK host (not in the tree, not served): the route guide's map-mode side view (whether it shows). */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

public class MapModeSubview {
    private static final MapModeSubview INSTANCE = new MapModeSubview();
    private boolean showing;

    public static MapModeSubview getInstance() { return INSTANCE; }

    public boolean isShowing() { return showing; }
}
