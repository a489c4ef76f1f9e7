/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a message view, which makes the view of one message bean. */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.view;

import android.content.Context;
import android.view.View;

public abstract class BaseMessageView<T extends com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean.MessageBean> {
    public abstract View createView(Context context, T bean);

    /** The message item that shows the bean's view in the container, under the bean's tag. */
    public com.baidu.navisdk.module.routeresultbase.view.support.module.msg.MessageItem create(Context context, View container, T bean) {
        return new com.baidu.navisdk.module.routeresultbase.view.support.module.msg.MessageItem.Builder(bean.tag)
                .setView(createView(context, bean))
                .setContainer((android.view.ViewGroup) container)
                .build();
    }
}
