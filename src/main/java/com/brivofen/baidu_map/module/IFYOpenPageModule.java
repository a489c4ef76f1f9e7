/*
 * Opens FenceAddActivity from JavaScript to add or edit a circular fence and turns the activity's
 * result into a Promise. openFenceAddPage stores the promise in mFenceAddPagePromise and starts
 * the activity for EDIT_REQUEST_CODE. The activity listener registered in the constructor later
 * matches that request code and either resolves with the fence fields or rejects with "cancel".
 * Only one pending promise is held at a time, so a second call replaces the first.
 */
package com.brivofen.baidu_map.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.brivofen.baidu_map.act.FenceAddActivity;
import com.brivofen.baidu_map.util.IFYLatLngUtil;

public class IFYOpenPageModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext = null;
    /**
     * Set by openFenceAddPage and consumed by the activity listener; null means no page is
     * awaiting a result.
     */
    private Promise mFenceAddPagePromise = null;

    public IFYOpenPageModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Field initializers run before this constructor body, so the listener is already built
        // when it is registered.
        this.reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }


    private ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(activity, requestCode, resultCode, intent);
            // Results with another request code or no pending promise are ignored; another result
            // code rejects.
            if (requestCode != FenceAddActivity.EDIT_REQUEST_CODE || mFenceAddPagePromise == null) {
                return;
            }
            // Only a result code of 1 counts as a saved fence.
            if (resultCode != 1) {
                mFenceAddPagePromise.reject("cancel", "fence page closed without result");
                mFenceAddPagePromise = null;
            } else {
                FenceAddActivity.FenceData fenceData = new FenceAddActivity.FenceData();
                // parseIntent reads the fence fields back from the returned intent, and they are
                // copied one by one into the map JavaScript receives.
                fenceData.parseIntent(intent);
                WritableMap writableMap = Arguments.createMap();
                writableMap.putDouble("latitude", fenceData.latitude);
                writableMap.putDouble("longitude", fenceData.longitude);
                writableMap.putInt("radius", fenceData.radius);
                writableMap.putString("fenceName", fenceData.fenceName);
                writableMap.putBoolean("editMode", fenceData.editMode);
                writableMap.putString("fenceId", fenceData.fenceId);
                mFenceAddPagePromise.resolve(writableMap);
            }
        }
    };

    /**
     * 打开电子围栏添加或者编辑的页面
     *
     * @param data 圆心和半径 , 包括设备坐标
     * @return 圆心和半径. position: {latitude: Number, longitude: Number}
     */
    @ReactMethod
    public void openFenceAddPage(ReadableMap data, Promise promise) {
        // Rejects with "error" right away, so the promise is not left pending when there is no
        // activity to launch from.
        if (getCurrentActivity() == null) {
            promise.reject("error", "activity is null");
            return;
        }
        mFenceAddPagePromise = promise;
        Intent intent = new Intent(reactContext.getCurrentActivity(), FenceAddActivity.class);
        FenceAddActivity.FenceData fenceData = new FenceAddActivity.FenceData();
        // Device position and rotation are optional extras passed in both modes.
        if (data.hasKey("devicePosition")) {
            fenceData.setDeviceLatlng(IFYLatLngUtil.fromReadableMap(data.getMap("devicePosition")));
        }
        if (data.hasKey("deviceRotate")) {
            fenceData.deviceRotate = (float) data.getDouble("deviceRotate");
        }
        // Edit mode needs position, radius and fenceName together, with fenceId optional; if any
        // one is missing, the page opens in add mode with only the device fields.
        if (data.hasKey("position") && data.hasKey("radius") && data.hasKey("fenceName")) {
            fenceData.radius = data.getInt("radius");
            fenceData.fenceName = data.getString("fenceName");
            if (data.hasKey("fenceId")) {
                fenceData.fenceId = data.getString("fenceId");
            }
            fenceData.setLatlng(IFYLatLngUtil.fromReadableMap(data.getMap("position")));
            fenceData.editMode = true;
            fenceData.copyToIntent(intent);
        } else {
            fenceData.editMode = false;
            fenceData.copyToIntent(intent);
        }
        // The request code must match the check in onActivityResult, or the result is ignored.
        getCurrentActivity().startActivityForResult(intent, FenceAddActivity.EDIT_REQUEST_CODE);
    }
}
