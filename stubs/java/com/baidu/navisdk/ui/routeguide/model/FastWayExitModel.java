/* Stand-in for the navigation SDK host (not in the tree, not served): the fast-way exit model; holds the last bundle. */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class FastWayExitModel {
    protected Bundle data;

    public void update(Bundle bundle) { data = bundle; }
    public void reset() { data = null; }
    public Bundle getData() { return data; }
}
