/* Stand-in for the navigation SDK host (not in the tree, not served): the page's handler of destination types for route requests. */
package com.baidu.navisdk.framework.interfaces.pronavi;

import android.os.Bundle;

public interface RouteDestTypeHandler {
    void fillExtra(Bundle extra, int entry);

    int convertEntry(int entry);
}
