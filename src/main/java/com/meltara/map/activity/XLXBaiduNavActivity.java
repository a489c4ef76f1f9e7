/*
 * Hosts the Baidu turn-by-turn guidance screen. onCreate gets the view from the SDK's route guide
 * manager, and the activity forwards its lifecycle, key, permission and activity-result callbacks
 * to that manager. While the activity lives, a foreground service runs. Between onStart and
 * onStop, a one-minute tick goes to whatever NavShowLienster the XLXNavMapManager singleton holds.
 * The activity also registers a NavManagerLienster there, so that a call to onRouteEndNodeSet
 * changes the destination mid-route.
 */
package com.meltara.map.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.baidu.navisdk.adapter.IBNaviListener;
import com.baidu.navisdk.adapter.IBNaviViewListener;
import com.baidu.navisdk.adapter.struct.BNGuideConfig;
import com.rallalia.ZJBaseUtils.System.ZJScreen;

import java.util.Timer;
import java.util.TimerTask;

public class XLXBaiduNavActivity extends FragmentActivity {

    /**
     * Set in onCreate and nulled in onDestroy; the other callbacks use it without a null check, so
     * they depend on running between those two.
     */
    private IBNRouteGuideManager routeGuideManager = null;

    private int listenerKey = 0;

    /**
     * Non-null only between onStart and onStop; cancelNavTimer nulls it, so the second cancel in
     * onDestroy does nothing.
     */
    private Timer timer = null;
    private Intent serviceIntent = null;

    // Orientation requests are ignored.
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    /**
     * Set when guidance finishes; onRouteEndNodeSet reads it to decide whether the old session
     * must be stopped first.
     */
    private boolean naviEnded = false;
    private IBNaviListener naviListener = new IBNaviListener() {
        @Override
        public void onNaviGuideEnd() {
            super.onNaviGuideEnd();
            naviEnded = true;
        }
    };

    private IBNaviViewListener naviViewListener = new IBNaviViewListener() {

        @Override
        public void onFloatViewClicked() {
            // Reopens this activity from the floating view; the flags start it in a new task or
            // bring the existing task forward. A ClassNotFoundException is only logged.
            try {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setClass(XLXBaiduNavActivity.this,
                        Class.forName(XLXBaiduNavActivity.class.getName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNaviBackClick() {
            super.onNaviBackClick();
            // Clearing the listener after onNavStop keeps onDestroy, which follows finish(), from
            // sending a second onNavStop.
            if(XLXNavMapManager.getInstance().getNavShowListener() != null){
                XLXNavMapManager.getInstance().getNavShowListener().onNavStop();
                XLXNavMapManager.getInstance().setNavShowListener(null);
            }
            finish();
        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZJScreen.setupWindow(getWindow());
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_support_full_screen", true);
        routeGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        View view = routeGuideManager
                .onCreate(XLXBaiduNavActivity.this,
                        new BNGuideConfig.Builder().params(bundle).build());
        // If the SDK returns no view, the content view is left unset.
        if (view != null) {
            setContentView(view);
        }

        routeGuideManager.setNaviListener(naviListener);
        routeGuideManager.setNaviViewListener(naviViewListener);

        XLXNavMapManager.getInstance().setNavManagerListener(new XLXNavMapManager.NavManagerLienster() {
            @Override
            public void onRouteEndNodeSet(BNRoutePlanNode node) {
                if (routeGuideManager != null) {
                    // If the previous guidance already ended, it is stopped before the new end
                    // node is set; guidance then continues toward that node.
                    if (naviEnded) {
                        naviEnded = false;
                        routeGuideManager.stopNavi();
                    }
                    routeGuideManager.resetEndNodeInNavi(node, true);
                    routeGuideManager.continueNavi();
                }
            }
        });

        requestPermissionsIfNeeded();

        serviceIntent = new Intent(XLXBaiduNavActivity.this, XLXForegroundService.class);
        // From Android O on, the service is started with startForegroundService, which obliges it
        // to call startForeground soon after; older versions use a plain start.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
        }else {
            startService(serviceIntent);
        }
    }

    private static final String[] PERMISSIONS = {
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
    };

    private void requestPermissionsIfNeeded() {
        if (!hasPermissions()) {
            requestPermissions(PERMISSIONS, 1);
        }
    }

    private boolean hasPermissions() {
        PackageManager pm = getPackageManager();
        // Returns false at the first permission not granted, so true means all three are held.
        for (String permission : PERMISSIONS) {
            if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        routeGuideManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK sees each key first; only the keys it does not consume reach the default
        // handling.
        if (!routeGuideManager.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        routeGuideManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on only while the activity is resumed; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        routeGuideManager.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        routeGuideManager.onStart();

        // Paired with cancelNavTimer in onStop, so repeated start/stop cycles never leave more
        // than one timer running.
        startNavTimer();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        routeGuideManager.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        routeGuideManager.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    @Override
    protected void onStop() {
        super.onStop();
        routeGuideManager.onStop();

        cancelNavTimer();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: tell the show listener navigation stopped, then drop this activity's
        // entry and its NavManagerLienster so end-node changes no longer reach it. After that the
        // SDK view is destroyed, and then the timer and the foreground service are stopped.
        super.onDestroy();

        ZJScreen.restoreWindow(getWindow());
        if(XLXNavMapManager.getInstance().getNavShowListener() != null) {
            XLXNavMapManager.getInstance().getNavShowListener().onNavStop();
        }
        XLXNavMapManager.getInstance().removeEntry(listenerKey);
        XLXNavMapManager.getInstance().setNavManagerListener(null);
        routeGuideManager.onDestroy(false);
        routeGuideManager = null;

        cancelNavTimer();
        if(serviceIntent != null){
            stopService(serviceIntent);
            serviceIntent = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        routeGuideManager.onBackPressed(false, true);
    }


    private void startNavTimer(){
        timer = new Timer();
        // Delay 0 and period 60000 ms: the first onNavTick fires at once and then once a minute,
        // on the Timer's own thread rather than the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(XLXNavMapManager.getInstance().getNavShowListener() != null) {
                    XLXNavMapManager.getInstance().getNavShowListener().onNavTick();
                }
            }
        }, 0, 1000 * 60);
    }

    private void cancelNavTimer(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }
}
