/* Stand-in for the navigation SDK host (not in the tree, not served): the UI size adapter the page frame scales its views with. */
package com.baidu.navisdk.ui.adapter.api;

import android.content.Context;

public interface UiAdapter {
    int scaleSize(int aRes);
    int scaleSizeByStyle(String aStyleName, int aRes);
    int scaleWithoutDensityByStyle(String aStyleName, int aRes);
    float scaleSizeFloat(float aRes);
    int getDimenPixelsByStyle(String aStyleName, int aRes);
    float scaleSizeFloatByStyle(String aStyleName, float aRes);
    int getDimenPixels(int aRes);
    void updateOrientation(Context context, int aLayout);
}
