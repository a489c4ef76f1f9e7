/*
 * Describes one map marker and renders it into a bitmap from a supplied layout view that holds a
 * title text and an icon image. The pre fields record what was last drawn, so isDiffImage and
 * isDiffRotate let iconBitmapDescriptor return null when nothing changed. The updateAngle variants
 * either rotate the whole marker or, when a title is present, redraw the icon with the rotation
 * applied to the image. The Google Maps and AMap variants reach those SDKs through reflection and
 * swallow every failure.
 */
package com.meltara.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.meltara.map.R;
import com.meltara.map.utils.XLXMapUtils;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Inherits tagId and the entry map from SerializableMap, so builder can produce a MarkerInfo whose
 * public fields are filled from map keys with the same names.
 */
public class MarkerInfo extends SerializableMap<MarkerInfo> {
    public boolean isHidden = false;
    public MapPosition position = new MapPosition();
    public String icon = "";
    public String title = null;
    /**
     * Zero means unset: the first draw derives a value from screen density and stores it here, so
     * later draws take the scale > 0 branch.
     */
    public double scale = 0;
    /**
     * Defaults to true, so a title is shown only when this is false and the title is non-empty.
     */
    public boolean hiddenTitle = true;
    public float yOffset = 0;
    public float rotate = 0;
    /**
     * When true, every update sets rotation 0, and updateAngle does so without checking
     * isDiffRotate.
     */
    public boolean isDisRotate = false;
    public MapPoint anchor = new MapPoint(0.5, 0.5);
    public boolean isCurrentMarker = false;
    public int zIndex = 0;
    public float mapRotation = 0;

    public MarkerInfo() { }

    public MarkerInfo(String tagId, Map<String, Object> infoMap) {
        super(tagId, infoMap);
    }

    /**
     * Compares with the angles last drawn into a titled icon; preRotate and preMapRotation are
     * written only in iconBitmapDescriptor's titled branch.
     */
    public boolean isDiffRotate() {
        return (rotate != preRotate || mapRotation != preMapRotation);
    }

    /**
     * 检查是否需要改变图片
     */
    public boolean isDiffImage() {
        // A title change in either direction counts, including non-null to null; null to null and
        // equal strings do not.
        if (title != null && !title.equals(preTitle)) {
            return true;
        }
        else if (title == null && preTitle != null) {
            return true;
        }

        // A null preIcon, as before the first draw, or a null icon always forces a redraw.
        if (preIcon == null || icon == null) {
            return true;
        }

        return !icon.equals(preIcon);
    }

