/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide page's logic context. */
package com.baidu.navisdk.pronavi.logic.base;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.navisdk.framework.data.DataCenter;
import com.baidu.navisdk.pageframe.logic.BizLogicContext;

public class BaseLogicContext extends BizLogicContext {
    public BaseLogicContext(Activity activity, String bizName, DataCenter dataCenter) {
        super(activity, bizName, dataCenter);
    }

    public BaseLogicContext(Activity activity, String bizName, DataCenter dataCenter, com.baidu.navisdk.pageframe.store.ModelStore store) {
        super(activity, bizName, dataCenter, store);
    }

    /** The map settings handed to the map views of the page. */
    public Bundle getMapConfig() { return mapConfig; }

    protected final Bundle mapConfig = new Bundle();
}
