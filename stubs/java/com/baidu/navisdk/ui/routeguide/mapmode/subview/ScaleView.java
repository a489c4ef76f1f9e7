/* Stand-in for the navigation SDK host (not in the tree, not served): the map scale bar and logo over the map: a text view of the map's scale level, in a mode (1 normal, 2 browse), shown or hidden. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.pronavi.ui.base.UiContext;

public class ScaleView {
    public final TextView view;
    protected int scaleMode, viewMode, nearbySearchMode, updates;

    public ScaleView(Context context, UiContext uiContext, View mapView) {
        view = new TextView(context);
        if (mapView instanceof ViewGroup) ((ViewGroup) mapView).addView(view);
    }

    public void update() { updates++; view.setText("scale " + updates); view.setVisibility(View.VISIBLE); }
    public void hide() { view.setVisibility(View.GONE); }
    public void setVisible(boolean visible) { view.setVisibility(visible ? View.VISIBLE : View.GONE); }
    public void setScaleMode(int mode) { scaleMode = mode; }
    public void switchScaleViewMode(int mode) { viewMode = mode; }
    public void switchNearbySearchMode(int mode) { nearbySearchMode = mode; }
    public void updateConfig(View mapView, int orientation) {}
    public void destroy() { if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view); }

    public int getViewMode() { return viewMode; }
    public int getScaleMode() { return scaleMode; }
}
