package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's TextureMapView. The SDK renders tiles natively; this view
 * draws nothing and hands touches to its BaiduMap. The map counts as loaded once created.
 */
public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    boolean destroyed = false;
    private boolean scaleControl = true, zoomControls = true;

    public TextureMapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && map.loadedCallback != null) {
                    map.loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.overlays.clear();
    }

    public void showScaleControl(boolean show) {
        scaleControl = show;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.dispatchTouch(event);
    }
}
