/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a message view, which makes the view of one message bean. */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view;

import android.content.Context;
import android.view.View;

public abstract class BaseMessageView<T> {
    public abstract View createView(Context context, T bean);
}
