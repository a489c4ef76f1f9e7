/*
 * Stand-in for the JCore SDK's JCollectionAuth: the user's consent to the SDK's data collection.
 * The stand-in collects nothing, so the consent changes nothing.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean auth) {
    }
}
