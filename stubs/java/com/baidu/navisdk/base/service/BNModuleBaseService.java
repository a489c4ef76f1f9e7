/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a module service: the host attaches the logic context, routes the engine
   messages of getMessageTypes() to receiveMsg and API requests to handleApi. */
package com.baidu.navisdk.base.service;

import android.os.Message;

import com.baidu.navisdk.apicenter.ApiRequest;
import com.baidu.navisdk.apicenter.ApiResult;
import com.baidu.navisdk.pageframe.logic.BizLogicContext;

public abstract class BNModuleBaseService<C extends BizLogicContext> {
    private C logicContext;

    public void attach(C context) { logicContext = context; }
    public C getLogicContext() { return logicContext; }
    public String getTag() { return getServiceName(); }
    public String getModuleTag() { return getServiceName(); }

    public abstract String getServiceName();
    public abstract int[] getMessageTypes();

    public ApiResult handleApi(ApiRequest api) { return null; }
    public void receiveMsg(Message msg) {}
    public void onCreate() {}
    public void onDestroy() {}
}
