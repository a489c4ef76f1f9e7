/* Stand-in for the navigation SDK host (not in the tree, not served): the HD map renderer (not rebuilt): a plain view that records the state it is given. */
package com.baidu.navisdk.pronavi.logic.func.multimap.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.navisdk.pronavi.hd.HdMapShadow;

public class MultiMapView {
    protected FrameLayout hdMapView;
    public boolean resumed, destroyed, enabled = true;
    public int state, orientation, width, height, mapFps, nativeFps;
    public HdMapShadow shadow;

    /** Makes the map view once; later calls give the same view. */
    public View createMapView(Context context, int width, int height, int orientation, Object mapConfig) {
        if (hdMapView == null) hdMapView = new FrameLayout(context);
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        return hdMapView;
    }

    public View getHdMapView() { return hdMapView; }
    public void setMapFps(int fps) { mapFps = fps; }
    public void setNativeFps(int fps) { nativeFps = fps; }
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onDestroy() { destroyed = true; }
    public void setVisible(boolean visible) { if (hdMapView != null) hdMapView.setVisibility(visible ? View.VISIBLE : View.GONE); }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setShadow(HdMapShadow shadow) { this.shadow = shadow; }
    public void clearShadow() { shadow = null; }
    public void changeState(int from, int to, boolean portrait) { state = to; }
    public void updateState(int state, boolean portrait) { this.state = state; }
    public void updateStateAnimated(int state, int duration, boolean portrait) { this.state = state; }
    public void updateOrientation(int orientation) { this.orientation = orientation; }

    public void updateLayout(int orientation, int width, int height, int duration) {
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }
}
