/*
 * Registers one React native module, UMMobClickModule, and no view managers, and offers static
 * setup for the analytics SDK. preInit and init both stop quietly when no app key is available.
 * When given null, init also looks the key up in manifest meta-data, then configures the module,
 * reports policy consent as granted and switches to manual page tracking.
 */
package com.meltara.umeng;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XLXUMengPackage implements ReactPackage {
    /**
     * @param reactContext react application context that can be used to create modules
     * @return list of native modules to register with the newly created catalyst instance
     */
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<NativeModule>();

        modules.add(new UMMobClickModule(reactContext));
        return modules;

    }

    public static void init(Context context, String appKey, String channel, String pushSecret){
        // Only null triggers the manifest lookup; an empty string passed in is not replaced and
        // ends the setup below.
        if (appKey == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    // Missing meta-data yields "", and a failed lookup leaves appKey null; either
                    // way the empty check below returns.
                    appKey = appInfo.metaData.getString("UMENG_APPKEY", "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(TextUtils.isEmpty(appKey)) //如果没有读取到友盟设置
            return;

        UMMobClickModule.config(appKey);

        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context,appKey,channel,UMConfigure.DEVICE_TYPE_PHONE,pushSecret);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }

    public static void preInit(Context context, String appKey, String channel) {
        if(TextUtils.isEmpty(appKey)) //如果没有读取到友盟设置
            return;
        // Unlike init, there is no meta-data fallback here, so a null key simply returns above.
        UMConfigure.preInit(context,appKey,channel);
    }


    /**
     * @param reactContext
     * @return a list of view managers that should be registered with {@link UIManagerModule}
     */
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
