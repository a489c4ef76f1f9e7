/*
 * Turns a colour string into an Android colour int, rewriting the first "0X" (after upper-casing)
 * to "#" and returning 0 for null.
 */
package com.rallalia.ZJBaseUtils.ZJColor;

import android.graphics.Color;

public class ZJColor {
    public static int parseColor(String str) {
        if (str == null) {
            return 0;
        }

        str = str.toUpperCase().replaceFirst("0X", "#");

        return Color.parseColor(str);
    }
}
