/* Stand-in for the navigation SDK host (not in the tree, not served): the logic frame's holder of the one current interceptor. */
package com.baidu.navisdk.pronavi.logic.i;

public class LogicInterceptorHost {
    protected LogicInterceptor interceptor;

    public void setInterceptor(LogicInterceptor interceptor) { this.interceptor = interceptor; }
    public void removeInterceptor(LogicInterceptor interceptor) { if (this.interceptor == interceptor) this.interceptor = null; }
    public LogicInterceptor getInterceptor() { return interceptor; }
}
