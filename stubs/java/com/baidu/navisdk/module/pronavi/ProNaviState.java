/* Stand-in for the navigation SDK host (not in the tree, not served): the professional navigation state (navigation mode). */
package com.baidu.navisdk.module.pronavi;

public class ProNaviState {
    public static volatile int naviMode;
}
