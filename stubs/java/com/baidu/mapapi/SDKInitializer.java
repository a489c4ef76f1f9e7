package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: holds the privacy consent, the API key and the
 * application context that the other stand-ins read (assets for BitmapDescriptorFactory).
 */
public class SDKInitializer {
    private static boolean agreed = false;
    private static Context context;
    private static String apiKey;

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreed = agree;
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    /** Like the SDK, refuses to start before the privacy consent. */
    public static void initialize(Context ctx) {
        if (!agreed) {
            throw new IllegalStateException("BDMapSDKException: not agree privacyMode");
        }
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
