/*
 * Application entry point for a React Native app that chooses which JS bundle to load and starts
 * its native SDKs in two stages. In the main process, onCreate sets up storage, config, crash-loop
 * detection, push, analytics pre-init, and the network and app-state listeners. SDK work that
 * needs user agreement waits for confirmAgreement, which runs once per process and replays itself
 * on later launches from a persisted flag. The React host loads a downloaded bundle: it merges a
 * pending update, drops stale ones and rolls back after a crash loop. Network and
 * foreground/background callbacks retry map and push setup and forward state to JS.
 */
package com.brirodor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.Net.ReachabilityManager;
import com.rallalia.ZJBaseUtils.Permissions.PermissionsUtil;
import com.rallalia.ZJBaseUtils.System.ZJCrashMonitor;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.rallalia.rn.RNMediaPlayerPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;
import com.brivofen.libcommon.IFYCommonPackage;
import com.brivofen.libdownload.IFYDownloadPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.meltara.appconfig.AppConfig;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.XLXMapViewPackage;
import com.meltara.push.JPushModule;
import com.meltara.push.JPushPackage;
import com.meltara.push.XLXPushManager;
import com.meltara.push.common.JLogger;
import com.meltara.timeline.XLXTimelinePackage;
import com.meltara.umeng.XLXUMengPackage;
import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.Imp.XLXUserImp;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.RN.XLXRNEngineManagerPackage;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.ads.Default.XLXAdModulePackage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends MultiDexApplication implements ReactApplication, XLXUserImp, ReachabilityManager.NetworkCallback, ZJAppStateHelper.AppStateChangeListener {
    /**
     * Makes confirmAgreement run its setup once per process; also gates the network retries and
     * the foreground permission prompt.
     */
    private boolean agreementConfirmed = false;
    /**
     * Set only in the main process's onCreate, so it stays null in other processes.
     */
    private static MainApplication instance;
    /**
     * Crash-loop result from onCreate; getJSBundleFile reads it and clears it, so it triggers at
     * most one rollback per process.
     */
    private boolean crashMonitorStarted = false;
    /**
     * Stops overlapping JPush registrations; the callback clears it only when no token came back,
     * so a later network change can retry.
     */
    private boolean jpushRegistering = false;
    /**
     * Created in onCreate only in the main process; the SDK init paths and app-state callbacks
     * dereference it.
     */
    public ConfigSDK configSdk = null;

    private final ReactNativeHost reactNativeHost =
        new DefaultReactNativeHost(this) {
        // Uses three directories: app holds the active bundle, last holds a pending download and
        // backup holds the previous app contents. A pending bundle is merged first. Otherwise a
        // stale stored version deletes app, or a detected crash loop restores backup. Whatever
        // bundle file remains in app is returned.
        @Override
        protected String getJSBundleFile() {
            File appletPath = ZJFileManager.getOrCreateFile("SmartApp/app",true,true);
            File tempPath = ZJFileManager.getOrCreateFile("SmartApp/last",true,true);
            File tempBackup = ZJFileManager.getOrCreateFile("SmartApp/backup",true,false);
            File appledBundle = new File(appletPath.getAbsolutePath().concat("/index.android.bundle"));
            File tempBundle = new File(tempPath.getAbsolutePath().concat("/index.android.bundle"));

            // 合并新的Bundle包
            if (tempBundle.exists()){
                // Copy the current app contents to backup before overwriting, so a later crash
                // loop has something to restore.
                ZJFileManager.copyDirectory(appletPath.getAbsolutePath(),tempBackup.getAbsolutePath());
                appledBundle.delete();
                tempBundle.renameTo(appledBundle);
                // Names handed to moveDirectoryContents; the Android bundle itself has already
                // been renamed into place above.
                ArrayList<String> noChecks = new ArrayList<>();
                noChecks.add("index.ios.bundle");
                noChecks.add("index.android.bundle");
                noChecks.add(".DS_Store");
                ZJFileManager.moveDirectoryContents(tempPath.getAbsolutePath(),appletPath.getAbsolutePath(),true, noChecks);
                ZJFileManager.deleteFile(tempPath.getAbsolutePath());
                // "0" fails the > 0 test below, so later launches with no pending bundle skip the
                // stale-version delete and go straight to the rollback check.
                ZJUserStorage.getInstance().putString2("kAppletVersion","0");
            }else {
                // A stored value that is not an integer makes parseInt throw NumberFormatException
                // here.
                int appletVersion = Integer.parseInt(ZJUserStorage.getInstance().getStringOrDefault("kAppletVersion","0"));
                // Example: a stored "2600000" deletes app and the packaged bundle loads; "0" or
                // any value of 2609011 and up takes the rollback path.
                if (appletVersion > 0 && appletVersion < 2609011){
                    // 由低版本升级，之前版本号不一致的不再使用
                    ZJFileManager.deleteFile(appletPath.getAbsolutePath());
                }else {
                    // 回滚版本
                    if (crashMonitorStarted) {
                        // Cleared first so a second bundle lookup in the same process does not
                        // roll back again.
                        crashMonitorStarted = false;
                        ZJFileManager.deleteFile(appletPath.getAbsolutePath());
                        if (tempBackup.exists()){
                            ZJFileManager.moveDirectoryContents(tempBackup.getAbsolutePath(),appletPath.getAbsolutePath(),true, new ArrayList<String>());
                            ZJFileManager.deleteFile(tempBackup.getAbsolutePath());
                        }
                        // Resetting the count lets the restored bundle start crash-loop detection
                        // from zero.
                        ZJCrashMonitor.getInstance().clearCrashCount();
                    }
                }
            }

            // If the steps above removed or never produced the file, fall back to the host's
            // default bundle.
            if (appledBundle.exists() && appledBundle.isFile()) {
                // 返回本地资源文件
                return appledBundle.getAbsolutePath();
            }
            return super.getJSBundleFile();
        }

        // Hand-registered packages are appended to the autolinked PackageList.
        @Override
        protected List<ReactPackage> getPackages() {
            @SuppressWarnings("UnnecessaryLocalVariable")
            List<ReactPackage> packages = new PackageList(this).getPackages();
            packages.add(new XLXRNEngineManagerPackage());
            packages.add(new XLXMapViewPackage());
            packages.add(new IFYDownloadPackage());
            packages.add(new XLXUMengPackage());
            packages.add(new IFYCommonPackage());
            packages.add(new JPushPackage());
            packages.add(new XLXAdModulePackage());
            packages.add(new RNMediaPlayerPackage());
            packages.add(new XLXTimelinePackage());
            return packages;
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        // With developer support off, the bundle comes from getJSBundleFile, never from a dev
        // server.
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected Boolean isHermesEnabled() {
            return Boolean.TRUE;
        }

        @Override
        protected boolean isNewArchEnabled() {
            return false;
        }
    };

    /**
     * The synchronized check-and-set lets only one caller start registration, for example the
     * agreement thread racing a network callback. A non-empty token is stored in
     * JPushModule.jpushRegID, which onNetworkChanged checks for null. The ring channel is set up
     * either way. requestPermission runs right after registerToken returns, without waiting for
     * the callback.
     */
    private void registerJPush(Context context){
        synchronized (this) {
            if (jpushRegistering){
                return;
            }
            jpushRegistering = true;
        }
        // 初始化极光推送相关配置
        JPushModule.init(context);
        JCollectionAuth.setAuth(context, true);
        JPushUPSManager.registerToken(context, ZJSystem.getMetaData(context,"JPUSH_APPKEY"), null, null, new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                JLogger.d("registerToken: " + tokenResult.getToken() + " code: " + tokenResult.getReturnCode());
                if (tokenResult.getToken() != null && tokenResult.getToken().length() > 0) {
                    JPushModule.jpushRegID = tokenResult.getToken();
                } else {
                    jpushRegistering = false;
                }

                JPushModule.initRingChannel(context,"jingbao1");
            }
        });
        JPushInterface.requestPermission(context);
    }

    public static MainApplication getInstance(){
        return instance;
    }

    private void requestNotificationPermission(){
        // Timestamps are in seconds. Example: last 1000, now 50000, difference 49000 < 86400, so
        // return. A first run reads 0 and goes on.
        long lastTimestamp = ZJUserStorage.getInstance().getLongOrDefault("kPermissionMainFirstTime",0L);
        long currentTimestamp = new Date().getTime()/1000;
        if (currentTimestamp - lastTimestamp < 3600 *24){
            return;
        }
        // Needs a live activity to show the prompt; with none, nothing is stored and a later call
        // can try again.
        Activity currentActivity = XLXEngineData.getInstance().getCurrentActivity();
        if (currentActivity == null){
            return;
        }
        // Saved before asking, so a denial also starts the 24-hour wait. Below Android 13 nothing
        // is requested, but the timestamp is still written once an activity exists.
        ZJUserStorage.getInstance().putLong2("kPermissionMainFirstTime",currentTimestamp);
        ArrayList<String> reqList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            reqList.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if(reqList.size() == 0){
            return;
        }
        PermissionsUtil.requestPermissionsRequired(currentActivity, reqList, new PermissionsUtil.RequestPermissionLisener() {
            @Override
            public void onGranted(List<String> granted, boolean isAll) {

            }

            @Override
            public void onDenied(List<String> denied, boolean forever) {

            }
        });
    }

    /**
     * The map channel comes from the APP_PROJECT_ID manifest meta-data and is set before initMap.
     */
    private void registerMap(Context context){
        XLXMapRegister.getInstance().setChannel(ZJSystem.getMetaData(context,"APP_PROJECT_ID"));
        XLXMapRegister.getInstance().initMap(context);
    }

    /**
     * Runs on the UI thread (see confirmAgreement), after the persisted agreement, in this order:
     * permission prompt, WeChat init, map, then configSdk.
     */
    private void initSdks(){
        requestNotificationPermission();
        XLXUser.initWXSDK(this);
        registerMap(this);
        configSdk.initSdk();
    }

    /**
     * A null context does nothing. Crash data uploads only from the main process, or when the
     * process name cannot be read.
     */
    public void initCrashReport(Context context) {
        if (context != null) {
            // 获取包名
            String pkgName = context.getPackageName();
            // 获取进程名字
            String processName = ZJSystem.getProcessName(context, Process.myPid());

            // 创建策略对象
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);

            // 设置上报进程，如果上报进程不是主进程则不会写入本地 Extra Data，因此不会被上报。这么设置可以获得更好的性能，
            // 如果期望应用退到后台后也可以获得 ANR 或 Native Crash 等异常数据，可以去掉这个设置。
            strategy.setUploadProcess(processName == null || processName.equals(pkgName));

            // 设置渠道
            strategy.setAppChannel("DemoChannel");

            // 获取版本号
            String version = "2.6.7_" + String.valueOf(2609011);
            strategy.setAppVersion(version);
            CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        }
    }

    /**
     * The first call saves the flag, then starts crash reporting, push, analytics, UI-thread SDK
     * init and a background JPush registration, and replies to the bridge. Later calls only reply.
     * onCreate calls this with a null bridge when agreement was saved earlier.
     */
    @Override
    public void confirmAgreement(XLXEngineBridge engineBridge){
        if (agreementConfirmed){
            if (engineBridge != null){
                engineBridge.sendSuccess(null);
            }
            return;
        }
        // Set before any work, so a re-entrant call just replies.
        agreementConfirmed = true;
        ZJUserStorage.getInstance().putBoolean2("kConfirmAgreement",agreementConfirmed);

        initCrashReport(this);

        XLXPushManager.shared(this).register();

        XLXUMengPackage.init(this, AppConfig.getInstance().getProductConfig().site,AppConfig.getInstance().getProductConfig().umengChannel,null);

        // initSdks must run on the UI thread; from any other thread it is posted there.
        if (UiThreadUtil.isOnUiThread()){
            initSdks();
        }else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initSdks();
                }
            });
        }


        Context app = this;
        // configSdk.onStop runs once registerJPush has started registration, not once the token
        // callback has fired.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                registerJPush(app);
                configSdk.onStop();
            }
        });
        initThread.start();

        // Success is sent without waiting for the posted UI work or the background thread.
        if (engineBridge != null){
            engineBridge.sendSuccess(null);
        }
    }


    /**
     * Runs in every process. On Android 9+, each non-main process gets its own WebView
     * data-directory suffix, because processes may not share one. Everything after the
     * main-process check runs only in the main process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            String packageName = getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        if (!ZJSystem.isMainProcess(this)){
            return;
        }

        // 加载共享库
        System.loadLibrary("c++_shared");

        // SoLoader starts after the shared C++ runtime is loaded.
        SoLoader.init(this, false);

        // An empty VmPolicy replaces any earlier one, so no VM violations are detected.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;

        // Configured before getProductConfig is read below and in confirmAgreement.
        AppConfig.getInstance().configure(ZJSystem.getMetaData(getApplicationContext(),"APP_PROJECT_ID"), ZJSystem.getMetaData(getApplicationContext(),"APP_SERVER_SITE"));

        // Storage must be ready before the crash-loop check, the agreement flag and any later
        // bundle lookup read it.
        ZJUserStorage.getInstance().init(this.getApplicationContext());

        AppData.getInstance().initWithContext(this.getApplicationContext());

        ZJFileManager.init(this.getApplicationContext(), com.torbetra.app.R.raw.class, com.torbetra.app.R.drawable.class, com.torbetra.app.R.mipmap.class);

        // The result is read later by getJSBundleFile, when the React host first loads the bundle.
        crashMonitorStarted = ZJCrashMonitor.getInstance().isCrashLoop(this,8f,1);

        configSdk = new ConfigSDK(this);

        // Registers this object as the XLXUserImp delegate, which lets the engine reach
        // confirmAgreement.
        XLXEngineData.getInstance().registerDelegate(this);

        JPushModule.registerActivityLifecycle(this);

        XLXUMengPackage.preInit(this,AppConfig.getInstance().getProductConfig().site,AppConfig.getInstance().getProductConfig().umengChannel);

        ReachabilityManager.getInstance().setCallback(this);
        ReachabilityManager.getInstance().register(this.getApplicationContext());

        // Passes true only when the APP_SERVER_SITE meta-data integer equals 1.
        XLXPushManager.shared().init(getApplicationContext(), ZJSystem.getMetaDataInt(getApplicationContext(),"APP_SERVER_SITE") == 1 ? true : false);

        RNMediaPlayerPackage.initAppState(this);

        ZJAppStateHelper.register(this,this);

        boolean confirmAgreement = ZJUserStorage.getInstance().getBooleanOrDefault("kConfirmAgreement",false);
        if (confirmAgreement){
            confirmAgreement(null);
        }

        // Ads preload runs whether or not agreement has been confirmed.
        configSdk.preloadAds();
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onNetworkChanged(Boolean isAvailable, int networkType) {
        // Retries only after agreement, so SDKs are never started early from a network event.
        if (isAvailable && agreementConfirmed){
           // Map setup is retried when permissionState is negative. Availability is checked again
           // on the UI thread because the network may drop before the runnable runs.
           if (XLXMapRegister.getInstance().permissionState < 0){
               Context app = this;
               UiThreadUtil.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       if (ReachabilityManager.getInstance().isAvailable()) {
                           XLXMapRegister.getInstance().initBaiduMap(app);
                       }
                   }
               });
           }

           // No token yet, so try again; jpushRegistering stops a duplicate while one is still
           // pending.
           if (JPushModule.jpushRegID == null){
               registerJPush(this);
           }
        }
        // JS gets the network type on every change, whatever the availability or agreement state.
        Map<String,Object> params = new HashMap<>();
        params.put("status",networkType);
        XLXRNEngineManager.shared().sendEventMsg("XLXSystem.netStatusChange","netStatusChangeHandler.onSuccess","netStatusChangeHandler.onFail",params, XLXEngineBridge.XLXECallbackType.Success);
    }

    @Override
    public void onAppIntoBackGround() {
        // The pause time is recorded before the background state is queued to JS.
        configSdk.recordPauseTime();
        JSONObject jsonRoute = new JSONObject();
        try {
            jsonRoute.put("name","AppState");
            jsonRoute.put("state","background");
        } catch (JSONException e) {
            // JSONObject.put with a string key and string value does not throw, so this wrap is
            // not reached in practice.
            throw new RuntimeException(e);
        }
        XLXUser.sendQueueMsg(XLXUser.UserQueueMsgType.System,jsonRoute);
    }

    @Override
    public void onAppIntoForeground() {
        // Mirrors onAppIntoBackGround: configSdk resumes first, then the "active" state is queued
        // to JS.
        configSdk.onResume();
        // A launch after an earlier agreement asks from onCreate, before any activity exists;
        // the prompt is made here once one does (still at most once per 24 hours).
        if (agreementConfirmed){
            requestNotificationPermission();
        }
        JSONObject jsonRoute = new JSONObject();
        try {
            jsonRoute.put("name","AppState");
            jsonRoute.put("state","active");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        XLXUser.sendQueueMsg(XLXUser.UserQueueMsgType.System,jsonRoute);
    }
}
