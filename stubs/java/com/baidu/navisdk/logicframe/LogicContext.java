/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame's context: the page activity, business name and data center. */
package com.baidu.navisdk.logicframe;

import android.app.Activity;
import android.content.Context;

import com.baidu.navisdk.framework.data.DataCenter;

public class LogicContext implements LogicHost {
    private final Activity activity;
    private final String bizName;
    private final DataCenter dataCenter;

    public LogicContext(Activity activity, String bizName, DataCenter dataCenter) {
        this.activity = activity;
        this.bizName = bizName;
        this.dataCenter = dataCenter;
    }

    public Activity getActivity() { return activity; }
    public Context getContext() { return activity; }
    public Context getApplicationContext() { return activity.getApplicationContext(); }
    public String getBizName() { return bizName; }
    public DataCenter getDataCenter() { return dataCenter; }

    private final java.util.HashMap<String, LogicService<?>> services = new java.util.HashMap<>();

    /** The frame registers its services by name; messages go to the named service. */
    public void addService(String name, LogicService<?> service) { services.put(name, service); }

    public void sendServiceMsg(String name, int what, Object arg) {
        LogicService<?> service = services.get(name);
        if (service != null) service.handleMsg(what, arg);
    }
}
