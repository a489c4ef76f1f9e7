/* Stand-in for the navigation SDK host (not in the tree, not served): the page's UI adapter: sizes scaled through its UiAdapter (by style key), inflation and day/night styling of views. */
package com.baidu.navisdk.ui.adapter.wrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.ui.adapter.api.UiAdapter;

public class RGUiAdapter {
    protected final UiAdapter uiAdapter;

    public RGUiAdapter(UiAdapter uiAdapter) { this.uiAdapter = uiAdapter; }

    public UiAdapter getUiAdapter() { return uiAdapter; }

    public View inflate(Context context, int layout, ViewGroup parent, boolean attach) {
        return LayoutInflater.from(context).inflate(layout, parent, attach);
    }

    public View inflate(Context context, int layout, ViewGroup parent, boolean attach, String key) {
        return LayoutInflater.from(context).inflate(layout, parent, attach);
    }

    public View inflate(Context context, int layout, ViewGroup parent, String key) {
        return LayoutInflater.from(context).inflate(layout, parent, true);
    }

    /** Rounds the view's corners with the dimension's radius (scaled by style key). */
    public void applyCornerRadius(String key, View view, int dimenRes) {
        if (view == null) return;
        float radius = getDimenByKey(key, dimenRes);
        view.setClipToOutline(true);
        view.setOutlineProvider(new android.view.ViewOutlineProvider() {
            @Override
            public void getOutline(View v, android.graphics.Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
    }

    public int scaleSize(int size) { return uiAdapter.scaleSize(size); }
    public float scaleTextSize(float size) { return uiAdapter.scaleSizeFloat(size); }
    public int getSizeByKey(String key, int dimenRes) { return uiAdapter.getDimenPixelsByStyle(key, dimenRes); }
    public int getDimenByKey(String key, int dimenRes) { return uiAdapter.getDimenPixelsByStyle(key, dimenRes); }
    public Integer getDimen(String key, int dimenRes) { return uiAdapter.getDimenPixelsByStyle(key, dimenRes); }
    public int getDimensionPixelSize(String key, int dimenRes) { return uiAdapter.getDimenPixelsByStyle(key, dimenRes); }
    public int getDimenPixelOffset(int dimenRes) { return uiAdapter.getDimenPixels(dimenRes); }

    public void setTextColorRes(TextView view, int colorRes) { view.setTextColor(view.getContext().getColor(colorRes)); }
    public void setBackgroundRes(View view, int drawableRes) { view.setBackgroundResource(drawableRes); }
    public void clearBackground(View view) { view.setBackground(null); }
}
