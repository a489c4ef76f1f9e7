/*
 * Exposes Android runtime-permission requests and permission checks to the JS engine through
 * XLXEngineBridge. Request methods hand the current activity to PermissionsUtil, and the listener
 * answers the bridge with success or NoPermission. Check methods turn a PermissionsUtil state into
 * an XLXEngineErrType code and send it as a success value. Location and storage also keep a
 * counter and a timestamp in ZJUserStorage, and the request and check methods share them: gps
 * increments kPermissionGPSCount, which checkGpsState reads, and externalStorage writes
 * kPermissionStorageFirstTime and kPermissionStorageCount, which isReadStorage reads, so check
 * results depend on earlier requests.
 */
package com.brirodor.Engine.API;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.Engine.XLXEngineErrType;

import java.util.ArrayList;
import java.util.List;

public class XLXSystemPermissions extends XLXEBaseModule {

    /**
     * Storage key for a time in seconds, rewritten by externalStorage each time an isDaySingle
     * request gets past the 24-hour window; externalStorage and isReadStorage both measure that
     * window from it.
     */
    public static final String kPermissionStorageFirstTime = "kPermissionStorageFirstTime";
    /**
     * Storage key counting denied storage requests, incremented only in externalStorage's
     * onDenied; isReadStorage reports NoPermission once it reaches 2.
     */
    public static final String kPermissionStorageCount = "kPermissionStorageCount";
    /**
     * Storage key counting location prompts answered either way by gps; checkGpsState reads 0 as
     * never asked.
     */
    public static final String kPermissionGPSCount = "kPermissionGPSCount";

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

