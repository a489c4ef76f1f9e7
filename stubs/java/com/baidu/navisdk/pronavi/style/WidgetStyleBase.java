/* Stand-in for the navigation SDK host (not in the tree, not served): the base of a widget style: it keeps the views it styles; applying a group updates it with the group's current style. */
package com.baidu.navisdk.pronavi.style;

import android.view.View;

import com.baidu.navisdk.pronavi.style.i.WidgetStyle;

import java.util.ArrayList;
import java.util.List;

public abstract class WidgetStyleBase implements WidgetStyle {
    protected final List<View> views = new ArrayList<>();

    @Override
    public void applyTo(View view) {
        if (view != null && !views.contains(view)) views.add(view);
    }

    @Override
    public void applyStyle(String group) { onUpdate(WidgetManager.getStyle()); }

}
