/* Stand-in for the navigation SDK host (not in the tree, not served): the map bubble card. */
package com.baidu.navisdk.module.routeresultbase.view.template.bubble;

public class BubbleCard {
    protected boolean shown;

    public void clear() { shown = false; }
}
