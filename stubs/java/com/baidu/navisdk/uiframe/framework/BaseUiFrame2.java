/* Stand-in for the navigation SDK host (not in the tree, not served): the page-level UI frame: activity, name, data center and its API center. */
package com.baidu.navisdk.uiframe.framework;

import android.app.Activity;

import com.baidu.navisdk.apicenter.ApiCenter;
import com.baidu.navisdk.apicenter.ApiHandler;
import com.baidu.navisdk.framework.data.DataCenter;

public abstract class BaseUiFrame2 {
    protected final Activity activity;
    protected final String name;
    protected final DataCenter dataCenter;
    private final ApiCenter apiCenter = new ApiCenter();

    public BaseUiFrame2(Activity activity, String name, DataCenter dataCenter) {
        this.activity = activity;
        this.name = name;
        this.dataCenter = dataCenter;
    }

    public ApiCenter getApiCenter() { return apiCenter; }
    public void registerApi(String name, ApiHandler handler) { apiCenter.register(name, handler); }
    public void unregisterApi(String name) { apiCenter.unregister(name); }
    /** The answer of the API registered under the name; null when there is none. */
    public com.baidu.navisdk.apicenter.ApiResult getApi(String name) { return apiCenter.request(name).call(); }
}
