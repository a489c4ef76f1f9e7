/* Stand-in for the navigation SDK host (not in the tree, not served): a sender of engine messages to the page. */
package com.baidu.navisdk.comapi.base;

public interface MessageSource {
}
