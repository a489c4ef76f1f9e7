/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's image loader, handed on to Glide. */
package com.baidu.navisdk.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Chained calls collect a URL, GIF flag, placeholder and corner radius; into turns them into one
 * Glide request for the view.
 */
public class ImageLoader {
    private final Context context;
    private String url;
    private boolean gif;
    private int placeHolder, cornerRadius;

    private ImageLoader(Context context) { this.context = context; }

    public static ImageLoader with(Context context) { return new ImageLoader(context); }

    public ImageLoader load(String url) { this.url = url; return this; }
    public ImageLoader asGif() { gif = true; return this; }
    public ImageLoader placeHolder(int res) { placeHolder = res; return this; }
    public ImageLoader rectRoundCorner(int radiusPx) { cornerRadius = radiusPx; return this; }

    public void into(ImageView view) {
        if (view == null) return;
        RequestBuilder<?> request = gif ? Glide.with(context).asGif().load(url) : Glide.with(context).load(url);
        if (placeHolder != 0) request = request.placeholder(placeHolder).error(placeHolder);
        if (cornerRadius > 0) request = request.transform(new RoundedCorners(cornerRadius));
        request.into(view);
    }
}
