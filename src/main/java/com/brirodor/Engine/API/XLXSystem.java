/*
 * Exposes Android device and system features to React Native JavaScript: cell and Wi-Fi scans,
 * call-state and proximity events, settings screens, orientation and system bars, sharing, toasts
 * and X5 web view setup. Methods marked XLXEMethod read a JSON params object from XLXEngineBridge
 * and reply through sendSuccess or sendError, while ReactMethod ones take plain arguments,
 * callbacks or promises, and some of them return their value synchronously. Listeners registered
 * by callMonitor and proximitySensor keep pushing named events through XLXRNEngineManager after
 * the call itself has succeeded. State is shared through the XLXEngineData, AppData and
 * ZJUserStorage instances. useX5Webview installs and pre-initialises X5, which sets
 * XLXEngineData.pendingInit and stores the kUseX5Webview flag that isUseX5Webview reads later.
 */
package com.brirodor.Engine.API;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.ShareUtil;
import com.rallalia.ZJBaseUtils.System.ZJSensorManager;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.rallalia.ZJBaseUtils.ZJPhoto.ZJPhoto;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.reactnativecommunity.webview.RNCWebViewModule;
import com.tencent.smtt.sdk.ProgressListener;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsFramework;
import com.tencent.smtt.sdk.core.dynamicinstall.DynamicInstallManager;
import com.meltara.map.XLXMapRegister;
import com.meltara.push.JPushModule;
import com.brirodor.AppData;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.XLXEMethod;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.Engine.XLXEngineErrType;
import com.brirodor.ads.XLXAdsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * In every XLXEMethod below, each path ends with one sendSuccess or sendError call, so JavaScript
 * gets exactly one reply per request; blocking synchronous ReactMethods run on the JavaScript
 * thread and hand their return value straight back.
 */
public class XLXSystem extends com.brirodor.Engine.API.XLXEBaseModule {

    /**
     * Storage key under which updateAppletVersion saves the applet version string; the key's value
     * is its own name.
     */
    public static final String kAppletVersion = "kAppletVersion";

    /**
     * Entry into initPreTbsX5, called from the onFinished listener in useX5Webview once the
     * dynamic install completes, carrying the same callback the JavaScript caller passed.
     */
    static void startPreTbsX5Init(XLXSystem xlxSystem, Context context, Callback callback) {
        xlxSystem.initPreTbsX5(context, callback);
    }


    //获取列表重的Item项,判断重复数据
    private int getItemPosition(List<ScanResult> list, ScanResult netData) {
        // Linear scan by SSID, so deduplicating n scan results costs up to n squared comparisons;
        // taking the first match is enough because the target list never holds two entries with
        // one SSID.
        for (int i = 0; i < list.size(); i++) {
            final ScanResult data = list.get(i);
            if (netData.SSID.equals(data.SSID)) {
                return i;
            }
        }
        // -1 tells getWiFiListInfo that the SSID is new and must be appended.
        return -1;
    }

    private static int parseCellCode(String code) {
        // Integer.MAX_VALUE is the sentinel that handleCellListInfo tests to drop a cell whose MCC
        // string is null; a non-numeric string makes parseInt throw NumberFormatException up to
        // the caller.
        return code == null ? Integer.MAX_VALUE : Integer.parseInt(code);
    }

    private void initPreTbsX5(Context context, Callback callback) {
        // The boolean passed to onViewInitFinished reports whether the X5 view initialised.
        QbSdk.preInit(context, true, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // Storing the result in pendingInit lets a later useX5Webview call answer at once
                // without installing again.
                XLXEngineData.getInstance().pendingInit = b;
                if (!b) {
                    RNCWebViewModule.isUseX5();
                }
                // The callback receives code 0 and an empty message whatever the outcome; the
                // outcome itself is visible afterwards through isUseX5Webview, which reads the
                // flag stored on the next line.
                callback.invoke(0, "");
                ZJUserStorage.getInstance().putBoolean("kUseX5Webview", b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        });
    }

