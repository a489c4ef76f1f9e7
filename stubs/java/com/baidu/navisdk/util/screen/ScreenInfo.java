/* Stand-in for the navigation SDK host (not in the tree, not served): the screen size source the page frame reads. */
package com.baidu.navisdk.util.screen;

import android.app.Activity;

public interface ScreenInfo {
    void init(Activity activity, int aLayout);
    int getHeightPixels();
    int getWidthPixels();
}
