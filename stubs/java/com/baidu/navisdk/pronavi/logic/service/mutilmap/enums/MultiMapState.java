/* Stand-in for the navigation SDK host (not in the tree, not served): the map split states of the multi-map (2D, 3D, split screen). */
package com.baidu.navisdk.pronavi.logic.service.mutilmap.enums;

public enum MultiMapState { INVALID, D2, D3, SPLIT }
