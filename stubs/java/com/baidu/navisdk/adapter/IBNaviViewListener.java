package com.baidu.navisdk.adapter;

/** Stand-in for the Baidu navigation SDK's IBNaviViewListener: guidance screen events, no-ops by default. */
public class IBNaviViewListener {
    public void onFloatViewClicked() {
    }

    public void onNaviBackClick() {
    }
}
