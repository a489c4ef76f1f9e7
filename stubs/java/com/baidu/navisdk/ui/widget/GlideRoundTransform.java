/* Stand-in for the navigation SDK host (not in the tree, not served): Glide transformation that centre-crops and rounds the corners. */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {
    private float radius;

    public GlideRoundTransform(Context context, int radiusDp) {
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    public GlideRoundTransform setRadius(float radiusPx) { radius = radiusPx; return this; }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, Math.round(radius));
    }

    @Override public boolean equals(Object o) { return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius; }
    @Override public int hashCode() { return Float.hashCode(radius); }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest digest) {
        digest.update(("GlideRoundTransform" + radius).getBytes(StandardCharsets.UTF_8));
    }
}
