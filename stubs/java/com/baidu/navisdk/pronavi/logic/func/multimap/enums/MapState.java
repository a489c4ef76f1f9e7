/* Stand-in for the navigation SDK host (not in the tree, not served): the states of the HD map panel. */
package com.baidu.navisdk.pronavi.logic.func.multimap.enums;

public enum MapState { HIDE, HALF, FULL }
