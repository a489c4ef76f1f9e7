/*
 * Guesses whether the app runs on an emulator by testing Build constants and the SIM country code
 * in a fixed order, returning true at the first match and false only when none matches. The checks
 * are plain string tests, so a device whose build strings contain these markers is also reported
 * as an emulator.
 */
package com.rallalia.ZJBaseUtils.System;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class RomUtils
{
	/**
	 * context may be null; then the SIM check is skipped and only the Build fields decide.
	 */
	public static boolean isEmulator(Context context)
	{
        // 1. 检测常见emulator标志
        String brand = Build.BRAND;
        if (brand.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        {
            return true;
        }
        if (brand.startsWith("google") && Build.DEVICE.startsWith("generic_x86"))
        {
            return true;
        }

        String product = Build.PRODUCT;
        if ("google_sdk".equals(product) || (product.contains("_x86") && product.contains("sdk")))
        {
            return true;
        }

        // 2. 检测国家（模拟器启动时SimCountry为chs）
        try
        {
            if (context != null)
            {
                // Any exception from the telephony lookup, including a null manager, is caught and
                // detection continues with the fingerprint checks.
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                if ("chs".equals(tm.getSimCountryIso()))
                {
                    return true;
                }
            }
        }
        catch (Exception ignore)
        {
            // 忽略异常，继续检测
        }

        // 3. 检测Build.FINGERPRINT或常见模拟器关键词
        String fingerprint = Build.FINGERPRINT;
        // toLowerCase makes the vbox and test-keys matches case-insensitive, while the sdk_google
        // prefix test stays case-sensitive.
        if (fingerprint.startsWith("generic/sdk_google") ||
            fingerprint.toLowerCase().contains("vbox") ||
            fingerprint.toLowerCase().contains("test-keys"))
        {
            return true;
        }

        // 4. 通过Build.MODEL简单识别
        String model = Build.MODEL;
        if (model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for x86"))
        {
            return true;
        }

        // 以上都没命中，可能不是模拟器
        return false;
	}
}
