/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a route-result message's data (type and tag). */
package com.baidu.navisdk.module.routeresultbase.view.support.module.msg.bean;

public class MessageBean {
    public final int type;
    public final String tag;

    public MessageBean(int type, String tag) {
        this.type = type;
        this.tag = tag;
    }
}
