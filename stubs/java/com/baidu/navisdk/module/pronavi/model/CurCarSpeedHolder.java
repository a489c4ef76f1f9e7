/* Stand-in for the navigation SDK host (not in the tree, not served): whether the current car speed may show (the engine hides it without a location fix). */
package com.baidu.navisdk.module.pronavi.model;

public class CurCarSpeedHolder {
    private static final CurCarSpeedHolder INSTANCE = new CurCarSpeedHolder();
    protected boolean visible = true;

    public static CurCarSpeedHolder getInstance() { return INSTANCE; }

    public boolean isVisible() { return visible; }
}
