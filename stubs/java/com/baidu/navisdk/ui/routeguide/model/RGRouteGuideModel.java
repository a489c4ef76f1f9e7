/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide model; holds the last guide bundle and icon map. */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import java.util.HashMap;

public class RGRouteGuideModel {
    protected Bundle data;
    protected HashMap<String, Integer> iconMap;

    public void update(Bundle bundle, HashMap<String, Integer> map) {
        data = bundle;
        iconMap = map;
    }

    public void reset() {
        data = null;
    }
}
