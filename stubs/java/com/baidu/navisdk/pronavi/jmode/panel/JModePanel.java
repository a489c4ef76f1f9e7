/* Stand-in for the navigation SDK host (not in the tree, not served): the voice panel the bottom component hosts. */
package com.baidu.navisdk.pronavi.jmode.panel;

import android.view.View;

public interface JModePanel {
    View getContentView();
    default View getView() { return getContentView(); }
    void onPause();
    void onResume();
    void onDestroy();
    default void destroy() { onDestroy(); }
}
