/*
 * Identifies the device vendor, either by case-sensitive substring checks on Build.MANUFACTURER or
 * by reading system properties through reflection. getPhoneType runs the checks in a fixed order
 * and returns the first match, falling back to UNKOWN. Each constant carries a display name
 * returned by toString, a lowercase brand and an index.
 */
package com.rallalia.ZJBaseUtils.Enum;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

public enum ZJPhoneType {

    /**
     * DEFAULT, index -1, is never returned by getPhoneType; UNKOWN, index 0, is the fallback.
     */
    DEFAULT("", "", -1), UNKOWN("", "unkown", 0), HUAWEI("HUAWEI", "huawei", 1), XIAOMI("XIAOMI", "xiaomi", 2), VIVO("VIVO", "vivo", 3), OPPO("OPPO", "oppo", 4), MEIZU("FLYME", "meizu", 5),
    QIKU("QiKU", "qiku", 6), HONOR("HONOR", "honor", 7), GOOGLE("GOOGLE", "google", 8), ONEPLUS("ONEPLUS", "oneplus", 9);
    private final String displayName;
    private final String brand;
    private final int index;

    ZJPhoneType(String displayName, String brand, int index) {
        this.displayName = displayName;
        this.brand = brand;
        this.index = index;
    }

    public static boolean isHuawei() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        // Only the uppercase spelling matches, since contains is case-sensitive.
        return manufacturer.contains("HUAWEI");
    }

    public static boolean isVivo() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        return manufacturer.contains("VIVO") || manufacturer.contains("vivo");
    }

    public static boolean isOppo() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        return manufacturer.contains("OPPO") || manufacturer.contains("oppo");
    }

    public static boolean isMeizu() {
        // Meizu is detected by the build display id containing flyme in any letter case, not by
        // the manufacturer string.
        String osName = getSystemProperty("ro.build.display.id",  null);
        if (TextUtils.isEmpty(osName)) {
            return false;
        }
        if (osName.toLowerCase().contains("flyme"))
            return true;
        return false;
    }

    public static boolean isXiaomi() {
        // Xiaomi counts as detected whenever the MIUI version property is present and non-empty.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name",  null));
    }

    public static boolean isQiku() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        // A manufacturer string containing 360 also counts as QIKU.
        return manufacturer.contains("QiKU") || manufacturer.contains("360");
    }

    public static boolean isHonor() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        return manufacturer.contains("HONOR");
    }

    public static boolean isGoogle() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        return manufacturer.contains("GOOGLE") || manufacturer.contains("google");
    }

    public static boolean isOnePlus() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            return false;
        return manufacturer.contains("OnePlus") || manufacturer.contains("ONEPLUS") || manufacturer.contains("oneplus");
    }

    public static String getCurrentBrand() {
        // Returns the lowercase brand of the detected constant, for example unkown when no check
        // matches.
        return getPhoneType().getBrand();
    }

    public static String getSystemProperty(String propertyName, String defaultValue) {
        String value = defaultValue;
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // get is static, so the receiver argument is ignored by invoke.
            value = (String) get.invoke(c, propertyName, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {

        } finally {
            // Returning from finally means any failure, including the swallowed Throwable, yields
            // defaultValue.
            return value;
        }
    }

    /**
     * Order decides ties. A manufacturer string containing both HUAWEI and HONOR is reported as
     * HUAWEI because that check runs first.
     */
    public static ZJPhoneType getPhoneType() {
        if (isHuawei())
            return HUAWEI;
        if (isXiaomi())
            return XIAOMI;
        if (isOppo())
            return OPPO;
        if (isVivo())
            return VIVO;
        if (isMeizu())
            return MEIZU;
        if (isQiku())
            return QIKU;
        if (isHonor())
            return HONOR;
        if (isGoogle())
            return GOOGLE;
        if (isOnePlus())
            return ONEPLUS;
        return UNKOWN;
    }

    public String getBrand() {
        return brand;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        // Gives the display name, such as FLYME for MEIZU and an empty string for UNKOWN.
        return displayName;
    }
}
