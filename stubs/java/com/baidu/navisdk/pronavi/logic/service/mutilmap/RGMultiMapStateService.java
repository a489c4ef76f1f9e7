/* Stand-in for the navigation SDK host (not in the tree, not served): the multi-map state service: whether the map can be split in two. */
package com.baidu.navisdk.pronavi.logic.service.mutilmap;

public class RGMultiMapStateService {
    public static boolean isSplitSupported(Object mapModel) { return Boolean.TRUE.equals(mapModel); }
}
