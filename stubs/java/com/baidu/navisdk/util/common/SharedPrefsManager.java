/* Stand-in for the navigation SDK host (not in the tree, not served): the SDK's key-value preferences, on Android's SharedPreferences. */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsManager {
    private final SharedPreferences prefs;

    private SharedPrefsManager(Context context) { prefs = context.getSharedPreferences("navi", Context.MODE_PRIVATE); }

    public static SharedPrefsManager getInstance(Context context) { return new SharedPrefsManager(context.getApplicationContext()); }

    public String getString(String key, String def) { return prefs.getString(key, def); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
}
