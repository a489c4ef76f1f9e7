/*
 * Sets up the ad SDK once, using an app id and a download network setting kept in SPUtil, and
 * reads ad data back out of the SDK's ad objects. init reconciles the given app id with the cached
 * one and then calls doInit, which builds the config, starts the SDK and pushes the
 * personalization setting through updateData. Every field is static, so all instances share one
 * init state. The bidding helpers adapt TTClientBidding to BiddingResult. The parse methods walk
 * an ad object's fields by reflection until they find a getter that returns the ad's JSON.
 */
package com.fl.saas.tt.config;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTClientBidding;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.fl.saas.base.adapter.AdapterPreInitialize;
import com.fl.saas.base.bidding.BiddingResult;
import com.fl.saas.base.interfaces.AdMaterial;
import com.fl.saas.common.util.ReflectUtils;
import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.common.util.feature.joor.Reflect;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.LogcatUtil;
import com.fl.saas.config.utils.SPUtil;
import com.fl.spi.SPI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SPI(AdapterPreInitialize.class)
public class TTAdManagerHolder implements AdapterPreInitialize {
    /**
     * Set to true after a successful doInit, or when DeviceUtil.isInitializeCSJ is false; get()
     * returns null until then.
     */
    private static boolean isInit;
    /**
     * Set to true when init receives a new app id after another id was already known; nothing in
     * this class sets it back to false.
     */
    private static boolean isChange;
    /**
     * Current app id; when empty, init loads it from SPUtil key "tId" before comparing it with the
     * given id.
     */
    private static String tAppId = "";
    /**
     * Sentinel value that setDownloadNetworkType treats as "keep the stored type", so the
     * two-argument init leaves the saved setting alone.
     */
    private final String NODOWNLOADNETWORKTYPE = "NODOWNLOADNETWORKTYPE";
    /**
     * Stays null until first read from SPUtil key "tDNType"; getDownloadNetworkType parses it.
     */
    private static String tDNType;//下载网络类型

    /**
     * Shared empty result, built lazily by createEmpty and returned by every failed parse.
     */
    private static AdMaterial.AdMaterialData TT_EMPTY_AdMaterialData;

    public TTAdManagerHolder() {
    }

    public static TTAdManagerHolder newInstance() {
        return new TTAdManagerHolder();
    }

    @Override
    public void preInit(Context context) {
        // Passes an empty app id, so only a previously cached "tId" can make the SDK start here.
        init(context, "");
    }

    private TTAdConfig buildConfig(String tAppId) {
        // Network types come from getDownloadNetworkType, so setDownloadNetworkType must run
        // before this builder is created.
        TTAdConfig.Builder builder = new TTAdConfig.Builder()
                        .appId(tAppId)
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName(DeviceUtil.getAppName())
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许SDK展示通知栏提示
                        .debug(LogcatUtil.isDebug) //开启debug模式，方便定位错误
                        .directDownloadNetworkType(getDownloadNetworkType()) //允许直接下载的网络状态集合
                        .customController(new TTCustomController() {
                            @Override
                            public boolean isCanUsePhoneState() {
                                // Phone state is refused unless all three DeviceUtil flags are
                                // true; otherwise the decision falls through to the default
                                // controller.
                                if (!DeviceUtil.isCanUseAndroid
                                        || !DeviceUtil.isCanUseIMEI
                                        || !DeviceUtil.isCanUseIMSI) {
                                    return false;
                                }
                                return super.isCanUsePhoneState();
                            }

                            @Override
                            public String getDevImei() {
                                return super.getDevImei();
                            }

                            @Override
                            public String getDevOaid() {
                                return super.getDevOaid();
                            }

                            @Override
                            public boolean alist() {
                                return super.alist();
                            }

                            @Override
                            public boolean isCanUseLocation() {
                                if (!DeviceUtil.isCanUseLocation) {
                                    return false;
                                }
                                return super.isCanUseLocation();
                            }

                            @Override
                            public LocationProvider getTTLocation() {
                                return super.getTTLocation();
                            }

                            @Override
                            public boolean isCanUseWifiState() {
                                if (!DeviceUtil.isCanUseMac) {
                                    return false;
                                }
                                return super.isCanUseWifiState();
                            }

                            @Override
                            public String getMacAddress() {
                                return super.getMacAddress();
                            }

                            @Override
                            public boolean isCanUseWriteExternal() {
                                return super.isCanUseWriteExternal();
                            }
                        });
        // useMediation is called by name through ReflectUtils rather than on the builder type
        // directly.
        ReflectUtils.callMethodByName(builder, "useMediation", true);
        return builder.build();
    }

