package com.meltara.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class XLXMapUtils {
    /**
     * Maps each download URL to its Bitmap; it is written on the download threads loadBitmapAsync
     * starts and read on the calling thread, so it is wrapped for synchronized access.
     */
    static Map bitmapCache = Collections.synchronizedMap(new HashMap());

    /**
     * Uses the xxhdpi folder when i is below 3 and the rounded density xhdpi is above 2, otherwise
     * xhdpi. loadBitmap calls it with i = 0 and then i = xhdpi, so at density 3 it tries xxhdpi
     * first and xhdpi second. A missing file or a decode exception gives null.
     */
    private static Bitmap loadDrawableBitmap(Context context, String file, int xhdpi, int i) {

        String path = i < 3 ? (xhdpi > 2 ? "SmartApp/app/drawable-xxhdpi/" : "SmartApp/app/drawable-xhdpi/") : "SmartApp/app/drawable-xhdpi/";
        File filePath = ZJFileManager.getOrCreateFile(path + file,false, false);
        if (filePath.exists()) {
            String pathName = filePath.getAbsolutePath();
            try {
                return BitmapFactory.decodeFile(pathName);
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Tries the declared (double, double) constructor with latitude then longitude. If that
     * constructor is missing, inaccessible or abstract, or it throws, it falls back to the
     * no-argument constructor, returning null only if that fails too. Callers can therefore get an
     * object built without the coordinates.
     */
    public static Object newInstanceFromLatLng(Class classProtocol, double latitude,double longitude) {

        try {
            Class<?>[] types = {double.class,double.class};
            Constructor constructor = classProtocol.getDeclaredConstructor(types);
            return constructor.newInstance(latitude, longitude);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        try {
            return classProtocol.newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            return null;
        }
    }

    /**
     * Writes the keys latitude and longitude, the same keys newInstanceFromMap reads.
     */
    static public WritableMap latLngToMap(LatLng point) {
        WritableMap pointMap = Arguments.createMap();
        pointMap.putDouble("latitude", point.latitude);
        pointMap.putDouble("longitude", point.longitude);
        return pointMap;
    }

    static public float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int sp = TypedValue.COMPLEX_UNIT_SP;
        return TypedValue.applyDimension(sp, dp, displayMetrics);
    }

    /**
     * A line width in dp to pixels. Below density 3 lines are drawn half as wide again, as the
     * Baidu view draws its polylines: 4 dp gives 12 px at density 2 and at density 3.
     */
    static public float dpToLineWidth(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density < 3) {
            density *= 1.5f;
        }
        return dp * density;
    }

    public static BitmapDescriptor createBitmapDescriptor(String path) {
        if (path.startsWith("asset:///")) {
            return BitmapDescriptorFactory
                    .fromAsset(path.substring("asset:///".length()));
        } else if (path.startsWith("file://")) {
            return BitmapDescriptorFactory
                    .fromFile(path.substring("file://".length()));
        } else {
            if (path.length() > 0) {
                String p = !path.endsWith(".png") ? (path + ".png") : path;
                return BitmapDescriptorFactory.fromFile(p);
            }
            return null;
        }
    }

    private static Bitmap loadBitmapAsync(final String name, final int scale, final int fetchMode) {
        int fetchScale;
        if (fetchMode > 0) {
            fetchScale = scale;
        } else if (scale == 3) {
            fetchScale = 2;
        } else if (scale == 2) {
            fetchScale = 3;
        } else {
            fetchScale = scale;
        }
        String prefix = "http://localhost:8081/assets/";
        String replacement = "@" + String.valueOf(fetchScale) + "x.";
        final String url = prefix + name.replace(".", replacement);

        Bitmap bitmap = null;
        if (bitmapCache.containsKey(url)) {
            bitmap = (Bitmap) bitmapCache.get(url);
            if (bitmap != null) {
                return bitmap;
            }
        }

        // Try the alternate scale from the cache first
        if (bitmap == null && fetchMode >= 0) {
            Bitmap assetBitmap = loadBitmapAsync(name, scale, -1);
            if (assetBitmap != null) {
                return assetBitmap;
            }
        }

        // The download fills the cache off the calling thread, so this call returns null and a
        // later call finds the bitmap. If the download fails and fetchMode was above 0, it retries
        // once through loadCachedBitmap with fetchMode 0, at the swapped scale, and that retry
        // does not retry again.
        if (fetchMode >= 0) {
            new Thread(new Runnable() {
                public void run() {
                    Bitmap newBitmap = XLXMapUtils.fetchBitmap(url);
                    if (newBitmap != null) {
                        bitmapCache.put(url, newBitmap);
                        return;
                    }
                    if (fetchMode > 0) {
                        XLXMapUtils.loadCachedBitmap(name, scale, 0);
                    }

                }
            }).start();
        }

        return bitmap;
    }

    static Bitmap loadCachedBitmap(String name, int scale, int fetchMode) {
        return loadBitmapAsync(name, scale, fetchMode);
    }

    /**
     * A null map, missing or null keys, or a read that throws all leave 0.0; unlike
     * newInstanceIfValid the object is still built, so (0, 0) points can come out.
     */
    public static Object newInstanceFromMap(Class classProtocol, ReadableMap map) {
        double latitude = 0.0, longitude = 0.0;
        if (map != null) {
            try {
                if (map.hasKey("latitude") && map.hasKey("longitude")) {
                    latitude = map.isNull("latitude") ? 0 : map.getDouble("latitude");
                    longitude = map.isNull("longitude") ? 0 : map.getDouble("longitude");
                }
            } catch (Exception e) { }
        }

        return newInstanceFromLatLng(classProtocol,latitude,longitude);
    }

    static Bitmap fetchBitmap(String url) {
        return downloadBitmap(url);
    }

    public static Bitmap loadBitmap(Context context, String bitmapPath) {
        if (context == null
                || bitmapPath == null
                || bitmapPath.length() == 0) {
            return null;
        }

        Bitmap bitmap = null;
        if (bitmapPath.startsWith("asset:///")) {
            try {
                InputStream inputStream = context.getAssets()
                        .open(bitmapPath.substring("asset:///".length()));
                if (inputStream != null) {
                    bitmap = BitmapFactory
                            .decodeStream(inputStream);
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (bitmapPath.startsWith("file://")) {
            try {
                // openFileInput takes only a bare name in the app's files folder; a path is opened
                // as it is.
                String filePath = bitmapPath.substring("file://".length());
                InputStream inputStream = filePath.contains(File.separator)
                        ? new FileInputStream(filePath) : context.openFileInput(filePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (bitmapPath.length() > 0) {
                try {
                    if (bitmapPath.contains("/")) {
                        // scaledDensity rounded to the nearest integer, e.g. 2.75 gives 3, chooses
                        // the drawable folder in loadDrawableBitmap.
                        int xhdpi = (int) (context.getResources().getDisplayMetrics().scaledDensity + 0.5);
                        bitmap = loadDrawableBitmap(context, bitmapPath, xhdpi, 0);
                        if (bitmap == null) {
                            bitmap = loadDrawableBitmap(context, bitmapPath, xhdpi, xhdpi);
                        }

                        if (bitmap == null) {
                            // Turns the path into a resource name, e.g. images/car.png becomes
                            // images_car, and looks it up in the drawable class ZJFileManager
                            // supplies.
                            bitmapPath = bitmapPath.replace("/","_");
                            bitmapPath = bitmapPath.replace(".png","");

                            Class classProtocol = ZJFileManager.getDrawableClass();
                            int resourceId = ZJFileManager.getResourceId(bitmapPath,classProtocol);
                            bitmap = BitmapFactory.decodeResource(
                                    context.getApplicationContext().getResources(),
                                    resourceId);
                        }

                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                } catch (Exception e) { }

                // Reached when the path has no '/', when nothing was found above, or when that
                // step threw. If the rename above already ran, the asset looked up is the renamed
                // one, e.g. images_car.png. .png is appended unless the name ends in .png or .jpg.
                try {
                    String fileName = !bitmapPath.endsWith(".png") && !bitmapPath.endsWith(".jpg") ?
                            bitmapPath + ".png" : bitmapPath;
                    InputStream inputStream = context.getAssets().open(fileName);
                    if (inputStream != null) {
                        bitmap = BitmapFactory
                                .decodeStream(inputStream);
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Reads like newInstanceFromMap, but a point at exactly (0, 0) yields null instead of an
     * object, including one from missing keys, null values or a null map.
     */
    private static Object newInstanceIfValid(Class classProtocol, ReadableMap map) {
        double latitude = 0.0, longitude = 0.0;
        try {
            if (map != null
                    && map.hasKey("latitude")
                    && map.hasKey("longitude")) {
                latitude = map.isNull("latitude") ? 0.0 : map.getDouble("latitude");
                longitude = map.isNull("longitude") ? 0.0 : map.getDouble("longitude");
            }
        } catch (Exception e) {
        }
        //排除(0,0)点
        if ((latitude == 0.0 && longitude == 0.0)) {
            return null;
        }

        return newInstanceFromLatLng(classProtocol,latitude,longitude);
    }

    /**
     * Blocking HTTP fetch, reached through fetchBitmap from the download thread; any failure is
     * printed and yields null, and the finally block disconnects whenever a connection was opened.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL downloadURL = new URL(url);
            conn = (HttpURLConnection) downloadURL
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();

            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Keeps input order and drops elements newInstanceIfValid rejects, so the result can be
     * shorter than the array, e.g. [{1,2},{0,0}] gives one object; the array must not be null.
     */
    public static ArrayList newInstanceList(Class classProtocol,ReadableArray array) {
        ArrayList mArray = new ArrayList();
        final int size = array.size();
        for (int i = 0; i < size; i++) {
            ReadableMap item = array.getMap(i);
            Object pointItem = XLXMapUtils.newInstanceIfValid(classProtocol,item);
            if (pointItem != null) {
                mArray.add(pointItem);
            }
        }

        return mArray;
    }

    /**
     * Accepts RRGGBB or AARRGGBB hex behind an optional # and then an optional 0x. Six digits get
     * an opaque FF alpha, e.g. #FF0000 becomes FFFF0000, and intValue yields 0xFFFF0000 (-65536)
     * as an ARGB int. A null string gives 0, and non-hex text throws NumberFormatException.
     */
    public static int parseColor(String colorStr) {
        if (colorStr == null) {
            return 0;
        }
        if (colorStr != null && colorStr.startsWith("#")) {
            colorStr = colorStr.substring(1);
        }
        if (colorStr != null && colorStr.startsWith("0x")) {
            colorStr = colorStr.substring(2);
        }
        if (colorStr != null && colorStr.length() == 6) {
            colorStr = "FF" + colorStr;
        }
        BigInteger b = new BigInteger(colorStr, 16);
        int i = b.intValue();
        return i;
    }

    /**
     * Treats both (0, 0) and (-90, -180) as an empty coordinate.
     */
    public static boolean isZeroLatLng(double latitude, double longitude) {
        return (latitude == 0.0 && longitude == 0.0) || (latitude == -90.0 && longitude == -180.0);
    }
}
