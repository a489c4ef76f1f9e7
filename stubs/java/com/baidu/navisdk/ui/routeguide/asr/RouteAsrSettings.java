/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide voice settings: switches by number, on unless turned off. */
package com.baidu.navisdk.ui.routeguide.asr;

import java.util.HashSet;
import java.util.Set;

public class RouteAsrSettings {
    private static final RouteAsrSettings INSTANCE = new RouteAsrSettings();
    private final Set<Integer> disabled = new HashSet<>();

    public static RouteAsrSettings getInstance() { return INSTANCE; }
    public boolean isEnabled(int key) { return !disabled.contains(key); }
}
