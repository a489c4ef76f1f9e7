/* Stand-in for the navigation SDK host (not in the tree, not served): the corner radii of the HD map panel. */
package com.baidu.navisdk.pronavi.logic.func.multimap.params;

public class RadiusParams {
    public int portraitRadius, landscapeRadius;
}
