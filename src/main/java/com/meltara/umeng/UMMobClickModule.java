package com.meltara.umeng;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * The UMeng analytics module that XLXUMengPackage registers; init hands it the app key before
 * the SDK starts.
 */
public class UMMobClickModule extends ReactContextBaseJavaModule {
    private static String appKey = null;

    public UMMobClickModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void config(String appKey) {
        UMMobClickModule.appKey = appKey;
    }

    @NonNull
    @Override
    public String getName() {
        return "UMMobClick";
    }
}
