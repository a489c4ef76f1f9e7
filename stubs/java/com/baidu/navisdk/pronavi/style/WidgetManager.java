/* Stand-in for the navigation SDK host (not in the tree, not served): the widget style manager: styles register by group; a style change (day, night) reaches every registered style. */
package com.baidu.navisdk.pronavi.style;

import com.baidu.navisdk.pronavi.style.i.WidgetStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WidgetManager {
    private static final HashMap<String, List<WidgetStyle>> groups = new HashMap<>();
    private static String style = "day";

    public static String getStyle() { return style; }

    public static void register(String group, WidgetStyle widgetStyle) {
        if (widgetStyle == null) return;
        List<WidgetStyle> list = groups.computeIfAbsent(group, k -> new ArrayList<>());
        if (!list.contains(widgetStyle)) list.add(widgetStyle);
    }

    public static void unregister(String group, WidgetStyle widgetStyle) {
        List<WidgetStyle> list = groups.get(group);
        if (list != null) list.remove(widgetStyle);
    }

    public static void setStyle(String newStyle) {
        style = newStyle;
        for (List<WidgetStyle> list : groups.values()) {
            for (WidgetStyle widgetStyle : new ArrayList<>(list)) {
                widgetStyle.onStyleChanged();
                widgetStyle.onUpdate(newStyle);
            }
        }
    }
}
