/* Stand-in for the navigation SDK host (not in the tree, not served): a widget style: the views it styles and the style group it applies. */
package com.baidu.navisdk.pronavi.style.i;

import android.view.View;

public interface WidgetStyle {
    void applyTo(View view);
    void applyStyle(String group);
    void onUpdate(String style);
    void onStyleChanged();
    String getTag();
}
