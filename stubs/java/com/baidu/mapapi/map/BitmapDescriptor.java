package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the Baidu map SDK's BitmapDescriptor: the image of a marker or line texture. */
public class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
