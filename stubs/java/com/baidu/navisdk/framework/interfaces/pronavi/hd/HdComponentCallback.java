/* Stand-in for the navigation SDK host (not in the tree, not served): the marker of components the HD-map frame calls back. */
package com.baidu.navisdk.framework.interfaces.pronavi.hd;

public interface HdComponentCallback {
}
