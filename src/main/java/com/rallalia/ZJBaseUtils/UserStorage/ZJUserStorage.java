package com.rallalia.ZJBaseUtils.UserStorage;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Key-value storage on one SharedPreferences file; init(Context) before use.
 * putX writes in the background (apply); putX2 writes at once (commit) and returns whether it was
 * stored. getX(key) and getXOrDefault(key, def) give def (false, 0 or null) for a missing key.
 * Objects (HashMap) are stored as JSON; numbers come back as Double, nested objects as Map.
 */
public class ZJUserStorage {

    private static final String kPrefsName = "ZJUserStorage";
    /** The key the device id is kept under, and the file outside the app that backs it up. */
    public static final String kImei = "kImei";
    private static final String kImeiFile = "zj_imei";

    private static ZJUserStorage instance;
    private SharedPreferences preferences;
    private final Gson gson = new Gson();

    public static synchronized ZJUserStorage getInstance() {
        if (instance == null) {
            instance = new ZJUserStorage();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(kPrefsName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanOrDefault(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    public int getInt(String key, int defValue) {
        return getIntOrDefault(key, defValue);
    }

    public int getIntOrDefault(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLongOrDefault(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getStringOrDefault(key, defValue);
    }

    public String getStringOrDefault(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getStringOrNull(String key) {
        return getStringOrDefault(key, null);
    }

    public Object getObjectOrDefault(String key, HashMap defValue) {
        String json = getStringOrNull(key);
        if (json == null) {
            return defValue;
        }
        try {
            HashMap value = gson.fromJson(json, HashMap.class);
            return value != null ? value : defValue;
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean putBoolean2(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean putInt2(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean putLong2(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** A null value removes the key. */
    public boolean putString2(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public void putObject(String key, HashMap value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public boolean removeAndCommit(String key) {
        return preferences.edit().remove(key).commit();
    }

    /**
     * cmpRet is the match result whose keys go: 1 removes every key that starts with magicKey,
     * 0 every key that does not.
     */
    public boolean removeByMatch(String magicKey, int cmpRet) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            int ret = key.startsWith(magicKey) ? 1 : 0;
            if (ret == cmpRet) {
                editor.remove(key);
            }
        }
        return editor.commit();
    }

    /**
     * Copies the stored device id to a file in the shared Documents folder, which outlives the
     * app's own data; needs the storage permission.
     */
    public boolean backupImei(Activity activity) {
        String imei = getStringOrNull(kImei);
        if (activity == null || imei == null || !PermissionsUtil.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        File file = imeiFile(activity);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(imei.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Restores the device id from that file when none is stored; needs the storage permission.
     */
    public boolean loadImeiFromExternal(Activity activity) {
        if (activity == null || getStringOrNull(kImei) != null || !PermissionsUtil.isPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }
        File file = imeiFile(activity);
        try {
            String imei = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
            return imei.length() > 0 && putString2(kImei, imei);
        } catch (IOException e) {
            return false;
        }
    }

    private static File imeiFile(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        return new File(new File(dir, "." + context.getPackageName()), kImeiFile);
    }
}