    /**
     * 接听/挂断监听
     */
    @XLXEMethod
    public void callMonitor(XLXEngineBridge bridge) {
        // optBoolean yields false when enable is absent, so a call without params takes the stop
        // branch.
        boolean enable = bridge.params.optBoolean("enable");
        if (enable) {
            ZJSensorManager.getInstance().setContext(bridge.reactContext);
            // Each state change becomes an XLXSystem.callMonitor event whose type field is the raw
            // integer state from the listener, routed to the callMonitorHandler success handler.
            ZJSensorManager.getInstance().startCallListening(new ZJSensorManager.SensorCallListener() {
                @Override
                public void onCallState(int state) {
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("type", state);
                    XLXRNEngineManager.shared().sendEventMsg("XLXSystem.callMonitor", "callMonitorHandler.onSuccess", "callMonitorHandler.onFail", ret, XLXEngineBridge.XLXECallbackType.Success);
                }
            });
        } else {
            // Without a listener the call states are dropped.
            ZJSensorManager.getInstance().startCallListening(null);
        }
        // Success is reported right after registering, not when a call state arrives; states only
        // come later as events.
        bridge.sendSuccess(null);
    }

    /**
     * 软键盘的配置
     */
    @XLXEMethod
    public void configKeyboard(XLXEngineBridge bridge) {
        // Accepts any params and reports success without changing anything.
        bridge.sendSuccess(null);
    }

    /**
     * Returns whatever the base module provides, exposed synchronously so JavaScript gets the map
     * directly.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    @Override
    public WritableMap constants() {
        return super.constants();
    }


    /**
     * 获取adid
     */
    @ReactMethod
    public void getAdId(Callback callback) {
        String adid = XLXAdsManager.getInstance().getOaid();
        if (callback != null) {
            // A null or empty OAID is replaced by the literal "Unkown" so JavaScript always
            // receives a string; with no callback the value is read and nothing is sent.
            callback.invoke((adid == null || adid.length() <= 0 ? "Unkown" : adid));
        }
    }

