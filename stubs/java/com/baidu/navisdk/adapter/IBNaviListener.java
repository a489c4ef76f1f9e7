package com.baidu.navisdk.adapter;

/** Stand-in for the Baidu navigation SDK's IBNaviListener: guidance events, each a no-op by default. */
public class IBNaviListener {
    public void onNaviGuideEnd() {
    }
}
