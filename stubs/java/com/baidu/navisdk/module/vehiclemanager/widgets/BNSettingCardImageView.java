/* Stand-in for the navigation SDK host (not in the tree, not served): a setting card of a background image with an icon on it, both loaded from URLs. */
package com.baidu.navisdk.module.vehiclemanager.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.navisdk.imageloader.ImageLoader;

public class BNSettingCardImageView extends FrameLayout {
    private final ImageView background, icon;

    public BNSettingCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);
        icon = new ImageView(context);
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBackgroundUrl(String url) { ImageLoader.with(getContext()).load(url).into(background); }
    public void setIconUrl(String url) { ImageLoader.with(getContext()).load(url).into(icon); }
}
