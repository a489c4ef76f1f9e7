/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide logic function base. */
package com.baidu.navisdk.pronavi.logic.base;

import com.baidu.navisdk.pageframe.logic.BNLogicFunc;

public abstract class RGBaseLogicFunc<C extends BaseLogicContext> extends BNLogicFunc<C> {
    protected final String TAG;

    public RGBaseLogicFunc(C context) {
        super(context);
        TAG = getFuncName();
    }

    public abstract String getFuncName();
}
