/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's view utilities (resources of the host context). */
package com.baidu.navisdk.ui.util;

import com.baidu.navisdk.framework.FrameworkManager;

public class ViewUtils {
    public static int getColor(int resId) {
        return FrameworkManager.getInstance().getContext().getColor(resId);
    }

    public static android.graphics.drawable.Drawable getDrawable(int resId) {
        return FrameworkManager.getInstance().getContext().getDrawable(resId);
    }

    public static android.view.animation.Animation loadAnimation(android.content.Context context, int anim) {
        return android.view.animation.AnimationUtils.loadAnimation(context, anim);
    }

    /** A dimension in whole px. */
    public static int getDimenPx(int dimenRes) { return FrameworkManager.getInstance().getContext().getResources().getDimensionPixelSize(dimenRes); }

    /** A dimension in px. */
    public static float d(int dimenRes) { return FrameworkManager.getInstance().getContext().getResources().getDimension(dimenRes); }

    /** The icon of a lane (engine lane number): a lane arrow placeholder, tinted by the lane number. */
    public static android.graphics.drawable.Drawable f(int laneNum) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(0xFF000000 | (0x3385FF + laneNum * 0x101010) & 0xFFFFFF);
        drawable.setLevel(laneNum);
        return drawable;
    }

    public static int getDimensionPixelSize(int resId) { return getDimenSize(resId); }
    public static float getDimension(int resId) { return d(resId); }
    public static boolean isDayStyle() {
        int night = FrameworkManager.getInstance().getContext().getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return night != android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getDimenSize(int resId) {
        return FrameworkManager.getInstance().getContext().getResources().getDimensionPixelSize(resId);
    }

    public static void setTextColor(android.widget.TextView view, int colorRes) { view.setTextColor(view.getContext().getColor(colorRes)); }
    public static void setTextColorRes(android.widget.TextView view, int colorRes) { setTextColor(view, colorRes); }
    public static android.view.View inflateViewStub(android.view.ViewStub stub) { return stub.inflate(); }
    public static android.view.View inflateStub(android.view.ViewStub stub) { return stub.inflate(); }
    public static void setBackground(android.view.View view, int drawableRes) { view.setBackgroundResource(drawableRes); }
    public static void setBackgroundRes(android.view.View view, int drawableRes) { view.setBackgroundResource(drawableRes); }
    public static void setBackgroundResource(android.view.View view, int drawableRes) { view.setBackgroundResource(drawableRes); }
    public static void clearBackground(android.view.View view) { view.setBackground(null); }

    public static android.view.View inflate(android.content.Context context, int layout) {
        return android.view.LayoutInflater.from(context).inflate(layout, null);
    }

    public static android.view.View inflate(android.content.Context context, int layout, android.view.ViewGroup parent, boolean attach) {
        return android.view.LayoutInflater.from(context).inflate(layout, parent, attach);
    }

    public static String getString(int resId) {
        return FrameworkManager.getInstance().getContext().getString(resId);
    }
}