    public Bitmap iconBitmapDescriptor(Context context, View devMarker) {
        // Null means there is nothing new to apply, and callers then leave the marker's current
        // icon in place.
        if (context == null || devMarker == null || icon == null) {
            return null;
        }

        if (!isDiffImage() && !isDiffRotate()) {
            return null;
        }

        // Recorded before drawing, so the next isDiffImage call compares against what this call
        // renders.
        preIcon = icon;
        preTitle = title;

        TextView text = (TextView)devMarker.findViewById(R.id.id_device_marker_title);
        text.setText(title);
        if (hiddenTitle || TextUtils.isEmpty(title)) {
            text.setVisibility(View.GONE);
        }
        else {
            text.setVisibility(View.VISIBLE);
        }

        // If loading fails, the view is still captured below with whatever image it already held.
        Bitmap bitmap = XLXMapUtils.loadBitmap(context, icon);
        if (bitmap != null) {
            ImageView imageView = (ImageView) devMarker.findViewById(R.id.id_device_marker_icon);
            if (imageView == null) {
                return null;
            }

            // With a title the rotation is drawn into the bitmap; without one the marker itself is rotated
            if (isDisRotate || TextUtils.isEmpty(title)) {
                imageView.setRotation(0);
            }
            else {
                // isDisRotate is false here, so this is rotate - mapRotation: rotate 90 with
                // mapRotation 30 turns the image 60.
                imageView.setRotation(isDisRotate ? 0 : rotate - mapRotation);
                preRotate = rotate;
                preMapRotation = mapRotation;
            }

            imageView.setImageBitmap(bitmap);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (scale > 0) {
                params.width = (int)(scale * bitmap.getWidth());
                params.height = (int)(scale * bitmap.getHeight());
                imageView.setLayoutParams(params);
            }
            else {
                DisplayMetrics disPlayMetrics = context.getResources().getDisplayMetrics();
                double density = disPlayMetrics.density;
                // Density 2 gives scale 2 / 3 * 1.1 ≈ 0.733, so a 90 px wide bitmap is shown 66 px
                // wide; density 3 and above keeps the natural size.
                if (density < 3) {
                    scale = density / 3.0 * 1.1;
                }
                else {
                    scale = 1.0;
                }
                params.width = (int)(scale * bitmap.getWidth());
                params.height = (int)(scale * bitmap.getHeight());
                imageView.setLayoutParams(params);
            }
        }
        ViewGroup mViewGroup = (ViewGroup) devMarker.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(devMarker);
        }
        return createBitmapFromView(devMarker);

    }

    private Bitmap createBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height; the
        // UNSPECIFIED specs let the view report its natural size.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    public void updateAngle(Context context, View devMarker, Marker marker) {
        if (marker == null) {
            return;
        }
        if (isDisRotate) {
            marker.setRotate(0.f);
        }
        else {
            if (!isDiffRotate()) {
                return;
            }

            if (TextUtils.isEmpty(title)) {
                // Untitled markers are rotated as a whole; rotate 90 with mapRotation 30 gives
                // 300.
                marker.setRotate(360 - rotate + mapRotation);
            }
            else {
                // Titled markers get a fresh icon with the rotation drawn into the image.
                Bitmap bitmap = iconBitmapDescriptor(context, devMarker);
                if (bitmap != null) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    marker.setIcon(bitmapDescriptor);
                }
            }
        }
    }

    /**
     * Chosen for marker arguments not statically typed as a Baidu Marker; the Google Maps marker
     * is driven by reflection, and any failure, including a missing class, is ignored.
     */
    public void updateAngle(Context context, View devMarker, Object marker) {
        if (marker == null) {
            return;
        }

        try {
            Class<?> mClassMarker = Class.forName("com.google.android.gms.maps.model.Marker");
            Class<?> mClassBFac = Class.forName("com.google.android.gms.maps.model.BitmapDescriptorFactory");
            Method mMethodRot = mClassMarker.getMethod("setRotation", float.class);
            Method mMethodIcon = mClassMarker.getMethod("setIcon", Class.forName("com.google.android.gms.maps.model.BitmapDescriptor"));
            Method mMethodBFac = mClassBFac.getMethod("fromBitmap", Bitmap.class);
            if (isDisRotate) {
                mMethodRot.invoke(marker, 0.0f);
            }
            else {
                if (!isDiffRotate()) {
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    // Unlike the Baidu and AMap variants, this passes rotate - mapRotation: rotate
                    // 90 with mapRotation 30 gives 60.
                    mMethodRot.invoke(marker, rotate - mapRotation);
                }
                else {
                    Bitmap bitmap = iconBitmapDescriptor(context, devMarker);
                    if (bitmap != null) {
                        Object bm = mMethodBFac.invoke(null, bitmap);
                        mMethodIcon.invoke(marker, bm);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * AMap counterpart, using setRotateAngle with the same 360 - rotate + mapRotation formula as
     * the Baidu variant; errors are swallowed.
     */
    public void updateAngleWithAMap(Context context, View devMarker, Object marker) {
        if (marker == null) {
            return;
        }

        try {
            Class<?> mClassMarker = Class.forName("com.amap.api.maps.model.Marker");
            Class<?> mClassBFac = Class.forName("com.amap.api.maps.model.BitmapDescriptorFactory");
            Method mMethodRot = mClassMarker.getMethod("setRotateAngle", float.class);
            Method mMethodIcon = mClassMarker.getMethod("setIcon", Class.forName("com.amap.api.maps.model.BitmapDescriptor"));
            Method mMethodBFac = mClassBFac.getMethod("fromBitmap", Bitmap.class);
            if (isDisRotate) {
                mMethodRot.invoke(marker, 0.0f);
            }
            else {
                if (!isDiffRotate()) {
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    mMethodRot.invoke(marker, 360 - rotate + mapRotation);
                }
                else {
                    Bitmap bitmap = iconBitmapDescriptor(context, devMarker);
                    if (bitmap != null) {
                        Object bm = mMethodBFac.invoke(null, bitmap);
                        mMethodIcon.invoke(marker, bm);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Last drawn icon, title and angles, which isDiffImage and isDiffRotate compare against.
     */
    public String preIcon = null;
    public String preTitle = null;
    public float preRotate = 0;
    public float preMapRotation = 0;
}
