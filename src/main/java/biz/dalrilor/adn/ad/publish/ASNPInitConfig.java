/*
 * Holds the settings an app passes in before the SDK starts. The nested Builder collects them and
 * the private constructor copies them into final fields. The Builder sets defaults in its field
 * initializers and constructor, and each setter overwrites a value and returns the same builder
 * for chaining. The privacy and device-data getters store nothing themselves: each forwards to the
 * wrapped custom controller, so its answer reflects that controller at the moment of the call.
 * Lists and maps are passed along by reference, not copied.
 */
package biz.dalrilor.adn.ad.publish;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.publish.loc.ASNPLocation;
import biz.dalrilor.adn.obf.ControllerAdapter;
import biz.dalrilor.adn.obf.DefaultKeyGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import xyz.calretra.common.v2.tool.str.RegexUtil;

/**
 * 配置类，初始化SDK前传入
 * 其使用ASNPInitConfig.Builder方法创建
 */
public final class ASNPInitConfig {

    public final static String AD_SCOPE_ADN = "CalreTraADN";
    public final String apiKey;
    public final String appId;
    public final String appName; //应用名
    public final boolean debugSetting; //是否开启调试模式
    public final boolean useHttps; //是否使用HTTPS请求，内部默认为HTTPS
    public final String userId;
    public final List<String> currency; //货币数组，默认包含人民币
    public final int countryCN; //当前用户所在地区，默认为1
    public final boolean testAd; //是否请求测试广告
    public final ASNPConstants.UiModel uiModel; //UI样式，亮暗模式，默认亮色模式
    public final Map<String, Object> extConfig; //存放扩展字段
    public final String optionInfoJson; //存放选填的附加信息
    public final Map<String, String> optionFields; //广告相关颜色传入

    public final String mergeTag; //默认为"0"
    public final String switchTag; //默认为"0"

    public final IASNPCustomController customController; //用于传入媒体获取的用户数据
    public interface OptionFieldKey { String KEY_COLOR_LIGHT = "lightColor"; String KEY_COLOR_DARK = "darkColor"; }

    public String getApiKey() {
        return this.apiKey;
    }
    public String getAppId(){
        return appId;
    }
    public String getAppName(){
        return appName;
    }
    public boolean isDebugSetting(){
        return debugSetting;
    }
    public boolean isUseHttps() {
        return useHttps;
    }
    public String getUserId(){
        return userId;
    }
    public List<String> getCurrency(){
        return currency;
    }
    public int getCountryCN(){
        return countryCN;
    }
    public boolean isTestAd() {
        return testAd;
    }
    public IASNPCustomController getCustomController(){
        return customController;
    }

    public ASNPConstants.UiModel getUiModel() { return uiModel; }
    public Map<String, Object> getExtConfig() { return extConfig; } //获取内部存入的扩展配置信息
    public String getOptionInfoJson() { return optionInfoJson; }
    public Map<String, String> getOptionFields() { return optionFields; }

    public String getMergeTag() {return mergeTag; }
    public String getSwitchTag() {return switchTag; }

    public boolean canUpdateLocation() {
        return customController.isCanUpdateLocation();
    }

    public boolean canUseAndroidID() {
        return customController.isCanUseAndroidID();
    }

    /**
     * Returns 1 only when the controller's underage tag has code 1, and 0 otherwise. The COPPA and
     * GDPR getters below apply exactly the same test.
     */
    public int getCCPAAuthorise() {
        if (customController.getUnderageTag().getCode() == 1) {
            return 1;
        }
        return 0;
    }

    public int getCOPPAAuthorise() {
        if (customController.getUnderageTag().getCode() == 1) {
            return 1;
        }
        return 0;
    }

    public int getGDPRAuthorise() {
        if (customController.getUnderageTag().getCode() == 1) {
            return 1;
        }
        return 0;
    }

    public String getCustomAndroidID() {
        return customController.getAndroidID();
    }

    public String getCustomGAID() {
        return customController.getGAID();
    }

    public ASNPLocation getCustomLocation() {
        return customController.getASNPLocation();
    }

    public String getCustomOAID() {
        return customController.getOAID();
    }

    public String getCustomUA() {
        return customController.getUserAgent();
    }

    /**
     * Returns an empty string only when no option fields were set. If a map was set but has no
     * dark-color entry, the result is whatever the map's get returns, usually null. getLightColor
     * behaves the same way with the light key.
     */
    public String getDarkColor() {
        if (optionFields != null) {
            return optionFields.get(OptionFieldKey.KEY_COLOR_DARK);
        }
        return "";
    }

    public String getLightColor() {
        if (optionFields != null) {
            return optionFields.get(OptionFieldKey.KEY_COLOR_LIGHT);
        }
        return "";
    }

    public boolean isCanGatherOAID() {
        return customController.isCanGatherOAID();
    }

    public boolean isCanUseAppList() {
        return customController.isCanUseAppList();
    }

    public boolean isPersonalRecommend() {
        return customController.isSupportPersonalized();
    }

    public boolean isSupportSensor() {
        return customController.isCanUseSensor();
    }