    public boolean init(Context context, String tAppId) {
        return init(context, tAppId, NODOWNLOADNETWORKTYPE);
    }

    /**
     * The steps go in this order: store the network type, reconcile the app id, check whether the
     * SDK may be used, refuse when the id changed or is missing, and finally start the SDK once.
     */
    public boolean init(Context context, String appId, String downloadNetWorkType) {
        log("init appid:" + appId + ",downloadType:" + downloadNetWorkType);
        setDownloadNetworkType(downloadNetWorkType);
        if (TextUtils.isEmpty(tAppId)) {
            tAppId = SPUtil.getInstance().getString("tId", "");
            log("cacheId:" + tAppId);
        }
        if (!TextUtils.isEmpty(appId)
                && !TextUtils.equals(appId, tAppId)) {
            SPUtil.getInstance().putString("tId", appId);
            isChange = !TextUtils.isEmpty(tAppId);
            tAppId = appId;
        }
        // When the SDK is disabled, the id is saved and isInit is set without touching TTAdSdk,
        // and true is reported.
        if (!DeviceUtil.isInitializeCSJ) {
            if (!TextUtils.isEmpty(appId)) {
                SPUtil.getInstance().putString("tId", appId);
            }
            isInit = true;
            LogcatUtil.d("YdSDK-TT-Manager", "isInitializeGDT:" + DeviceUtil.isInitializeCSJ);
            return true;
        }
        // Once isChange is true, every later call returns false here before doInit can run.
        if (isChange || TextUtils.isEmpty(tAppId)) {
            if (isChange) {
                log("tAppId is change:" + tAppId);
            } else {
                log("tAppId is empty:" + tAppId);
            }
            return false;
        }
        if (isInit) {
            log("inited");
            return true;
        }
        log("init start");
        return doInit(context, tAppId);
    }

    private void log(String msg) {
        LogcatUtil.d("YdSDK-TT-Manager", msg);
    }

