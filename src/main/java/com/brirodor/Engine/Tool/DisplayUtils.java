/*
 * Reads sizes from the context's resource display metrics or, for the real sizes, from the
 * WindowManager's default display; every method is static and keeps no state.
 */
package com.brirodor.Engine.Tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen sizes in pixels. The plain sizes leave out the system bars; the real ones include them.
 */
public class DisplayUtils {

    /**
     * Width, height and density all come from this one source, so getScreenSize matches
     * getScreenWidth and getScreenHeight.
     */
    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // reports a height of 0 rather than failing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Point getScreenSize(Context context) {
        return new Point(getScreenWidth(context), getScreenHeight(context));
    }

    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealSize writes the full display size into the Point passed in, which is why an empty
        // Point is created first.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealScreenSize(context).y;
    }

    /**
     * A display cutout (Android 9 and later) on the attached window; false before the window is
     * attached.
     */
    public static boolean hasNotch(Activity activity) {
        // getDisplayCutout exists only from API 28, so older devices report no notch without ever
        // touching it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
