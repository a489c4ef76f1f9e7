/* Stand-in for the navigation SDK host (not in the tree, not served): a component that hands the frame the views it shows. */
package com.baidu.navisdk.framework.interfaces;

import android.view.View;

public interface ChildViewsProvider {
    View[] getChildViews();
}