    /**
     * The else branch is only reached if isInit became true between init's check and this call; it
     * just re-pushes the personalization data.
     */
    private boolean doInit(Context context, String appId) {
        try {
            if (!isInit) {
                TTAdSdk.init(context, buildConfig(appId));
                // start reports its result through the callback, which only logs, so isInit
                // becomes true as soon as the calls return, without waiting for success.
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        log("success");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        log("fail:code:" + code + ",msg:" + msg);
                    }
                });
                updateData();
                SPUtil.getInstance().putString("tId", appId);
                isInit = true;
                log("init finish, appId:" + appId);
            } else {
                updateData();
            }
        } catch (Exception e) {
            isInit = false;
            e.printStackTrace();
        }
        return isInit;
    }

    /**
     * A null argument is treated as empty, so an empty string is a valid stored value. That makes
     * getDownloadNetworkType fall back to its default.
     */
    private void setDownloadNetworkType(String s) {
        if (s == null) {
            s = "";
        }
        if (TextUtils.equals(NODOWNLOADNETWORKTYPE, s)) {
            return;
        }
        if (tDNType == null) {
            tDNType = SPUtil.getInstance().getString("tDNType", "");
        }
        // SPUtil is written only when the value really changes.
        if (!TextUtils.equals(s, tDNType)) {
            tDNType = s;
            SPUtil.getInstance().putString("tDNType", tDNType);
        }
    }

    /*
     * 从以分号结尾的单个数字（如 "4;5;"）中解析允许直接下载的网络类型，
     * 其中含有0时返回null，未配置时默认为 4、5、6。
     */
    public int[] getDownloadNetworkType() {
        if (tDNType == null) {
            tDNType = SPUtil.getInstance().getString("tDNType", "");
        }
        Set<String> set = new HashSet<>();
        if (!TextUtils.isEmpty(tDNType)) {
            // Only a single digit directly before a semicolon matches. "4;5;" yields 4 and 5,
            // "45;" yields only 5, and "4;4;" yields one 4 because of the set. HashSet gives the
            // order of the array.
            Pattern pattern = Pattern.compile("\\d(?=;)");
            Matcher matcher = pattern.matcher(tDNType);
            while (matcher.find()) {
                set.add(matcher.group());
            }
        }
        if (!set.isEmpty()) {
            int[] type = new int[set.size()];
            int i = 0;
            for (String value : set) {
                int networkType = Integer.parseInt(value);
                // Returning here drops whatever was already copied into the array.
                if (networkType == 0) {
                    return null;
                }
                if (i < set.size()) {
                    type[i] = networkType;
                }
                i++;
            }
            return type;
        }
        // Also returned when the string is non-empty but has no match, for example "abc".
        return new int[]{4, 5, 6};
    }


    /**
     * Once personalizedState is false, the static value is set to 0 and nothing here sets it back
     * to 1.
     */
    private void updateData() {
        if (!DeviceUtil.personalizedState) {
            personalTypeValue = 0;
        }
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(getData(personalTypeValue))
                .build());
    }

    /**
     * For state 0 this yields [{"name":"personal_ads_type","value":"0"}]; if building the JSON
     * throws, an empty string is returned.
     */
    private String getData(int state) {
        String data = "";
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", state + "");

            jsonArray.put(object);
            data = jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Default of 1, sent by updateData unless DeviceUtil.personalizedState has cleared it.
     */
    private static int personalTypeValue = 1;

    public static TTAdManager get() {
        return isInit ? TTAdSdk.getAdManager() : null;
    }

    // region 给穿山甲竞价比价

    public static BiddingResult bindTTbiddingResult(final TTClientBidding ttClientBidding) {
        // setPrice always receives yValue first. A win reports cValue; a loss reports yValue with
        // reason "102" and the name from getBidAdvName. A null bidding object makes the callback
        // do nothing.
        return (result, yValue, cValue, advName) -> {
            if (null == ttClientBidding) {
                return;
            }
            ttClientBidding.setPrice((double) yValue);

            if (result) {
                ttClientBidding.win((double) cValue);
            } else {
                ttClientBidding.loss((double) yValue, "102", getBidAdvName(advName));
            }
        };
    }

    /**
     * Codes 2, 3 and 6 map to fixed names and anything else gives "other"; for example, 3 gives
     * "kuai" and 5 gives "other".
     */
    public static String getBidAdvName(int advCode) {
        String bidAdvName = "other";//其他厂商
        if (advCode == 2) {
            bidAdvName = "ylh";
        } else if (advCode == 3) {
            bidAdvName = "kuai";
        } else if (advCode == 6) {
            bidAdvName = "bqt";
        }
        return bidAdvName;
    }

    public static Integer getTTC2SBidECPM(Map<String, Object> map) {
        // A null map or a missing "price" key gives 0. A value that is not an Integer makes the
        // cast throw ClassCastException.
        return (Integer) Optional.ofNullable(map).map(it -> it.get("price")).orElse(0);
    }
    // endregion

    // region 通过反射从广告对象中读取素材信息

    public static AdMaterial.AdMaterialData parseAdObjectMaterialData(Object adObject) {
        // A null object reaches parseAdMaterial as null and comes back as the shared empty result.
        return parseAdMaterial(null == adObject ? null : Reflect.on(adObject));
    }

    /**
     * Starts at the first field whose type implements TTClientBidding. If that field's type is in
     * the PACKAGE_GROMORE package, the walk goes on: to the field whose type is in the API or
     * manager package (chosen by isApi), then to the first field holding a Bridge, then through
     * three nested Bridge-typed fields.
     */
    public static AdMaterial.AdMaterialData parseAdMaterialData(Object adObject, boolean isApi) {
        if (null != adObject) {
            try {
                Reflect reflect = Reflect.on(adObject)
                        .findFirstField(TTAdManagerHolder::isClientBiddingField);
                if (reflect.type().getName().startsWith(PACKAGE_GROMORE)) {
                    String pkgName = isApi ? PACKAGE_GROMORE_AD_API : PACKAGE_GROMORE_AD_MANAGER;
                    reflect = reflect
                            .findFirstField(field -> field.getType().getName().startsWith(pkgName))
                            .findFirstFieldByReflect(TTAdManagerHolder::isBridgeValue)
                            .findFirstField(TTAdManagerHolder::isBridgeField)
                            .findFirstField(TTAdManagerHolder::isBridgeField)
                            .findFirstField(TTAdManagerHolder::isBridgeField);
                }
                // In API mode one more hop is taken, to the first field whose value is a Bridge,
                // before the material is read.
                return parseAdMaterial(isApi
                        ? reflect.findFirstFieldByReflect(TTAdManagerHolder::isBridgeValue)
                        : reflect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TTAdManagerHolder.createEmpty();
    }

    /**
     * The first JSONObject from the getters whose text contains "ad_rec_stamp", "title" and
     * "s_sig_ts" is wrapped and returned; if none qualifies, the empty result is returned.
     */
    private static AdMaterial.AdMaterialData parseAdMaterial(Reflect adMaterial) {
        if (null != adMaterial) {
            try {
                List<Reflect> reflectList = handleMaterialMethod(adMaterial);
                if (null != reflectList) {

                    for (Reflect item : reflectList) {
                        Object value = item.get();
                        if (value instanceof JSONObject) {

                            String stringValue = value.toString();

                            if (stringValue.contains("ad_rec_stamp")
                                    && stringValue.contains("title")
                                    && stringValue.contains("s_sig_ts")) {

                                return AdMaterial.AdMaterialData.create(1, "5.8.0.7", stringValue);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TTAdManagerHolder.createEmpty();
    }

    /**
     * Requires exactly two letter-only segments after "core.": "core.a.Bc" matches, while "core.a"
     * and "core.a.b.c" do not, and neither do digits.
     */
    private static final String PACKAGE_NAME_REGEX = "^com\\.bytedance\\.sdk\\.openadsdk\\.core\\.[a-zA-Z]+\\.[a-zA-Z]+$";
    private static final String PACKAGE_OPENADSDK_CORE = "com.bytedance.sdk.openadsdk.core.";
    private static final String PACKAGE_GROMORE = "com.bytedance.sdk.gromore.";
    private static final String PACKAGE_GROMORE_AD_API = "com.bytedance.msdk.api.";
    private static final String PACKAGE_GROMORE_AD_MANAGER = "com.bytedance.msdk.core.admanager.";
    private static final String PACKAGE_GROMORE_AD_ADAPTER = "com.bytedance.msdk.adapter.";

    /**
     * Takes the first field accepted by isOpenAdCoreField and collects its no-argument JSONObject
     * getters. A null return signals failure, and parseAdMaterial treats it as no match.
     */
    private static List<Reflect> handleMaterialMethod(Reflect reflected) {
        try {
            return reflected.findFirstField(TTAdManagerHolder::isOpenAdCoreField)
                    .filterMethod(TTAdManagerHolder::isJsonObjectGetter, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 字段类型实现了 TTClientBidding
    private static boolean isClientBiddingField(Field field) {
        return TTClientBidding.class.isAssignableFrom(field.getType());
    }

    // 字段类型是穿山甲 core 包下直接继承 Object 的类
    private static boolean isOpenAdCoreField(Field field) {
        Class<?> type = field.getType();
        if (type.isPrimitive()) {
            return false;
        }
        // This excludes interfaces, whose superclass is null, and any class extending something
        // other than Object. Array types pass this check but fail the name prefix check that
        // follows.
        if (type.getSuperclass() != Object.class) {
            return false;
        }
        String name = type.getName();
        if (!name.startsWith(PACKAGE_OPENADSDK_CORE)) {
            return false;
        }
        return Pattern.compile(PACKAGE_NAME_REGEX).matcher(name).matches();
    }

    private static boolean isBridgeField(Field field) {
        return Bridge.class.isAssignableFrom(field.getType());
    }

    private static boolean isBridgeValue(Reflect reflect) {
        return reflect.get() instanceof Bridge;
    }

    // 无参且返回 JSONObject 的方法
    private static boolean isJsonObjectGetter(Method method) {
        return method.getReturnType() == JSONObject.class && method.getParameterTypes().length == 0;
    }

    /**
     * The same instance is returned each time, so callers share one empty object and should not
     * change it.
     */
    private static AdMaterial.AdMaterialData createEmpty() {
        if (null == TT_EMPTY_AdMaterialData) {
            TT_EMPTY_AdMaterialData = AdMaterial.AdMaterialData.create(1, "5.8.0.7", "");
        }
        return TT_EMPTY_AdMaterialData;
    }
    //endregion
}
