/*
 * Decides whether, when and through which platform an ad is shown, as one shared instance. Config
 * arrives from React Native through updateConfig and is cached both in memory and in
 * ZJUserStorage. Before a platform is resolved, the show calls are gated by isAdEnabled and
 * isTypeEnabled, and splash and front ads also by isStartDayReached. choosePlatform then turns the
 * hit lists into a platform manager. init does its work only once the user has confirmed the
 * agreement: it restores the enable mask, fixed platform and test mode, then initialises each
 * platform manager that manifest metadata switches on. showInterstitial adds time spacing and a
 * per-day cap on top of showFrontAd.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.content.Context;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.Date.ZJDate;
import com.rallalia.ZJBaseUtils.Enum.ZJPhoneType;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.rallalia.ZJBaseUtils.Thread.ZJThreadUI;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.facebook.react.bridge.ReadableMap;
import com.brirodor.AppData;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.ads.Default.XLXDefaultAdManager;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class XLXAdsManager {
    /**
     * Created lazily by getInstance.
     */
    private static XLXAdsManager instance = null;

    /**
     * Platform value forced through setPlatformType and persisted as kAdPlatformFixedType; -1
     * means nothing is forced, so choosePlatform reads the hit lists instead.
     */
    private int fixedPlatformType = -1;
    /**
     * When true, start-day checks pass at once, the per-brand switch and the frontSplash roll are
     * skipped, the daily interstitial cap is ignored and interstitial spacing drops to 5 seconds.
     */
    private boolean testModeEnabled = false;

    public int flags = 0;
    /**
     * How a platform runs its splash: below 2 the splash host is started first and loads into its
     * container; 2 or more loads the ad first and starts the host once it is ready.
     */
    public int splashMode = 0;
    /**
     * Set by the first non-null focus in onActivityFocused and not cleared anywhere in this class.
     */
    private boolean splashRequested = false;

    private boolean disabled = false;
    /**
     * Bit mask of AdType values restored from kAdEnableType; 0 turns every ad off in isAdEnabled.
     */
    private int adEnableType;

    /**
     * Second mask that setEnableType and init keep equal to adEnableType; isTypeEnabled needs the
     * type's bit in both.
     */
    public int currentAdTypeMask = AdType.all.getValue();

    /**
     * Values are single bits so types combine into masks; all is 16777215, the low 24 bits, which
     * also covers defaultSplash at bit 10.
     */
    public enum AdType {
        close(0),
        splash(1 << 0),
        front(1 << 1),
        video(1 << 2),
        view(1 << 3),
        defaultSplash(1 << 10),
        all(16777215);

        private final int value;

        AdType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Values double as indexes into the comma-separated hit lists and as keys for
     * getManagerByPlatform; Max is one past the last real platform and bounds range checks.
     */
    public enum PlatformType {
        None(-1),
        Default(0),
        Mediatom(1),
        Calretra(2),
        ShortPlay(3),
        Max(ShortPlay.getValue() + 1);

        private final int value;

        PlatformType(int i) {
            this.value = i;
        }

        public static PlatformType fromIndex(int index) {
            PlatformType[] values = values();
            int ordinal = index + 1;
            // None has value -1 but ordinal 0, so a platform value maps to ordinal value + 1 (2
            // maps to values()[3], Calretra); Max and anything out of range map to None.
            if (ordinal < values.length && index <= ShortPlay.getValue() && index >= None.getValue()) {
                return values[ordinal];
            }
            return None;
        }

        public int getValue() {
            return this.value;
        }
    }

    private Context appContext = null;
    public long lastInterstitialTime = 0;
    private boolean agreementConfirmed = false;

    private boolean initialized = false;

    public XLXAdsManager() {
        this.adEnableType = AdType.all.getValue();
    }

    private HashMap adConfig = null;

    public synchronized static XLXAdsManager getInstance() {
        if (instance == null) {
            instance = new XLXAdsManager();
        }
        return instance;
    }

    /**
     * Reads the device OAID by reflection. It first initialises and queries OaidUtils; only if
     * that gives null or empty does it initialise the OAIDHelper singleton with the engine context
     * and ask it. Any missing class or method, or any thrown exception, is printed, and whatever
     * value was obtained so far is returned, possibly null.
     */
    public String getOaid()
    {
        String oaid_result = null;
        try
        {
            Class cls = Class.forName("com.yd.saas.config.utils.OaidUtils");
            Method initMethod = cls.getDeclaredMethod("init");
            initMethod.setAccessible(true);
            initMethod.invoke(null);

            Method method2 = cls.getDeclaredMethod("getOaid");
            method2.setAccessible(true);
            oaid_result = (String)method2.invoke(null);
            if (oaid_result==null || oaid_result.length() == 0) {
                Class helper = Class.forName("xyz.calretra.common.v2.dev.oaid.OAIDHelper");
                Method getInstance = helper.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                final Object instance = getInstance.invoke(null);
                // No helper singleton or no engine context ends the lookup with null instead of
                // throwing.
                if (instance == null){ return null;}

                Method initOAID = helper.getDeclaredMethod("initOAID", Context.class);
                initOAID.setAccessible(true);
                Context context = XLXEngineData.getInstance().getContext();
                if (context == null) return null;
                initOAID.invoke(instance, context);

                Method getOAID = helper.getDeclaredMethod("getOAID", Context.class);
                getOAID.setAccessible(true);
                oaid_result = (String) getOAID.invoke(instance, context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return oaid_result;
    }


    /**
     * A negative day count from the config means never. A missing key reads as 0, so the start
     * time itself is enough. The day count is scaled to seconds and added to the stored start time
     * in seconds.
     */
    public boolean isStartDayReached(String key)//判断当前是否到达广告开始日期
    {
        long dayCount = getConfigLong(key);
        if (dayCount < 0) {
            return false;
        }
        if (this.testModeEnabled) {
            return true;
        }
        // Example: start 1,000,000 with 2 days needs now at or after 1,172,800 seconds. With no
        // stored start, getStartTime answers now+60, so even 0 days fails.
        if (((long) ((new Date().getTime() / 1000) - (getStartTime() + (dayCount * 86400)))) < 0) {
            return false;
        }
        return true;
    }

    public int getCalretraState() {
        return getCalretraManager().getStatus();
    }

    public HashMap getAdConfig() {
        // Loaded from storage once; updateConfig later replaces this cached map directly.
        if (adConfig == null) {
            adConfig = (HashMap) ZJUserStorage.getInstance().getObjectOrDefault("kAdConfig", new HashMap<String, Object>());
        }
        return adConfig;
    }

    /**
     * Either the splash bit or the defaultSplash bit is enough. When a gate fails, XLXAdModule's
     * default is shown and false is returned. The platform is chosen with no preferred platform.
     */
    public boolean showSplash(Activity activity) {
        if (isAdEnabled()
                && (isTypeEnabled(AdType.splash.getValue()) || isTypeEnabled(AdType.defaultSplash.getValue()))
                && isStartDayReached("adSplashStartDay")) {
            return getManagerForType(AdType.splash).loadInterstitialNow(activity);
        } else {
            XLXAdModule.showDefault(activity);
        }
        return false;
    }

    /**
     * The app's first activity focus shows the splash; later focus changes show nothing.
     */
    public void onActivityFocused(Activity activity) {
        if (splashRequested || activity == null) {
            return;
        }
        splashRequested = true;
        showSplash(activity);
    }

    /**
     * When every gate passes, a roll may show a splash instead of the front ad. When a gate fails,
     * the listener gets onDidLoadData with code -2.
     */
    public boolean showFrontAd(Activity activity, XLXRNNormalLienster listener) {
        if (isAdEnabled() && isTypeEnabled(AdType.front.getValue()) && isStartDayReached("adInterstitialStartDay")) {
            long AdSC = getConfigLong("frontSplash");
            Random random = new Random();
            // RN runs 1..100, so frontSplash acts as a percentage: 30 turns rolls 1..30 into a
            // splash. A value of 0 or a missing key never does.
            int RN = random.nextInt(100) + 1;
            if (!testModeEnabled && RN <= AdSC)// 根据概率显示开屏广告
            {
                return getManagerForType(AdType.splash).loadInterstitialNow(activity);
            } else {
                return getManagerForType(AdType.front).showInterstitial(activity, listener);
            }
        } else if (listener != null) {
            listener.onMessageCallback("onDidLoadData", -2, null);
        }
        return false;
    }

    /**
     * Walks the list in order and takes the first index whose value exceeds randomNumber and whose
     * manager canShow this type. Entries are independent thresholds, not cumulative shares.
     * Example with "0,40,70", random 50 and Calretra unable to show: 50 passes only index 2, which
     * is refused; 40 fails index 1 because 40<40 is false; 30 passes index 1, giving Mediatom.
     */
    private PlatformType pickRandomPlatform(String[] configArray, int randomNumber, AdType adType) {
        PlatformType platform = PlatformType.None;
        int platformIndex = 0;
        for (platformIndex = 0; platformIndex < configArray.length; platformIndex++) {
            // An entry that is not an integer makes Integer.valueOf throw out of this method.
            int probability = Integer.valueOf(configArray[platformIndex]);
            if (platform == PlatformType.None)
            {
                if (randomNumber < probability) {
                    XLXAdBaseManager manager = getManagerByPlatform(platformIndex);
                    if (manager.canShow(appContext, adType)) {
                        platform = PlatformType.fromIndex(platformIndex);
                        break;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            } else {
                break;
            }
        }

        // nothing picked: retry with a lower random number
        int nextProbability = randomNumber - 10;
        // Retries end once the number would reach 0 or less, so a first roll of 99 retries at most
        // nine times, at 89 down to 9.
        if (platform == PlatformType.None && nextProbability > 0) {
            return pickRandomPlatform(configArray, nextProbability, adType);
        }

        return platform;
    }


    /**
     * With no usable fixed platform, splash, view and front read splashHit, viewHit and frontHit,
     * and fall back to hit; other types read only hit. With no list at all the result is None,
     * which getManagerByPlatform turns into a plain base manager.
     */
    public PlatformType choosePlatform(AdType adType, PlatformType sPlatform) {
        PlatformType platform = PlatformType.None;
        // A fixed platform overrides the config. Splash accepts Default through ShortPlay; front
        // and view accept only Mediatom or Calretra; other types ignore it.
        if (adType == AdType.splash && fixedPlatformType >= PlatformType.Default.getValue()
                && fixedPlatformType < PlatformType.Max.getValue()) {
            platform = PlatformType.fromIndex(fixedPlatformType);
            return platform;
        } else if ((adType == AdType.front || adType == AdType.view)
                && fixedPlatformType >= PlatformType.Mediatom.getValue()
                && fixedPlatformType <= PlatformType.Calretra.getValue()) {
            platform = PlatformType.fromIndex(fixedPlatformType);
            return platform;
        } else {
            String splashHitString = null;
            if (adType == AdType.splash) //开屏：2,3,5
            {
                splashHitString = (String) getAdConfig().get("splashHit");
            }
            if (adType == AdType.view) //卷幅：2,3,5
            {
                splashHitString = (String) getAdConfig().get("viewHit");
            }

            if (adType == AdType.front) //插屏 2,3,5
            {
                splashHitString = (String) getAdConfig().get("frontHit");
            }

            if (splashHitString == null) {
                splashHitString = (String) getAdConfig().get("hit");
            }

            String[] controlCallPriorityArray;
            if (splashHitString != null) {
                controlCallPriorityArray = splashHitString.split(",");
                int platformRandom = new Random().nextInt(100);
                if (controlCallPriorityArray == null || controlCallPriorityArray.length == 0) {
                    platform = PlatformType.None;
                } else {
                    // A preferred platform whose own entry is positive wins without a roll. For
                    // example, Calretra with "0,50,30" reads entry "30" and is kept. None, with
                    // value -1, always goes to the roll, and that is what getManagerForType
                    // passes.
                    if (sPlatform.getValue() >= PlatformType.Default.getValue()
                            && sPlatform.getValue() < PlatformType.Max.getValue()
                            && sPlatform.getValue() < controlCallPriorityArray.length
                            && Integer.valueOf(controlCallPriorityArray[sPlatform.getValue()]) > 0) {
                        platform = sPlatform;
                    } else {
                        platform = pickRandomPlatform(controlCallPriorityArray, platformRandom, adType);
                    }
                }
            }

            return platform;
        }
    }


    public int getEnableType() {
        return adEnableType;
    }

    private XLXAdBaseManager resolveManager(AdType adType, PlatformType platformType) {
        PlatformType target;
        target = choosePlatform(adType, platformType);
        return getManagerByPlatform(target.getValue());
    }

    private XLXAdBaseManager getManagerForType(AdType type) {
        return resolveManager(type, PlatformType.None);
    }

    /**
     * Passes the flag to setTestMode on the Mediatom and Calretra managers only; the default
     * manager is left alone.
     */
    public void setManagersEnabled(boolean enabled) {
        getMediatomManager().setTestMode(enabled);
        getCalretraManager().setTestMode(enabled);
    }

    public boolean updateConfig(ReadableMap configMap) {

        // Re-read on every update, so a consent given after init is seen here.
        agreementConfirmed = ZJUserStorage.getInstance().getBoolean("kConfirmAgreement");
        // A null or empty config stores an empty map and returns false, leaving the start time
        // unchanged.
        if (configMap == null || configMap.toHashMap().size() == 0) {
            adConfig = new HashMap();
            ZJUserStorage.getInstance().putObject("kAdConfig", adConfig);
            return false;
        }

        adConfig = (HashMap) configMap.toHashMap();
        ZJUserStorage.getInstance().putObject("kAdConfig", adConfig);
        // saveStartTime keeps an existing start, so only the first non-empty config fixes the
        // start day.
        saveStartTime(new Date().getTime() / 1000);

        return true;
    }

    /**
     * Writes both masks and persists the value, so init restores it on the next launch.
     */
    public void setEnableType(int enableType) {
        adEnableType = enableType;
        currentAdTypeMask = enableType;

        ZJUserStorage.getInstance().putInt2("kAdEnableType", enableType);
    }


    /**
     * Numbers from React Native usually arrive as Double and are truncated, so 2.9 gives 2. An
     * Integer is handled by the second cast. A null, a string or any other value falls through
     * both catches to 0, as does a missing key.
     */
    public long getConfigLong(String key) {
        Map config = getAdConfig();
        if (config != null && config.containsKey(key)) {
            try {
                double valueDouble = (double) config.get(key);
                return (long) valueDouble;
            } catch (Exception error) {
                try {
                    return (int) config.get(key);
                } catch (Exception error2) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * A positive time is written only when no start is stored: with 0 stored, 900 is written, but
     * with 500 stored, 900 is ignored. A time of 0 or less is always written.
     */
    public void saveStartTime(long time) {
        long originalTime = ZJUserStorage.getInstance().getLongOrDefault("kAdStartTime", 0l);
        if (time > 0 && originalTime > 0) {
            return;
        }
        ZJUserStorage.getInstance().putLong2("kAdStartTime", time);
    }

    /**
     * All four must hold: not disabled, a non-zero mask, a confirmed agreement, and a project id
     * of zax or tc.
     */
    public boolean isAdEnabled() {
        if (disabled) {
            return false;
        }
        if (adEnableType == 0) {
            return false;
        }
        if (!agreementConfirmed) {
            return false;
        }

        if (!AppData.getInstance().appProjectId.equals("zax")
                && !AppData.getInstance().appProjectId.equals("tc")
        ) {
            return false;
        }
        return true;
    }

    /**
     * lastAdShowTime is in milliseconds, like Date.getTime. A value of 0 or less means nothing has
     * been shown yet, so no interstitial follows. The interval is at least 15 seconds, or 5 in
     * test mode, and must have passed since both the last ad show and the last interstitial.
     * Example: a configured 10 becomes 15000 ms, so a show 12000 ms ago returns early.
     */
    public void showInterstitial(Context context, long lastAdShowTime) {
        if (lastAdShowTime <= 0) {
            return;
        }
        long adInterstitialInterval = 0;
        if (testModeEnabled) {
            adInterstitialInterval = 5;
        } else {
            adInterstitialInterval = getConfigLong("adInterstitialInterval");
            if (adInterstitialInterval < 15) {//不足15秒按15秒计
                adInterstitialInterval = 15;
            }
        }

        long now = new Date().getTime();
        long interval = adInterstitialInterval * 1000;
        long diff1 = now - lastAdShowTime;
        if (diff1 < interval) {
            return;
        }

        if (lastInterstitialTime != 0) {
            long diff2 = now - lastInterstitialTime;
            if (diff2 < interval) {
                return;
            }
        }

        // The stored count belongs to the date in adInterstitialCountTS. A new day starts again at
        // 0, and on the same day reaching adInterstitialCount ends the call. A cap of 0 or a
        // missing cap skips counting entirely.
        String today = ZJDate.format2(new Date(), "yyyy-MM-dd");
        long maxCount = getConfigLong("adInterstitialCount");
        // A one-element array lets the delayed runnable update a value it has captured.
        int[] count = {0};
        if (maxCount > 0) {
            String adInterstitialCountTS = ZJUserStorage.getInstance().getStringOrDefault("adInterstitialCountTS", null);
            int adInterstitialCount = ZJUserStorage.getInstance().getIntOrDefault("adInterstitialCount", 0);
            if (adInterstitialCountTS == null || !today.equals(adInterstitialCountTS)) {
                count[0] = 0;
            } else if (adInterstitialCount >= maxCount && testModeEnabled == false) {
                return;
            } else {
                count[0] = adInterstitialCount;
            }
        }

        // Runs after 300 ms with whatever activity is current then. Only a successful show stamps
        // lastInterstitialTime, using now from before the delay, and bumps the day's count.
        ZJThreadUI.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (showFrontAd(ZJAppStateHelper.getCurrentActivity(), null)) {
                    lastInterstitialTime = now;

                    if (maxCount > 0) {
                        count[0] += 1;
                        ZJUserStorage.getInstance().putString2("adInterstitialCountTS", today);
                        ZJUserStorage.getInstance().putInt2("adInterstitialCount", count[0]);
                    }
                }
            }
        }, 300);
    }

    /**
     * In seconds. An unset value answers a minute ahead, which keeps start-day checks failing
     * until updateConfig stores a real start.
     */
    public long getStartTime() {
        long time = ZJUserStorage.getInstance().getLongOrDefault("kAdStartTime", 0l);
        return time <= 0 ? ((new Date().getTime() / 1000) + 60) : time;
    }

    /**
     * The test-mode flag is persisted only when it changes, and it is applied even when the
     * platform is rejected. Values -1 through 3 are accepted, and -1 clears the fixed platform.
     */
    public boolean setPlatformType(int platformType, boolean enabled) {
        if (testModeEnabled != enabled) {
            testModeEnabled = enabled;
            ZJUserStorage.getInstance().putBoolean2("kAdTestModelEnable", enabled);
        }

        if (platformType < PlatformType.None.getValue() || platformType >= PlatformType.Max.getValue()) {
            return false;
        }

        fixedPlatformType = platformType;
        ZJUserStorage.getInstance().putInt2("kAdPlatformFixedType", platformType);
        return true;
    }

    public void init(Context context) {
        // Without consent, initialized stays false, so a later call after the agreement can still
        // complete.
        if (context == null || initialized) {
            return;
        }
        agreementConfirmed = ZJUserStorage.getInstance().getBooleanOrDefault("kConfirmAgreement", false);
        if (!agreementConfirmed) {
            return;
        }

        initialized = true;
        appContext = context;

        adEnableType = ZJUserStorage.getInstance().getIntOrDefault("kAdEnableType", AdType.all.getValue());
        currentAdTypeMask = adEnableType;

        fixedPlatformType = ZJUserStorage.getInstance().getIntOrDefault("kAdPlatformFixedType", -1);
        // The manifest flag wins; the stored flag is read only when the manifest leaves test mode
        // off.
        testModeEnabled = ZJSystem.getMetaDataInt(context, "OPENADS_TEST_MODE") == 1 ? true : false;
        if (!testModeEnabled) {
            testModeEnabled = ZJUserStorage.getInstance().getBooleanOrDefault("kAdTestModelEnable", false);
        }
        int defaultAds = ZJSystem.getMetaDataInt(context, "OPEN_ADS_DEFAULT");
        int mediaMtom = ZJSystem.getMetaDataInt(context, "OPEN_ADS_MEDIAMTOM");
        int calretra = ZJSystem.getMetaDataInt(context, "OPEN_ADS_CALRETRA");
        if (defaultAds == 1) {
            XLXDefaultAdManager.getInstance().init(context, PlatformType.None, null);
        }
        if (mediaMtom == 1) {
            getMediatomManager().init(context, PlatformType.None, null);
        }
        if (calretra == 1) {
            getCalretraManager().init(context, PlatformType.None, null);
        }
    }

    /**
     * ShortPlay, None and unknown values get a fresh XLXAdBaseManager, so callers never receive
     * null.
     */
    private XLXAdBaseManager getManagerByPlatform(int platformValue) {
        XLXAdBaseManager manager = null;
        if (platformValue == PlatformType.Default.getValue()) {
            manager = XLXDefaultAdManager.getInstance();
        } else if (platformValue == PlatformType.Mediatom.getValue()) {
            manager = getMediatomManager();
        } else if (platformValue == PlatformType.Calretra.getValue()) {
            manager = getCalretraManager();
        } else if (platformValue == PlatformType.ShortPlay.getValue()) {
        }
        if (manager == null) {
            manager = new XLXAdBaseManager();
        }
        return manager;
    }

    private XLXAdBaseManager getMediatomManager() {
        // Looked up by class name with appContext, which stays null until init succeeds. A base
        // manager stands in when the lookup gives nothing.
        XLXAdBaseManager manager = (XLXAdBaseManager) XLXAdBaseManager.getSharedInstance(appContext, "XLXMediatomAdManager");
        if (manager == null) {
            manager = new XLXAdBaseManager();
        }
        return manager;
    }
    private XLXAdBaseManager getCalretraManager() {
        XLXAdBaseManager manager = (XLXAdBaseManager) XLXAdBaseManager.getSharedInstance(appContext, "XLXCalretraAdManager");
        if (manager == null) {
            manager = new XLXAdBaseManager();
        }
        return manager;
    }



    /**
     * Unlike splash and front, video skips the start-day check. It stamps lastInterstitialTime
     * before loading, so showInterstitial's spacing also counts from a video. When gated off, the
     * listener gets -2 with noVideoId.
     */
    public boolean showVideo(XLXRNNormalLienster listener) {
        if (isAdEnabled() && isTypeEnabled(AdType.video.getValue())) {
            lastInterstitialTime = new Date().getTime();
            return getManagerForType(AdType.video).loadVideo(listener);
        } else if (listener != null) {
            listener.onMessageCallback("onDidLoadData", -2, "noVideoId");
        }
        return false;
    }

    public boolean isTypeEnabled(int typeValue) {
        Map config = getAdConfig();
        // The config's platform map is a per-brand kill switch keyed by the phone brand, with
        // other as the fallback. A value of 0 blocks every type on that brand.
        if (config != null && config.containsKey("platform") && !testModeEnabled) {
            Object platform = config.get("platform");
            if (platform != null && platform instanceof Map) {
                Map p = (Map) platform;
                String brand = ZJPhoneType.getCurrentBrand();
                Object platformObj = p.containsKey(brand) ? p.get(brand) : null;
                if (platformObj == null && p.containsKey("other")) {
                    platformObj = p.get("other");
                }

                if (platformObj != null && ((double) platformObj) == 0) {
                    return false;
                }
            }
        }

        // Example: both masks 7, which is splash, front and video. Video (4) gives 7&4=4 and is
        // enabled, while view (8) gives 0 and is not.
        if ((adEnableType & typeValue) > 0 && (typeValue & currentAdTypeMask) > 0) {
            return true;
        }
        return false;
    }
}