    /**
     * 获取小程序下载目录
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppletDownloadDir() {
        // Returns the absolute path of the SmartApp/download entry from ZJFileManager as a
        // synchronous value; getAppletHomeDir does the same for SmartApp/last.
        File file = ZJFileManager.getOrCreateFile("SmartApp/download", true, true);
        return file.getAbsolutePath();
    }

    /**
     * 获取小程序文件存放目录
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAppletHomeDir() {
        File file = ZJFileManager.getOrCreateFile("SmartApp/last", true, true);
        return file.getAbsolutePath();
    }

    @XLXEMethod
    public void getGSMStationListInfo(XLXEngineBridge bridge) {
        // Cell info needs fine location; without it the call ends with NoPermission before
        // TelephonyManager is touched.
        if (ContextCompat.checkSelfPermission(bridge.reactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            bridge.sendError(XLXEngineErrType.NoPermission);
            return;
        }
        TelephonyManager tm = (TelephonyManager) bridge.reactContext.getSystemService(Context.TELEPHONY_SERVICE);
        WritableArray cellList = Arguments.createArray();
        List<CellInfo> cellInfos = tm.getAllCellInfo();
        for (final CellInfo cellInfo : cellInfos) {
            // handleCellListInfo returns null for cells whose MCC is the MAX_VALUE sentinel, and
            // those are left out, so the array can be shorter than the platform list, or empty.
            final WritableMap theCellInfo = handleCellListInfo(cellInfo);
            if (theCellInfo != null) cellList.pushMap(theCellInfo);
        }
        bridge.sendSuccess(cellList);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getPhoneName() {
        ZJPhoneType type = ZJPhoneType.getPhoneType();
        // An UNKOWN phone type falls back to the generic "android"; any other type reports its
        // brand string.
        if (type == ZJPhoneType.UNKOWN) {
            return "android";
        } else {
            return type.getBrand();
        }
    }

    @XLXEMethod
    public void getWiFiInfo(XLXEngineBridge bridge) {
        String name = ZJSystem.getWifiSsid(bridge.reactContext);
        WritableMap wifiInfo = Arguments.createMap();
        // The platform reports "<unknown ssid>" when the name cannot be read, so both that and an
        // empty name leave the map without an ssid key, and JavaScript receives an empty object
        // rather than an error.
        if (name != null && name.length() > 0) {
            if (!"<unknown ssid>".equals(name)) {
                wifiInfo.putString("ssid", name);
            }
        }
        bridge.sendSuccess(wifiInfo);
    }

    @XLXEMethod
    public void getWiFiListInfo(XLXEngineBridge bridge) {
        if (ContextCompat.checkSelfPermission(bridge.reactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            bridge.sendError(XLXEngineErrType.NoPermission);
            return;
        }
        WifiManager mWiFiManager = (WifiManager) bridge.reactContext.getSystemService(Context.WIFI_SERVICE);
        // getScanResults returns the latest scan's results; nothing here starts a new scan.
        List<ScanResult> results = mWiFiManager.getScanResults();
        List<ScanResult> sCanResults = new ArrayList<ScanResult>();
        // Collapses access points sharing an SSID into one entry holding the strongest level, kept
        // where that SSID first appeared; e.g. A at -70, B at -60, A at -50 give A at -50 then B
        // at -60, since -70 < -50 replaces the first A in place.
        for (ScanResult netData : results) {
            int itemPosition = getItemPosition(sCanResults, netData);
            if (itemPosition != -1) {
                final ScanResult results1 = sCanResults.get(itemPosition);
                if (results1.level < netData.level) {
                    // Removing then adding at the same index keeps the order of the other entries
                    // unchanged.
                    sCanResults.remove(itemPosition);
                    sCanResults.add(itemPosition, netData);
                }
            } else {
                sCanResults.add(netData);
            }
        }
        WritableArray wifiList = Arguments.createArray();
        // Each entry carries ssid and level; bssid is added only when non-null, and rssi repeats
        // the level value whenever the SSID is non-null.
        for (int i = 0; i < sCanResults.size(); i++) {
            WritableMap scanResult = Arguments.createMap();
            scanResult.putString("ssid", sCanResults.get(i).SSID);
            scanResult.putInt("level", sCanResults.get(i).level);
            if (sCanResults.get(i).BSSID != null) {
                scanResult.putString("bssid", sCanResults.get(i).BSSID);
            }
            if (sCanResults.get(i).SSID != null) {
                scanResult.putInt("rssi", sCanResults.get(i).level);
            }
            wifiList.pushMap(scanResult);
        }
        bridge.sendSuccess(wifiList);
    }

    /**
     * Chooses getters by CellInfo subclass; TD-SCDMA and NR are only matched from API 29, where
     * those classes exist, and their signal dBm is read only from API 30, where
     * CellInfo.getCellSignalStrength exists, so below that rssi stays 0.
     */
    public WritableMap handleCellListInfo(CellInfo cellInfo) {
        int mNetworkMCC = 0;   // 国家码
        int mNetworkMNC = 0;   // 移动网络码
        int mCellId = 0;
        int mLocationAreaCode = 0;
        int mNetworkASU = 0;
        int api = Build.VERSION.SDK_INT;
        if (api >= 29 && cellInfo instanceof CellInfoTdscdma) {
            CellInfoTdscdma lte = (CellInfoTdscdma) cellInfo;
            // MCC and MNC arrive as strings here, so parseCellCode turns a null MCC into the
            // sentinel that drops the cell.
            mNetworkMCC = parseCellCode(lte.getCellIdentity().getMccString());
            mNetworkMNC = parseCellCode(lte.getCellIdentity().getMncString());
            // The lac key receives getLac and the cid key receives getCid, through the locals
            // mCellId and mLocationAreaCode in that order; GSM and WCDMA below do the same.
            mCellId = lte.getCellIdentity().getLac();
            mLocationAreaCode = lte.getCellIdentity().getCid();
            if (api >= 30) {
                mNetworkASU = cellInfo.getCellSignalStrength().getDbm();
            }
        } else if (api >= 29 && cellInfo instanceof CellInfoNr) {
            CellInfoNr lte = (CellInfoNr) cellInfo;
            mNetworkMCC = parseCellCode(((CellIdentityNr) lte.getCellIdentity()).getMccString());
            mNetworkMNC = parseCellCode(((CellIdentityNr) lte.getCellIdentity()).getMncString());
            // For NR the tracking area code fills the lac key and the physical cell id fills the
            // cid key, matching the LTE branch below.
            mCellId = ((CellIdentityNr) lte.getCellIdentity()).getTac();
            mLocationAreaCode = ((CellIdentityNr) lte.getCellIdentity()).getPci();
            if (api >= 30) {
                mNetworkASU = cellInfo.getCellSignalStrength().getDbm();
            }
        } else {
            // Older cell types expose MCC and MNC as ints, so they skip parseCellCode and pass the
            // platform values straight through.
            if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) cellInfo;
                mNetworkMCC = gsm.getCellIdentity().getMcc();
                mNetworkMNC = gsm.getCellIdentity().getMnc();
                mCellId = gsm.getCellIdentity().getLac();
                mLocationAreaCode = gsm.getCellIdentity().getCid();
                mNetworkASU = gsm.getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) cellInfo;
                mNetworkMCC = lte.getCellIdentity().getMcc();
                mNetworkMNC = lte.getCellIdentity().getMnc();
                mCellId = lte.getCellIdentity().getTac();
                mLocationAreaCode = lte.getCellIdentity().getPci();
                mNetworkASU = lte.getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma lte = (CellInfoWcdma) cellInfo;
                mNetworkMCC = lte.getCellIdentity().getMcc();
                mNetworkMNC = lte.getCellIdentity().getMnc();
                mCellId = lte.getCellIdentity().getLac();
                mLocationAreaCode = lte.getCellIdentity().getCid();
                mNetworkASU = lte.getCellSignalStrength().getDbm();
            } else if (cellInfo instanceof CellInfoCdma) {
                // CDMA has no MCC getter, so mcc stays 0 and the cell is always kept; system id,
                // network id and base station id fill mnc, lac and cid.
                CellInfoCdma lte = (CellInfoCdma) cellInfo;
                mNetworkMNC = lte.getCellIdentity().getSystemId();
                mCellId = lte.getCellIdentity().getNetworkId();
                mLocationAreaCode = lte.getCellIdentity().getBasestationId();
                mNetworkASU = lte.getCellSignalStrength().getDbm();
            }
        }

        // Only a MAX_VALUE MCC drops a cell; a CellInfo of any unmatched subclass falls through
        // with every field 0 and is still returned.
        if (mNetworkMCC == Integer.MAX_VALUE) {
            return null;
        }
        WritableMap cellData = Arguments.createMap();
        cellData.putInt("mcc", mNetworkMCC);
        cellData.putInt("mnc", mNetworkMNC);
        cellData.putInt("lac", mCellId);
        cellData.putInt("cid", mLocationAreaCode);
        cellData.putInt("rssi", mNetworkASU);
        return cellData;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isUseX5Webview() {
        // Reads the flag written by initPreTbsX5; until a pre-init has stored it, the answer is
        // false.
        boolean useX5 = ZJUserStorage.getInstance().getBooleanOrDefault("kUseX5Webview", false);
        return useX5;
    }

    /**
     * 系统权限
     */
    @XLXEMethod
    public void openAppSettings(XLXEngineBridge bridge) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app makes the settings screen open on its own details page,
        // where its permissions can be changed.
        Uri uri = Uri.fromParts("package", bridge.reactContext.getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK lets the intent start from a context that is not an Activity; the other
        // settings openers set it for the same reason.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLXEngineData.getInstance().startActivity(intent);
        bridge.sendSuccess(null);
    }

    /**
     * 打开通知权限设置
     */
    @XLXEMethod
    public void openNotiSetting(XLXEngineBridge bridge) {
        ZJSystem.openNotificationSettings(bridge.reactContext);
        bridge.sendSuccess(null);
    }

    /**
     * 打开系统设置界面
     */
    @XLXEMethod
    public void openSettings(XLXEngineBridge bridge) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLXEngineData.getInstance().startActivity(intent);
        bridge.sendSuccess(null);
    }

    /**
     * 跳转外链页面
     */
    @ReactMethod
    public void openURL(String url, Promise promise) {
        // Null or empty URLs reject with code -1; the promise is optional, so a null promise makes
        // the call silent.
        if (url == null || url.length() == 0) {
            if (promise != null) {
                promise.reject("-1", "Url is invalid");
            }
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            if (promise != null) {
                promise.reject("-1", "Url is invalid");
            }
            return;
        }
        // The system picks an app by URI scheme; the promise resolves right after startActivity
        // returns, so success means the intent was handed off, not that a page loaded.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLXEngineData.getInstance().startActivity(intent);
        if (promise != null) {
            promise.resolve(Arguments.createMap());
        }
    }

    /**
     * 打开系统wifi设置界面
     */
    @XLXEMethod
    public void openWiFiPage(XLXEngineBridge bridge) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XLXEngineData.getInstance().startActivity(intent);
        bridge.sendSuccess(null);
    }

    /**
     * 接近/远离屏幕监听
     */
    @XLXEMethod
    public void proximitySensor(XLXEngineBridge bridge) {
        // Absent enable reads as false, which turns the sensor off.
        boolean enable = bridge.params.optBoolean("enable");
        if (enable) {
            ZJSensorManager.getInstance().setContext(bridge.reactContext);
            ZJSensorManager.getInstance().enableProximity(true, new ZJSensorManager.SensorProximityListener() {
                @Override
                public void onProximityChanged(Boolean active) {
                    Map<String, Object> ret = new HashMap<>();
                    ret.put("enable", active);
                    // Each change is sent as an XLXSystem.proximitySensor event whose enable field
                    // holds the active flag from the listener.
                    XLXRNEngineManager.shared().sendEventMsg("XLXSystem.proximitySensor", "proximitySensorHandler.onSuccess", "proximitySensorHandler.onFail", ret, XLXEngineBridge.XLXECallbackType.Success);
                }
            });
        } else {
            ZJSensorManager.getInstance().disableProximity();
        }
        bridge.sendSuccess(null);
    }

    /**
     * 设置返回键是否可用
     */
    @XLXEMethod
    public void setBackKeyInvalid(XLXEngineBridge bridge) {
        boolean enable = bridge.params.optBoolean("enable");
        // The enable flag is written to XLXEngineData.sdkReady as it stands; a missing flag stores
        // false.
        XLXEngineData.getInstance().sdkReady = enable;
        bridge.sendSuccess(null);
    }

    /**
     * 设置屏幕亮度常亮
     */
    @XLXEMethod
    public void setScreenBrightOn(XLXEngineBridge bridge) {
        boolean screenOn = bridge.params.optBoolean("enable");
        // Applies the flag to whichever Activity is current; with no enable param the flag is
        // false.
        ZJSystem.setScreenOn(bridge.reactContext.getCurrentActivity(), screenOn);
        bridge.sendSuccess(null);
    }

    /**
     * 设置横竖屏
     */
    @XLXEMethod
    public void setScreenLandscape(XLXEngineBridge bridge) {
        // Requires a current Activity; each option below is applied only if its key is present, so
        // omitted keys leave that setting unchanged.
        final Activity activity = bridge.reactContext.getCurrentActivity();
        final View decorView = activity.getWindow().getDecorView();

        if (bridge.params.has("enable")) {
            //横竖屏
            if (bridge.params.optBoolean("enable")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // -1 means no visibility flag was requested; later steps OR their bits into it, treating
        // -1 as 0, and flags are applied only if the final value is 0 or more.
        int systemUIVisibility = -1;

        //全面屏
        if (bridge.params.has("fullShortEdges")) {
            if (bridge.params.optBoolean("fullShortEdges")) {
                // This replaces the value outright because it is the first step that can set it,
                // so it is still -1 here.
                systemUIVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // With fullShortEdges false on API 28 and up, the window is set to lay out into
                // the short-edge display cutout; the attributes are changed here and written back
                // on the UI thread, where window updates must happen.
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getWindow().setAttributes(attributes);
                        }
                    });
                }
            }
        }

        //隐藏状态栏
        if (bridge.params.has("hideStatusBar")) {
            boolean hideStatusBar = bridge.params.optBoolean("hideStatusBar");
            // Example: fullShortEdges true and hideStatusBar true give LAYOUT_FULLSCREEN |
            // FULLSCREEN; hideStatusBar false on its own gives 0, which is still applied and
            // resets the visibility flags.
            int hiddenSystemUiVisibility = (systemUIVisibility < 0 ? 0 : systemUIVisibility) | (hideStatusBar ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
            systemUIVisibility = hiddenSystemUiVisibility;
        }

        //隐藏底部虚拟按键
        if (bridge.params.has("hideTouchBar")) {
            boolean hideTouchBar = bridge.params.optBoolean("hideTouchBar");
            // Hiding navigation adds IMMERSIVE_STICKY so a swipe shows the bars only briefly
            // before they hide again.
            int hiddenSystemUiVisibility = (systemUIVisibility < 0 ? 0 : systemUIVisibility) | (hideTouchBar ? (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) : 0);
            systemUIVisibility = hiddenSystemUiVisibility;
        }

        if (systemUIVisibility >= 0) {
            // Copied into a final local because the Runnable can capture only effectively final
            // variables.
            final int finalSystemUIVisibility = systemUIVisibility;
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    decorView.setSystemUiVisibility(finalSystemUIVisibility);
                }
            });
        }
        // Success is sent without waiting for the queued UI-thread work to run.
        bridge.sendSuccess(null);

    }

    /**
     * 小程序的配置
     */
    @XLXEMethod
    public void setupConfig(XLXEngineBridge bridge) {
        //主题色
        if (bridge.params.has("mainColor")) {
            // Each key is copied only if present, so a partial config leaves the other AppData
            // fields untouched.
            AppData.getInstance().themeColor = bridge.params.optString("mainColor");
        }
        //主要背景色
        if (bridge.params.has("btnBg")) {
            AppData.getInstance().accentColor = bridge.params.optString("btnBg");
        }
        //语言
        if (bridge.params.has("language")) {
            AppData.getInstance().language = bridge.params.optString("language", "zh");
            // The map register's language is kept in step with the value just stored in AppData.
            XLXMapRegister.getInstance().language = AppData.getInstance().language;
        }
        if (bridge.params.has("isTopViewClt")) {
            // isTopViewClt is stored into AppData.debugMode, falling back to false if the value
            // cannot be read as a boolean.
            AppData.getInstance().debugMode = bridge.params.optBoolean("isTopViewClt", false);
        }
        bridge.sendSuccess(null);
    }

    /**
     * 分享
     */
    @XLXEMethod
    public void share(XLXEngineBridge bridge) {
        int type = bridge.params.optInt("type", 0);
        String description = bridge.params.optString("title", "");
        String url = bridge.params.optString("url");
        Log.i("Share", "Share: " + url);
        // url is required even when images are supplied; optString gives an empty string for a
        // missing key, which also ends here with ParaMissing.
        if (url == null || url.length() == 0) {
            bridge.sendError(XLXEngineErrType.ParaMissing);
            return;
        }

        //将图片数据转化成URI
        String shareImageDir = ZJFileManager.cachePath + "/.XLXShare/";
        JSONArray images = null;
        try {
            // getJSONArray throws when images is absent or not an array, leaving images null so
            // the call falls through to URL sharing.
            images = bridge.params.getJSONArray("images");
        } catch (JSONException e) {
            // images为可选参数
        }

        if (images != null && images.length() > 0) {
            if (shareImageDir != null) {
                // Clears files from an earlier share before new ones are written under the same
                // index-based names.
                ZJFileManager.deleteFile(shareImageDir);
            }
            ArrayList<Uri> imageUrls = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                String bas64 = images.optString(i);
                if (bas64 != null) {
                    Bitmap bitmap = ZJFileManager.base64ToBitmap(bridge.reactContext.getCurrentActivity(), bas64);
                    if (bitmap != null) {
                        // Files are named by array index, e.g. images[2] becomes 2.jpg; entries
                        // that fail to decode or save are skipped without an error.
                        Uri imageUrl = ZJPhoto.getInstance().saveBitmap(bitmap, shareImageDir + i + ".jpg");
                        if (imageUrl != null) {
                            imageUrls.add(imageUrl);
                        }
                    }
                }
            }
            // The call fails with OperateFailed only when no image was saved; a partial set is
            // shared as it is.
            if (imageUrls.size() > 0) {
                ShareUtil.shareImages(bridge.reactContext.getCurrentActivity(), imageUrls, description);
            } else {
                bridge.sendError(XLXEngineErrType.OperateFailed);
                return;
            }
            bridge.sendSuccess(null);
            return;
        }

        // The prefix test covers both http and https; such URLs are shared as text with the title
        // as description.
        if (url.startsWith("http")) {
            //网络分享
            ShareUtil.shareText(bridge.reactContext.getCurrentActivity(), url, description);
            bridge.sendSuccess(null);
        } else {
            //本地分享
            File targetFile = new File(url);
            // Anything else is treated as a local path; a missing file or a directory ends with
            // FileNoExist.
            if (targetFile.exists() && targetFile.isFile()) {
                //本地文件分享
                Uri fileUri;
                try {
                    String authority = ZJSystem.getFileProviderAuthority(bridge.reactContext);
                    // FileProvider builds a content URI that other apps can read; when it throws,
                    // for example because the authority does not cover this path, the error is
                    // reported as ClosePermission.
                    fileUri = FileProvider.getUriForFile(bridge.reactContext, authority, targetFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    bridge.sendError(XLXEngineErrType.ClosePermission);
                    return;
                }
                // Type is chosen by a case-sensitive suffix: .mp4 as video, .jpg or .png as image;
                // e.g. photo.JPG ends with OperateFailed.
                if (url.endsWith(".mp4")) {
                    ShareUtil.shareVideo(bridge.reactContext.getCurrentActivity(), fileUri, description);
                } else if (url.endsWith(".jpg") || url.endsWith(".png")) {
                    ShareUtil.shareImage(bridge.reactContext.getCurrentActivity(), fileUri, description);
                } else {
                    bridge.sendError(XLXEngineErrType.OperateFailed);
                    return;
                }
                bridge.sendSuccess(null);
            } else {
                bridge.sendError(XLXEngineErrType.FileNoExist);
            }
        }
    }

    /**************测试*********************/

    /**
     * 获取渠道号和极光推送的极光id
     */
    @XLXEMethod
    public void testInfo(XLXEngineBridge bridge) {
        WritableMap retInfo = Arguments.createMap();
        // The channel is returned under the key testErrStr, empty when unset.
        String channel = AppData.getInstance().channel != null ? AppData.getInstance().channel : "";
        retInfo.putString("testErrStr", channel);
        String jpushRegId = JPushModule.jpushRegID != null ? JPushModule.jpushRegID : "";
        retInfo.putString("jpushRegId", jpushRegId);
        // jpushAlias is "1" when an alias exists, otherwise JPushModule's errCode as a string.
        if (JPushModule.jpushAlias != null && JPushModule.jpushAlias.length() > 0) {
            retInfo.putString("jpushAlias", "1");
        } else {
            retInfo.putString("jpushAlias", String.valueOf(JPushModule.errCode));
        }
        bridge.sendSuccess(retInfo);
    }

    /************** 其他工具模块 *********************/
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean toast(String str, int duration) {
        // Null or empty text shows nothing and returns false.
        if (str == null || str.length() == 0) {
            return false;
        }
        // Any duration other than Toast.LENGTH_LONG becomes LENGTH_SHORT, e.g. 5000 gives a short
        // toast.
        Toast.makeText(XLXEngineData.getInstance().getContext(), str, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        return true;
    }

    /************** x5 *********************/

    /**
     * 记录小程序版本
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void updateAppletVersion(String version) {
        // A missing version is stored as "0", so readers always find a value under kAppletVersion.
        if (version == null || version.length() == 0) {
            version = "0";
        }
        ZJUserStorage.getInstance().putString2(kAppletVersion, version);
    }

    /**
     * x5
     */
    @ReactMethod
    @SuppressWarnings("deprecation")
    public void useX5Webview(Callback callback) {
        // Marks X5 for use on the web view module first; if a previous pre-init succeeded, the
        // callback gets 0 at once and no install runs.
        RNCWebViewModule.useX5();
        if (XLXEngineData.getInstance().pendingInit) {
            callback.invoke(0, "");
            return;
        }

        // Otherwise the TBS framework is set up from the engine context, allowed to download
        // without Wi-Fi, and given loader settings before the dynamic install starts.
        final Context context = XLXEngineData.getInstance().getContext();
        TbsFramework.setUp(context);
        QbSdk.enableX5WithoutRestart();
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        //初始化引擎管理器并注册进度监听
        DynamicInstallManager manager = new DynamicInstallManager(context);
        // Results reach JavaScript only through this listener: onFailed passes the SDK's error
        // code and text to the callback, and onFinished moves on to pre-init, which answers with
        // 0.
        manager.registerListener(new ProgressListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed(int errorCode, String info) {
                RNCWebViewModule.isUseX5();
                callback.invoke(errorCode, info);

            }

            @Override
            public void onFinished() {
                startPreTbsX5Init(XLXSystem.this, context, callback);
            }
        });
        // The callback is invoked from the listener, never directly by this method after the
        // install is started.
        manager.startInstall();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String webviewVersion() {
        // Reads AppData.webViewVersion synchronously.
        return AppData.getInstance().webViewVersion;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String exitApp() {
        return "";
    }
}