    @XLXEMethod
    public void album(XLXEngineBridge bridge) {
        // The listener answers the bridge exactly once: null success when granted, NoPermission
        // when denied, and isAll and neverAskAgain are not consulted; camera, contact, microphone
        // and phoneState follow the same pattern.
        PermissionsUtil.requestStoragePermissions(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void camera(XLXEngineBridge bridge) {
        PermissionsUtil.requestCameraPermission(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void checkCameraState(XLXEngineBridge bridge) {
        // State -1 maps to NoPermission, 0 to PermissionNotDetermined and any other value to
        // PermissionOK; every outcome goes out through sendSuccess, so JS receives the code as a
        // result rather than as a rejection.
        int state = PermissionsUtil.checkCameraPermission(bridge.reactContext);
        if (state == -1) {
            bridge.sendSuccess(XLXEngineErrType.NoPermission.getCode());
        } else if (state == 0) {
            bridge.sendSuccess(XLXEngineErrType.PermissionNotDetermined.getCode());
        } else {
            bridge.sendSuccess(XLXEngineErrType.PermissionOK.getCode());
        }
    }

    @XLXEMethod
    public void checkGpsState(XLXEngineBridge bridge) {
        int state = PermissionsUtil.checkLocationPermissionState(bridge.reactContext);
        int count = ZJUserStorage.getInstance().getIntOrDefault(kPermissionGPSCount, 0);
        // On Android, the rationale flag is false again after the user denies with "don't ask
        // again", which lets the first branch separate a permanent refusal from one that can still
        // be asked.
        boolean is = ActivityCompat.shouldShowRequestPermissionRationale(bridge.reactContext.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Examples: state -1, count 2, rationale false gives NoPermission; state -1, count 1,
        // rationale true gives PermissionNotDetermined; state -1 with count 0 also gives
        // PermissionNotDetermined, because the first test needs count above 0.
        if (state == -1 && count > 0 && !is) {
            bridge.sendSuccess(XLXEngineErrType.NoPermission.getCode());
        } else if (state != 1 && (count == 0 || is)) {
            bridge.sendSuccess(XLXEngineErrType.PermissionNotDetermined.getCode());
        } else {
            bridge.sendSuccess(XLXEngineErrType.PermissionOK.getCode());
        }
    }

    @XLXEMethod
    public void checkMicrophoneState(XLXEngineBridge bridge) {
        int state = PermissionsUtil.checkAudioPermission(bridge.reactContext);
        if (state == -1) {
            bridge.sendSuccess(XLXEngineErrType.NoPermission.getCode());
        } else if (state == 0) {
            bridge.sendSuccess(XLXEngineErrType.PermissionNotDetermined.getCode());
        } else {
            bridge.sendSuccess(XLXEngineErrType.PermissionOK.getCode());
        }
    }

    @XLXEMethod
    public void contact(XLXEngineBridge bridge) {
        PermissionsUtil.requestContactsPermission(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void externalStorage(XLXEngineBridge bridge) {
        // Only the read permission is tested; if it is held, the method succeeds without prompting
        // or touching the stored counters.
        boolean isGranted = PermissionsUtil.isPermissionGranted(bridge.reactContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isGranted) {
            bridge.sendSuccess(null);
            return;
        }

        // isDaySingle is optional and defaults to false, and in that case the 24-hour window is
        // skipped entirely.
        boolean isDaySingle = bridge.params.optBoolean("isDaySingle", false);
        if (isDaySingle) {
            long time = System.currentTimeMillis() / 1000;
            long lastTime = ZJUserStorage.getInstance().getLongOrDefault(kPermissionStorageFirstTime, 0);
            // The window is 86400 seconds; with lastTime 1000 and time 50000 the difference of
            // 49000 is inside it, so NoPermission is sent without prompting. A stored 0 means no
            // time has been recorded yet.
            if (lastTime != 0 && time - lastTime < 24 * 60 * 60) {
                bridge.sendError(XLXEngineErrType.NoPermission);
                return;
            }
            // The time is stored before the prompt, so any later isDaySingle call within a day is
            // refused whatever this prompt's outcome.
            ZJUserStorage.getInstance().putLong2(kPermissionStorageFirstTime, time);
        }

        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The count is read before the prompt and captured by the listener, so onDenied stores
        // this snapshot plus one.
        int count = ZJUserStorage.getInstance().getIntOrDefault(kPermissionStorageCount, 0);
        PermissionsUtil.requestPermissionsRequired(XLXEngineData.getInstance().getCurrentActivity(), permissions, new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                // After a grant, loadImeiFromExternal runs on the current activity before success
                // is reported.
                ZJUserStorage.getInstance().loadImeiFromExternal(XLXEngineData.getInstance().getCurrentActivity());
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                ZJUserStorage.getInstance().putInt2(kPermissionStorageCount, count + 1);
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void gps(XLXEngineBridge bridge) {
        // Both outcomes store the snapshot plus one, so checkGpsState can tell that a prompt was
        // answered at least once.
        int count = ZJUserStorage.getInstance().getIntOrDefault(kPermissionGPSCount, 0);
        PermissionsUtil.requestLocationPermissions(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                ZJUserStorage.getInstance().putInt2(kPermissionGPSCount, count + 1);
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                ZJUserStorage.getInstance().putInt2(kPermissionGPSCount, count + 1);
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void isOpenGPS(XLXEngineBridge bridge) {
        // Either provider is enough: Disabled is sent only when both GPS and network location are
        // off.
        LocationManager lm = (LocationManager) bridge.reactContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            bridge.sendSuccess(null);
        } else {
            bridge.sendError(XLXEngineErrType.Disabled);
        }
    }

    @XLXEMethod
    public void isOpenNotification(XLXEngineBridge bridge) {
        boolean isOpen = ZJSystem.isNotificationEnabled(bridge.reactContext);
        if (isOpen) {
            bridge.sendSuccess(null);
        } else {
            bridge.sendError(XLXEngineErrType.NoPermission);
        }
    }

    @XLXEMethod
    public void isReadStorage(XLXEngineBridge bridge) {
        // This check never prompts; it only reports from the permission state and the stored time
        // and counter.
        boolean isGranted = PermissionsUtil.isPermissionGranted(bridge.reactContext, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (isGranted) {
            bridge.sendSuccess(null);
            return;
        }

        long time = System.currentTimeMillis() / 1000;
        long lastTime = ZJUserStorage.getInstance().getLongOrDefault(kPermissionStorageFirstTime, 0);
        // Same 86400-second window as externalStorage: a request recorded within the last day
        // gives NoPermission.
        if (lastTime != 0 && time - lastTime < 24 * 60 * 60) {
            bridge.sendError(XLXEngineErrType.NoPermission);
            return;
        }

        int count = ZJUserStorage.getInstance().getIntOrDefault(kPermissionStorageCount, 0);
        // Outside the window, 2 or more stored denials give NoPermission, and fewer give NoInit,
        // e.g. count 1 sends NoInit.
        if (count >= 2) {
            bridge.sendError(XLXEngineErrType.NoPermission);
        } else {
            bridge.sendError(XLXEngineErrType.NoInit);
        }
    }

    @XLXEMethod
    public void microphone(XLXEngineBridge bridge) {
        PermissionsUtil.requestAudioPermission(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }

    @XLXEMethod
    public void phoneState(XLXEngineBridge bridge) {
        PermissionsUtil.requestPhoneStatePermission(XLXEngineData.getInstance().getCurrentActivity(), new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List grantedPermissions, boolean isAll) {
                bridge.sendSuccess(null);
            }

            @Override
            public void onDenied(List deniedPermissions, boolean neverAskAgain) {
                bridge.sendError(XLXEngineErrType.NoPermission);
            }
        });
    }
}