    private ASNPInitConfig(Builder builder) {
        mergeTag = builder.mergeTag;
        switchTag = builder.switchTag;

        apiKey = builder.apiKey;
        appId = builder.appId;
        appName = builder.appName;
        debugSetting = builder.debugSetting;
        useHttps = builder.useHttps;
        userId = builder.userId;
        // Keeps the builder's own list rather than a copy, so calling addCurrency on the builder
        // after build() also changes this config's currency list.
        currency = builder.currency;
        countryCN = builder.countryCN;
        testAd = builder.testAd;
        // Always wraps the builder's controller in ControllerAdapter.ControllerImpl, even if none
        // was set on the builder. Every getter that delegates to customController therefore calls
        // the wrapper, not the app's object directly.
        customController = new ControllerAdapter.ControllerImpl(builder.customController);

        uiModel = builder.uiModel;
        extConfig = builder.extConfig;
        optionInfoJson = builder.optionInfoJson;
        optionFields = builder.optionFields;
    }

    public static class Builder {

        /**
         * Both tags start as "0". setSDKFunctionTag changes them together, and since the fields
         * are public they can also be assigned directly.
         */
        public String mergeTag = "0";
        public String switchTag = "0";

        public final String appId;
        public String appName;
        public boolean debugSetting;
        /**
         * HTTPS stays on unless setUseHttps(false) is called.
         */
        public boolean useHttps = true;
        public String userId;
        public final List<String> currency;
        /**
         * Region defaults to 1 until setCountryCN overrides it.
         */
        public int countryCN = 1;
        public boolean testAd;
        public IASNPCustomController customController;

        public ASNPConstants.UiModel uiModel = ASNPConstants.UiModel.UI_MODEL_LIGHT;
        public Map<String, Object> extConfig;
        public String optionInfoJson;
        public Map<String, String> optionFields;

        /**
         * Each new builder gets a generated key up front, so a config built without calling
         * setApiKey still has a key. setApiKey replaces it.
         */
        public String apiKey = DefaultKeyGenerator.generateKey();

        /**
         * Starts the currency list with "CNY". addCurrency only appends, so CNY stays first and no
         * setter can remove it.
         */
        public Builder(String appId) {
            this.appId = appId;
            currency = new ArrayList<>();
            currency.add("CNY");
        }

        /**
         * Stores the cleaned form of sdkId. If sdkId is null or empty, it stores a newly generated
         * key instead.
         */
        public Builder setApiKey(String sdkId) {
            this.apiKey = formatApiKey(sdkId);
            return this;
        }

        // 将非单词字符替换为下划线，空值时使用默认key
        public final String formatApiKey(String sdkId) {
            // TextUtils.isEmpty is true for both null and "", so either one yields a fresh
            // generated key rather than an empty key.
            if(TextUtils.isEmpty(sdkId)) {
                return DefaultKeyGenerator.generateKey();
            }else {
                // \W already covers whitespace, so the pattern matches any run of characters other
                // than letters, digits and underscore. Each run becomes a single underscore: "my
                // app - v2" becomes "my_app_v2".
                String regString = "[\\W\\s]+";
                String replaceString = "_";
                return RegexUtil.replaceAllChar(sdkId,regString, replaceString);
            }
        }

        /**
         * Can be called more than once. Each config shares this builder's currency list and maps,
         * so later changes made through the builder show up in configs already built.
         */
        public ASNPInitConfig build() {
            return new ASNPInitConfig(this);
        }

        public Builder setUiModel(ASNPConstants.UiModel uiModel) { this.uiModel = uiModel; return this; }

        public Builder setOptionFields(Map<String, String> optionFields) { this.optionFields = optionFields; return this; }

        public Builder setAdCustomController(IASNPCustomController controller){
            this.customController = controller;
            return this;
        }

        public Builder setAppName(String appName){
            this.appName = appName;
            return this;
        }

        public Builder setDebugSetting(boolean debugSetting){
            this.debugSetting = debugSetting;
            return this;
        }

        public Builder setUseHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }

        /**
         * A null array is ignored, but null or repeated entries inside the array are appended as
         * given. For example, addCurrency("CNY") leaves CNY in the list twice.
         */
        public Builder addCurrency(String... currency){
            if (currency != null) {
                this.currency.addAll(Arrays.asList(currency));
            }
            return this;
        }

        public Builder setCountryCN(int countryCN){
            this.countryCN = countryCN;
            return this;
        }

        public Builder setIsTestAd(boolean willTest) {
            this.testAd = willTest;
            return this;
        }

        public ASNPInitConfig.Builder setCustomExtra(String extra) {
            this.optionInfoJson = extra;
            return this;
        }

        /**
         * Sets both function tags in one call. Passing null replaces the "0" defaults with null.
         */
        public ASNPInitConfig.Builder setSDKFunctionTag(String mergeTag, String switchTag) {
            this.mergeTag = mergeTag;
            this.switchTag = switchTag;
            return this;
        }

        public ASNPInitConfig.Builder setExtraConfig(Map<String, Object> extraConfig) {
            this.extConfig = extraConfig;
            return this;
        }
    }
}
