/* Stand-in for the navigation SDK host (not in the tree, not served): the horizontally scrolling row of many route tabs. */
package com.baidu.navisdk.routetab.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class MultiTabHorizontalScrollView extends HorizontalScrollView {
    public MultiTabHorizontalScrollView(Context context) { super(context); }

    public interface HorizontalScrollListener {
        void onScrollChanged(int scrollX, int oldScrollX);
    }
}
