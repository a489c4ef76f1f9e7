/* Stand-in for the navigation SDK host (not in the tree, not served): the route-guide image-and-text button: an icon (by name) over a text, selected when its icon name ends in "_selected". */
package com.baidu.navisdk.pronavi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RGImageTextBtn extends LinearLayout {
    public static final Factory factory = new Factory();

    protected ImageView icon;
    protected TextView text;

    public RGImageTextBtn(Context context) { this(context, null); }

    public RGImageTextBtn(Context context, AttributeSet attrs) { this(context, attrs, 0, 0); }

    /** bkgResId: background drawable, 0 for none. */
    public RGImageTextBtn(Context context, AttributeSet attrs, int defStyleAttr, int bkgResId) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        inflateAndInitView(context);
        if (bkgResId != 0) setBackgroundResource(bkgResId);
    }

    /** Builds the icon and the text view; subclasses extend it. */
    protected void inflateAndInitView(Context context) {
        icon = new ImageView(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }

    public TextView getText() { return text; }

    public void setTextContent(CharSequence content) { text.setText(content); }
    public void setTextColor(int color) { text.setTextColor(color); }
    public void setIcon(int resId) { icon.setImageResource(resId); }
    public void setPaddings(int left, int right, int bottom) { setPadding(left, getPaddingTop(), right, bottom); }

    public void setIcon(String name) {
        setSelected(name != null && name.endsWith("_selected"));
        icon.setBackgroundColor(isSelected() ? 0xFF3385FF : 0xFFAAAAAA);
    }

    /** Icon size. */
    public void applySize(int iconWidth, int iconHeight) {
        icon.setLayoutParams(new LayoutParams(iconWidth, iconHeight));
    }

    /** Button size for an orientation type (1 portrait: icon beside text, 2 landscape: icon over text). */
    public void applySize(int type, int width, int height) {
        setOrientation(type == 2 ? VERTICAL : HORIZONTAL);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public static class Factory {
        public RGImageTextBtn create(Context context, int textRes, String iconName, int type, int bgRes, int width, int height, int priority) {
            RGImageTextBtn btn = new RGImageTextBtn(context);
            btn.text.setText(textRes);
            btn.setIcon(iconName);
            btn.setBackgroundResource(bgRes);
            btn.applySize(type, width, height);
            return btn;
        }
    }
}
