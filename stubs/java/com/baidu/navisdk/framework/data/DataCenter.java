/* Stand-in for the navigation SDK host (not in the tree, not served): the page's shared data center. */
package com.baidu.navisdk.framework.data;

public class DataCenter {
    public static DataCenter create() { return new DataCenter(); }
}
