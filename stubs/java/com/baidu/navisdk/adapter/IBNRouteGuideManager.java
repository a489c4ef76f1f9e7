package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.navisdk.adapter.struct.BNGuideConfig;

/**
 * Stand-in for the Baidu navigation SDK's guidance screen, a native navigation engine. Its screen
 * is a blank view; it keeps the listeners and the end node, and consumes no key.
 */
public class IBNRouteGuideManager {
    /**
     * Never called in this stub, so the end of guidance is never reported.
     */
    private IBNaviListener naviListener;
    private IBNaviViewListener naviViewListener;
    private BNRoutePlanNode endNode;
    private boolean guiding;

    /**
     * Gives an empty View and starts no guidance, unlike the SDK, which returns its guidance
     * screen.
     */
    public View onCreate(Activity activity, BNGuideConfig config) {
        guiding = true;
        return new View(activity);
    }

    public void setNaviListener(IBNaviListener listener) {
        naviListener = listener;
    }

    public void setNaviViewListener(IBNaviViewListener listener) {
        naviViewListener = listener;
    }

    public void stopNavi() {
        guiding = false;
    }

    public void resetEndNodeInNavi(BNRoutePlanNode node, boolean keepVia) {
        endNode = node;
    }

    public void continueNavi() {
        guiding = true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy(boolean isNaviEnd) {
        guiding = false;
        naviListener = null;
        naviViewListener = null;
    }

    public void onBackPressed(boolean isFromDialog, boolean exitNavi) {
    }
}
