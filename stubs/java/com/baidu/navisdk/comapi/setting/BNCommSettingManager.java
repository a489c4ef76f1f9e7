/* Stand-in for the navigation SDK host (not in the tree, not served): the common navigation settings (whether the speed clock shows). */
package com.baidu.navisdk.comapi.setting;

public class BNCommSettingManager {
    private static final BNCommSettingManager INSTANCE = new BNCommSettingManager();
    protected boolean showSpeedClock = true;

    public static BNCommSettingManager getInstance() { return INSTANCE; }

    public boolean isShowSpeedClock() { return showSpeedClock; }
}
