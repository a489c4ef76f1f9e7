/* Stand-in for the navigation SDK host (not in the tree, not served): the navigation configuration (plain mode). */
package com.baidu.navisdk.config;

public class NaviConfig {
    private static final NaviConfig INSTANCE = new NaviConfig();
    protected boolean plainMode;

    public static NaviConfig getInstance() { return INSTANCE; }
    public boolean isPlainMode() { return plainMode; }
}
