/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's image loader, handed on to Glide. */
package com.baidu.navisdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    private final Context context;
    private String url;

    private ImageLoader(Context context) { this.context = context; }

    public static ImageLoader with(Context context) { return new ImageLoader(context); }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public void into(ImageView view) {
        if (view != null) Glide.with(context).load(url).into(view);
    }
}
