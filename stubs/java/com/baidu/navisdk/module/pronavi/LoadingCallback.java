/* Stand-in for the navigation SDK host (not in the tree, not served): the bottom status bar's loading callback. */
package com.baidu.navisdk.module.pronavi;

public interface LoadingCallback {
}
