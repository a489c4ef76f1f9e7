/*
 * Fetches a test ad configuration from a remote endpoint and merges it into the mediation SDK's
 * own configuration for debugging. The test config, the selected seatIds, a one-time snapshot of
 * the SDK's config and a replace switch are each kept in DebuggerSpUtil, as Gson JSON or a
 * boolean. applyTestConfig is the main path: it loads the snapshot (or the live config from
 * AMPSSDKManager, saving it first) and deep-copies it. It then swaps in the test config's ad
 * sources for every space/share whose match key lines up, drops sources whose seatId is not
 * selected, and writes the encrypted result to AMPSSpUtil under "amps_global_config". init stores
 * the application context that requestTestConfig hands to AMPSConfigRequestInfo and initialises
 * DebuggerSpUtil with it, so it is called before the other methods.
 */
package xyz.calretra.amps.debuggertool.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import xyz.calretra.amps.config.AMPSConfigRequestInfo;
import xyz.calretra.amps.debuggertool.bean.AdnStaticInfoBean;
import xyz.calretra.amps.debuggertool.bean.ChannelInfoBean;
import xyz.calretra.amps.manager.AMPSSDKManager;
import xyz.calretra.amps.model.AMPSGlobalModel;
import xyz.calretra.amps.model.config.request.AMPSConfigRequestModel;
import xyz.calretra.amps.model.config.response.AMPSConfigResponseModel;
import xyz.calretra.amps.model.config.response.AdSourceModel;
import xyz.calretra.amps.model.config.response.MediationModel;
import xyz.calretra.amps.model.config.response.SpaceModel;
import xyz.calretra.amps.tool.AMPSSecurityUtil;
import xyz.calretra.amps.tool.persistent.sp.AMPSSpUtil;
import xyz.calretra.amps.tool.request.AMPSHttpRequest;
import xyz.calretra.amps.tool.request.inter.IHttpResponseCallback;
import xyz.calretra.common.json.JSONParse;
import xyz.calretra.common.tool.security.AesUtil;
import xyz.calretra.common.tool.security.Base64Util;
import xyz.calretra.common.tool.security.KeyGenerator;
import xyz.calretra.common.v2.gsonlite.Gson;

/**
 * 测试广告配置管理类
 *
 * <p>负责请求测试服务器拿到测试环境的广告配置，
 * 然后对比 SDK 初始化的配置（原始配置），将测试配置中的广告ID替换原始配置，
 * 原始配置已保存到本地。
 */
public class TestAdConfigManager {

    private static final String TAG = "TestAdConfig";

    /**
     * Storage keys inside DebuggerSpUtil; the first three hold Gson JSON and the last a boolean.
     * clearTestData removes all four at once through DebuggerSpUtil.clear().
     */
    private static final String KEY_TEST_CONFIG = "test_config_json";
    private static final String KEY_SELECTED_CHANNELS = "selected_channels_json";
    private static final String KEY_ORIGINAL_CONFIG = "original_config";
    private static final String KEY_GLOBAL_REPLACE_ENABLED = "global_replace_enabled";

    /**
     * One shared Gson handles persistence and deepCopyConfig, so stored JSON and deep copies
     * follow the same field mapping.
     */
    private static final Gson gson = new Gson();
    /**
     * Written into the request model's app object before the test-config request, so the server
     * answers for this app id rather than the one the SDK built the model with.
     */
    public static final String TEST_APP_ID = "YOUR_TEST_APP_ID";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile TestAdConfigManager instance;
    /**
     * Application context set by init; it stays null until init runs.
     */
    private Context context;

    private TestAdConfigManager() {
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from creating two objects.
     */
    public static TestAdConfigManager getInstance() {
        if (instance == null) {
            synchronized (TestAdConfigManager.class) {
                if (instance == null) {
                    instance = new TestAdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The application context is kept instead of the argument, so a long-lived singleton does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
        DebuggerSpUtil.init(this.context);
    }

    /**
     * 保存测试配置到本地
     */
    public void saveTestConfig(AMPSConfigResponseModel testConfig) {
        // A null model is ignored, so any test config saved earlier stays in place.
        if (testConfig == null) {
            return;
        }
        try {
            // Serialization or storage errors are swallowed; the caller gets no signal either way.
            DebuggerSpUtil.putString(KEY_TEST_CONFIG, gson.toJson(testConfig));
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 获取本地保存的测试配置
     */
    public AMPSConfigResponseModel getTestConfig() {
        try {
            // Returns null both when nothing is stored and when the stored JSON fails to parse, so
            // callers cannot tell these two cases apart.
            String json = DebuggerSpUtil.getString(KEY_TEST_CONFIG, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return gson.fromJson(json, AMPSConfigResponseModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 保存选择的渠道列表
     */
    public void saveSelectedChannels(List<String> selectedChannels) {
        // Null leaves the earlier selection untouched, while an empty list is stored and later
        // read back as empty. applyTestConfig treats an empty selection as "no filtering".
        if (selectedChannels == null) {
            return;
        }
        try {
            DebuggerSpUtil.putString(KEY_SELECTED_CHANNELS, gson.toJson(selectedChannels));
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 获取选择的渠道列表
     */
    public List<String> getSelectedChannels() {
        try {
            // A missing or unparsable value yields a fresh empty list, never null.
            String json = DebuggerSpUtil.getString(KEY_SELECTED_CHANNELS, "");
            if (TextUtils.isEmpty(json)) {
                return new ArrayList<>();
            }
            return gson.fromJson(json, List.class);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 设置全局替换开关
     */
    public void saveGlobalReplaceEnabled(boolean enabled) {
        // Persisted on its own key; isGlobalReplaceEnabled reads false until it is set and again
        // after clearTestData.
        DebuggerSpUtil.putBoolean(KEY_GLOBAL_REPLACE_ENABLED, enabled);
    }

    /**
     * 获取全局替换开关状态
     */
    public boolean isGlobalReplaceEnabled() {
        return DebuggerSpUtil.getBoolean(KEY_GLOBAL_REPLACE_ENABLED, false);
    }

    /**
     * 保存原始配置（首次替换前需要保存当前 SDK 内的配置）
     */
    private void saveOriginalConfig(AMPSConfigResponseModel originalConfig) {
        if (originalConfig == null) {
            return;
        }
        try {
            DebuggerSpUtil.putString(KEY_ORIGINAL_CONFIG, gson.toJson(originalConfig));
            // The channel count feeds only the message text built on the next line.
            int cnt = countChannels(originalConfig);
            String message = "[saveOriginalConfig] 原始配置已保存，渠道数: " + cnt;
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 获取原始配置
     */
    public AMPSConfigResponseModel getOriginalConfig() {
        // Null when no snapshot is stored or when it cannot be parsed; extractChannelListFromSDK
        // and applyTestConfig then fall back to the live SDK config.
        try {
            String json = DebuggerSpUtil.getString(KEY_ORIGINAL_CONFIG, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return gson.fromJson(json, AMPSConfigResponseModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断是否已保存原始配置
     */
    private boolean hasSavedOriginalConfig() {
        // Counts any non-empty stored string as a saved snapshot, without parsing it.
        return !TextUtils.isEmpty(DebuggerSpUtil.getString(KEY_ORIGINAL_CONFIG, ""));
    }

    /**
     * 尚未保存原始配置时，保存当前 SDK 内的配置
     */
    public void saveOriginalConfigIfNeeded() {
        // The snapshot is taken once. Until clearTestData removes it, later calls leave it
        // unchanged, so every apply starts from the same base configuration.
        if (hasSavedOriginalConfig()) {
            return;
        }
        try {
            // Any exception raised while looking up the global model through AMPSSDKManager is
            // caught below, leaving nothing saved.
            AMPSGlobalModel globalModel = AMPSSDKManager.getInstance()
                    .getIAMPSInitInterface().getGlobalModel();
            if (globalModel != null && globalModel.getConfigureResponseModel() != null) {
                saveOriginalConfig(globalModel.getConfigureResponseModel());
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 清除所有测试数据和环境开关
     */
    public void clearTestData() {
        try {
            // Wipes every DebuggerSpUtil key: test config, selection, snapshot and switch. The
            // next line blanks the encrypted SDK cache that saveToSDKLocalConfig writes.
            DebuggerSpUtil.clear();
            AMPSSpUtil.putString("amps_global_config", "");
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 结束所有 Activity 并延迟杀掉应用进程
     */
    public void killApp(Activity activity) {
        // The kill is posted to the main looper with a 1000 ms delay and scheduled before
        // finishAffinity, so the activities finish first and the process ends about one second
        // later.
        new Handler(Looper.getMainLooper()).postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 1000);
        activity.finishAffinity();
    }

    public void clearAppData() {
    }

    /**
     * 请求测试服务器，获取测试配置
     */
    public void requestTestConfig(TestConfigCallback callback) {
        try {
            // The endpoint is kept Base64-encoded and decoded on each call; an empty result
            // reports failure without sending anything.
            String urlValue = Base64Util.decode("aHR0cHM6Ly9zZGstYXBpLmJlaXppLmJpei92MS9hcGkvc2RrL2NmZw==");
            if (TextUtils.isEmpty(urlValue)) {
                if (callback != null) {
                    callback.onFailure("请求 URL 为空");
                }
                return;
            }

            AMPSConfigRequestInfo requestInfo = AMPSConfigRequestInfo.getInstance(context);
            // AMPSConfigRequestInfo is initialised from the SDK's init config only if that has not
            // happened yet; the request body reuses the SDK's own config-request model.
            if (!requestInfo.isInit) {
                requestInfo.init(AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel().getAmpsInitConfig());
            }
            AMPSConfigRequestModel requestModel = requestInfo.getConfigureRequestModel();
            // Only the app id is replaced; all other request fields are sent as the model holds
            // them.
            if (requestModel.getApp() != null) {
                requestModel.getApp().setAppId(TEST_APP_ID);
            }

            // The body is serialized with JSONParse, not with the Gson instance used for storage.
            String requestParams = new JSONParse().toJson(requestModel);

            AMPSHttpRequest httpRequest = new AMPSHttpRequest();
            httpRequest.doRequestWithJson(urlValue, requestParams, new IHttpResponseCallback<String>() {
                @Override
                public void successCallback(String response) {
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt yields 0 when "code" is missing or not numeric, so such a
                            // body takes the failure branch with "请求失败，code: 0"; only exactly 200
                            // proceeds.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                String compressData = jsonObject.optString("data");
                                // The "data" field is decompressed and decrypted by
                                // AMPSSecurityUtil using the SDK's acceptEncrypt setting, or the
                                // fixed list "101,1001" when the global model is null.
                                String data = AMPSSecurityUtil.processUnCompressAndDecrypt(compressData,
                                        AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel() != null ?
                                                AMPSSDKManager.getInstance().getIAMPSInitInterface().getGlobalModel().getAcceptEncrypt() : "101,1001");
                                // Besides empty text, the literal results "null" and "{}" also
                                // count as no configuration.
                                if (!TextUtils.isEmpty(data) && !data.equals("null") && !data.equals("{}")) {
                                    AMPSConfigResponseModel configResponseModel = gson.fromJson(data, AMPSConfigResponseModel.class);
                                    // Saved before the callback fires, so getTestConfig already
                                    // returns this model inside onSuccess.
                                    saveTestConfig(configResponseModel);
                                    if (callback != null) {
                                        callback.onSuccess(configResponseModel);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onFailure("配置数据为空");
                                    }
                                }
                            } else {
                                String message = "[requestTestConfig] 请求失败，code: " + code;
                                if (callback != null) {
                                    callback.onFailure("请求失败，code: " + code);
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure("响应为空");
                            }
                        }
                    } catch (Exception e) {
                        // Catches JSON, decryption and Gson errors, and also any exception thrown
                        // by callback.onSuccess itself. A caller whose onSuccess throws therefore
                        // also receives onFailure.
                        if (callback != null) {
                            callback.onFailure("解析响应失败: " + e.getMessage());
                        }
                    }
                }

                @Override
                public void failCallback(String errorMsg, int code) {
                    // Only errorMsg reaches the caller; the transport code appears only in the
                    // message built here.
                    String message = "[requestTestConfig] 网络请求失败: " + errorMsg + ", code: " + code;
                    if (callback != null) {
                        callback.onFailure("网络请求失败: " + errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or dispatching the request end up here.
            if (callback != null) {
                callback.onFailure("请求异常: " + e.getMessage());
            }
        }
    }

    /**
     * 将测试配置中的广告ID替换原始配置
     *
     * @param originalConfig 原始 SDK 内存中解析后的可变配置
     * @param testConfig     测试服务器返回的广告配置
     */
    private void replaceAdIds(AMPSConfigResponseModel originalConfig, AMPSConfigResponseModel testConfig) {
        // Mutates originalConfig in place; applyTestConfig always passes its deep copy. Original
        // spaces without a match keep their ad sources. Several original spaces with the same key
        // all receive the same test space's sources: two original adType "1" spaces and one test
        // "1" space give both the test lists.
        try {
            if (originalConfig == null || testConfig == null) {
                return;
            }

            if (originalConfig.getMediation() == null || testConfig.getMediation() == null) {
                return;
            }

            // 1. 遍历原始配置的所有 space 和 share，按匹配 key 匹配
            Map<String, SpaceModel> testSpaceMap = new HashMap<>();
            // Test spaces and shares go into one map, so a test share can supply an original space
            // and vice versa. Spaces are inserted before shares and win on a key clash.
            buildTestSpaceMap(testConfig, testSpaceMap);

            int replaceCount = 0;
            int totalSpaceCount = 0;

            // 遍历 space
            if (originalConfig.getMediation().getSpaceList() != null) {
                for (SpaceModel originalSpace : originalConfig.getMediation().getSpaceList()) {
                    totalSpaceCount++;
                    // adType "2" gives key "2". Native adType "7" whose first renderType is "1"
                    // gives "7_1", and "7_" when no source has a renderType.
                    String matchKey = buildMatchKey(originalSpace);
                    SpaceModel testSpace = testSpaceMap.get(matchKey);
                    if (testSpace != null) {
                        replaceSpaceAdSources(originalSpace, testSpace);
                        replaceCount++;
                        logSpaceReplace(originalSpace, testSpace, "space");
                    }
                }
            }

            // 遍历 share
            if (originalConfig.getMediation().getShareList() != null) {
                for (SpaceModel originalShare : originalConfig.getMediation().getShareList()) {
                    totalSpaceCount++;
                    String matchKey = buildMatchKey(originalShare);
                    SpaceModel testShare = testSpaceMap.get(matchKey);
                    if (testShare != null) {
                        replaceSpaceAdSources(originalShare, testShare);
                        replaceCount++;
                        logSpaceReplace(originalShare, testShare, "share");
                    }
                }
            }

            // Both counters are used only for this message text.
            String message = "原始Space总数: " + totalSpaceCount
                    + ", 被覆盖: " + replaceCount
                    + ", 未覆盖: " + (totalSpaceCount - replaceCount);

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 构建测试配置中 space/share 的 匹配 key -> SpaceModel 映射表
     * 只保留同一 key 的第一个 space
     */
    private void buildTestSpaceMap(AMPSConfigResponseModel testConfig, Map<String, SpaceModel> testSpaceMap) {
        // Duplicate keys keep the first entry seen; later test spaces with the same key are never
        // used.
        if (testConfig.getMediation().getSpaceList() != null) {
            for (SpaceModel testSpace : testConfig.getMediation().getSpaceList()) {
                String key = buildMatchKey(testSpace);
                if (!testSpaceMap.containsKey(key)) {
                    testSpaceMap.put(key, testSpace);
                }
            }
        }
        if (testConfig.getMediation().getShareList() != null) {
            for (SpaceModel testShare : testConfig.getMediation().getShareList()) {
                String key = buildMatchKey(testShare);
                if (!testSpaceMap.containsKey(key)) {
                    testSpaceMap.put(key, testShare);
                }
            }
        }
    }

    /**
     * 构建用于匹配的 key
     * 原生广告 (adType=7) 用 adType + "_" + renderType 作为 key，避免不同渲染类型互相覆盖
     * 其他广告类型只用 adType 作为 key
     */
    private String buildMatchKey(SpaceModel space) {
        // A null adType yields a null key, which HashMap accepts, so spaces without an adType
        // match one another.
        String adType = space.getAdType();
        if ("7".equals(adType)) {
            String renderType = getSpaceRenderType(space);
            return adType + "_" + (renderType != null ? renderType : "");
        }
        return adType;
    }

    /**
     * 获取 Space 级别的 renderType
     * 按 s2s -> c2s -> wf -> floor -> minor 的顺序查找第一个非空的 renderType
     */
    private String getSpaceRenderType(SpaceModel space) {
        // Tier order decides the result: if no s2s source has a renderType but a c2s source has
        // "2", the key uses "2". Each side's key comes from its own sources, so original and test
        // must agree on that first renderType to match.
        String renderType = getFirstRenderType(space.getS2sAdSourceList());
        if (renderType != null) return renderType;
        renderType = getFirstRenderType(space.getC2sAdSourceList());
        if (renderType != null) return renderType;
        renderType = getFirstRenderType(space.getWfAdSourceList());
        if (renderType != null) return renderType;
        renderType = getFirstRenderType(space.getFloorAdSourceList());
        if (renderType != null) return renderType;
        return getFirstRenderType(space.getMinorAdSourceList());
    }

    /**
     * 从广告源列表中获取第一个非空的 renderType
     */
    private String getFirstRenderType(List<AdSourceModel> adSourceList) {
        if (adSourceList == null || adSourceList.isEmpty()) {
            return null;
        }
        for (AdSourceModel adSource : adSourceList) {
            // Null sources and null renderTypes are skipped, while an empty-string renderType is
            // returned as found.
            if (adSource != null && adSource.getRenderType() != null) {
                return adSource.getRenderType();
            }
        }
        return null;
    }

    /**
     * 替换一个 Space/Share 下所有层级的 adSourceList 为测试配置的数据
     */
    private void replaceSpaceAdSources(SpaceModel originalSpace, SpaceModel testSpace) {
        // Every tier is overwritten, even when the test tier is null or empty. An original wf list
        // of three sources facing a null test wf list becomes an empty list, not the old three.
        originalSpace.setS2sAdSourceList(deepCopyAdSourceList(testSpace.getS2sAdSourceList()));
        originalSpace.setC2sAdSourceList(deepCopyAdSourceList(testSpace.getC2sAdSourceList()));
        originalSpace.setWfAdSourceList(deepCopyAdSourceList(testSpace.getWfAdSourceList()));
        originalSpace.setFloorAdSourceList(deepCopyAdSourceList(testSpace.getFloorAdSourceList()));
        originalSpace.setMinorAdSourceList(deepCopyAdSourceList(testSpace.getMinorAdSourceList()));
    }

    /**
     * 对 AdSourceModel 列表进行深拷贝
     */
    private List<AdSourceModel> deepCopyAdSourceList(List<AdSourceModel> adSourceList) {
        // Always returns a new mutable ArrayList and never null, so filterList can later remove
        // from it. Null entries are dropped and every other element goes through
        // AdSourceModel.deepCopy.
        if (adSourceList == null || adSourceList.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdSourceModel> copyList = new ArrayList<>();
        for (AdSourceModel adSource : adSourceList) {
            if (adSource != null) {
                copyList.add(adSource.deepCopy());
            }
        }
        return copyList;
    }

    /**
     * 生成 Space 替换的日志信息，包含测试配置各层级 adSourceList 的大小
     */
    private void logSpaceReplace(SpaceModel originalSpace, SpaceModel testSpace, String type) {
        // Called after replaceSpaceAdSources, so the renderType read from originalSpace below
        // reflects the test sources now in place.
        String adTypeName = getAdTypeName(originalSpace.getAdType());

        StringBuilder sb = new StringBuilder();
        sb.append("★ [替换] ").append(type).append("[").append(adTypeName).append("]");
        if ("7".equals(originalSpace.getAdType())) {
            String renderType = getSpaceRenderType(originalSpace);
            sb.append(" renderType=").append(renderType);
        }
        sb.append(" → s2s=").append(sizeOf(testSpace.getS2sAdSourceList()))
                .append(", c2s=").append(sizeOf(testSpace.getC2sAdSourceList()))
                .append(", wf=").append(sizeOf(testSpace.getWfAdSourceList()))
                .append(", floor=").append(sizeOf(testSpace.getFloorAdSourceList()))
                .append(", minor=").append(sizeOf(testSpace.getMinorAdSourceList()));
    }

    /**
     * A null list counts as size 0.
     */
    private int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * 从当前 SDK 配置中提取渠道列表
     * 包含广告位中所有层级的渠道
     */
    public List<ChannelInfoBean> extractChannelListFromSDK() {
        // The saved snapshot takes precedence; the live config is read only when no snapshot
        // exists, and unlike applyTestConfig it is not saved here.
        List<ChannelInfoBean> result = new ArrayList<>();
        try {
            AMPSConfigResponseModel sdkConfig = getOriginalConfig();
            if (sdkConfig == null) {
                AMPSGlobalModel globalModel = AMPSSDKManager.getInstance()
                        .getIAMPSInitInterface().getGlobalModel();
                if (globalModel == null || globalModel.getConfigureResponseModel() == null) {
                    return result;
                }
                sdkConfig = globalModel.getConfigureResponseModel();
            }
            return extractChannelsFromConfig(sdkConfig);
        } catch (Exception e) {
            return result;
        }
    }

    /**
     * 从指定配置中提取渠道列表
     */
    private List<ChannelInfoBean> extractChannelsFromConfig(AMPSConfigResponseModel config) {
        List<ChannelInfoBean> result = new ArrayList<>();
        try {
            if (config == null || config.getMediation() == null) {
                return result;
            }

            // 收集所有广告源
            MediationModel mediation = config.getMediation();
            List<SpaceModel> allSpaces = new ArrayList<>();
            if (mediation.getSpaceList() != null) {
                allSpaces.addAll(mediation.getSpaceList());
            }
            if (mediation.getShareList() != null) {
                allSpaces.addAll(mediation.getShareList());
            }

            // 按 seatId 去重
            Map<String, ChannelInfoBean> channelMap = new HashMap<>();

            // Channels are deduplicated by seatId across every space, share and tier; the first
            // source seen for a seatId supplies the channel name.
            for (SpaceModel space : allSpaces) {
                List<AdSourceModel> sources = new ArrayList<>();
                if (space.getS2sAdSourceList() != null) sources.addAll(space.getS2sAdSourceList());
                if (space.getC2sAdSourceList() != null) sources.addAll(space.getC2sAdSourceList());
                if (space.getWfAdSourceList() != null) sources.addAll(space.getWfAdSourceList());
                if (space.getFloorAdSourceList() != null) sources.addAll(space.getFloorAdSourceList());
                if (space.getMinorAdSourceList() != null) sources.addAll(space.getMinorAdSourceList());

                for (AdSourceModel source : sources) {
                    String seatId = source.getSeatId();
                    if (!channelMap.containsKey(seatId)) {
                        String channelName = extractChannelName(source);
                        ChannelInfoBean channel = new ChannelInfoBean(seatId, channelName);
                        channel.setSelected(true); // SDK 配置中的渠道默认全部选中
                        channelMap.put(seatId, channel);
                    }
                }
            }

            // 先转换为列表再按名称排序
            result.addAll(channelMap.values());
            // Names are compared case-insensitively, and when either name is null the comparator
            // reports the pair as equal.
            Collections.sort(result, (a, b) -> {
                if (a.getChannelName() == null || b.getChannelName() == null) return 0;
                return a.getChannelName().compareToIgnoreCase(b.getChannelName());
            });

            String message = "[extractChannelsFromConfig] 渠道列表提取成功，共 " + result.size() + " 个渠道";

        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

    /**
     * 从广告源中提取渠道名称
     */
    private String extractChannelName(AdSourceModel adSource) {
        // Falls back to the raw seatId when CommonUtil has no entry, the entry's name is empty, or
        // the lookup throws.
        try {
            String seatId = adSource.getSeatId();
            AdnStaticInfoBean staticInfoBean = CommonUtil.getAdnStaticInfoBean(seatId);
            if (staticInfoBean != null && !TextUtils.isEmpty(staticInfoBean.getAdnName())) {
                return staticInfoBean.getAdnName();
            }
            return seatId;
        } catch (Exception e) {
            return adSource.getSeatId();
        }
    }

    /**
     * 统计配置中的渠道数量
     */
    private int countChannels(AMPSConfigResponseModel config) {
        // Counts distinct seatIds across all tiers; seatIds "11", "12" and "11" give 2. The
        // HashSet also keeps a null seatId as one entry.
        if (config == null || config.getMediation() == null) {
            return 0;
        }
        Set<String> seatIdSet = new HashSet<>();
        List<SpaceModel> allSpaces = new ArrayList<>();
        if (config.getMediation().getSpaceList() != null) {
            allSpaces.addAll(config.getMediation().getSpaceList());
        }
        if (config.getMediation().getShareList() != null) {
            allSpaces.addAll(config.getMediation().getShareList());
        }
        for (SpaceModel space : allSpaces) {
            if (space.getS2sAdSourceList() != null) {
                for (AdSourceModel src : space.getS2sAdSourceList()) {
                    seatIdSet.add(src.getSeatId());
                }
            }
            if (space.getC2sAdSourceList() != null) {
                for (AdSourceModel src : space.getC2sAdSourceList()) {
                    seatIdSet.add(src.getSeatId());
                }
            }
            if (space.getWfAdSourceList() != null) {
                for (AdSourceModel src : space.getWfAdSourceList()) {
                    seatIdSet.add(src.getSeatId());
                }
            }
            if (space.getFloorAdSourceList() != null) {
                for (AdSourceModel src : space.getFloorAdSourceList()) {
                    seatIdSet.add(src.getSeatId());
                }
            }
            if (space.getMinorAdSourceList() != null) {
                for (AdSourceModel src : space.getMinorAdSourceList()) {
                    seatIdSet.add(src.getSeatId());
                }
            }
        }
        return seatIdSet.size();
    }

    /**
     * 基于原始配置替换测试广告ID、按选择的渠道过滤，并保存到 SDK 本地
     *
     * @return 是否应用成功
     */
    public boolean applyTestConfig(AMPSConfigResponseModel testConfig, List<String> selectedChannels) {
        // Replacement runs before filtering, so the selection applies to the test sources. In the
        // other order, replacement would bring unselected channels back.
        try {
            // 1. 加载原始配置（优先从本地获取，没有则从 SDK 内存获取）
            AMPSConfigResponseModel originalConfig = getOriginalConfig();
            if (originalConfig == null) {
                AMPSGlobalModel globalModel = AMPSSDKManager.getInstance()
                        .getIAMPSInitInterface().getGlobalModel();
                if (globalModel == null || globalModel.getConfigureResponseModel() == null) {
                    return false;
                }
                originalConfig = globalModel.getConfigureResponseModel();
                // The snapshot is saved on this fallback path only, taken from the live config on
                // the first apply.
                saveOriginalConfig(originalConfig);
            }

            // 2. 深拷贝原始配置，作为输出（不污染原始配置）
            AMPSConfigResponseModel resultConfig = deepCopyConfig(originalConfig);
            if (resultConfig == null) {
                return false;
            }

            // 3. 替换广告ID
            if (testConfig != null) {
                // With a null testConfig only the channel filter is applied.
                replaceAdIds(resultConfig, testConfig);
            }

            // 4. 过滤渠道
            if (selectedChannels != null && !selectedChannels.isEmpty()) {
                filterChannels(resultConfig, selectedChannels);
            }

            printConfigSummary(resultConfig, "替换后的配置");
            saveToSDKLocalConfig(resultConfig);
            // true means the merge ran. replaceAdIds, filterChannels and saveToSDKLocalConfig
            // catch their own exceptions, so a failure inside them still ends here with true.
            return true;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将配置加密后保存到 SDK 本地缓存
     */
    private void saveToSDKLocalConfig(AMPSConfigResponseModel config) {
        if (config == null) {
            return;
        }
        try {
            String jsonStr = gson.toJson(config);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            // The Gson JSON is encrypted with the key returned by KeyGenerator.generateAesKey and
            // stored under "amps_global_config", the same entry clearTestData blanks.
            String generateAesKey = KeyGenerator.generateAesKey();
            String encryptData = AesUtil.encrypt(generateAesKey, jsonStr);
            AMPSSpUtil.putString("amps_global_config", encryptData);
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 将渠道过滤应用到指定的配置，移除过滤后没有任何广告源的 space/share
     */
    private void filterChannels(AMPSConfigResponseModel config, List<String> selectedChannels) {
        // Tiers are filtered in place, and a space or share survives if at least one of its tiers
        // still holds a source after filtering.
        try {
            if (config == null || config.getMediation() == null || selectedChannels == null || selectedChannels.isEmpty()) {
                return;
            }

            // 过滤 space
            if (config.getMediation().getSpaceList() != null) {
                List<SpaceModel> spaces = config.getMediation().getSpaceList();
                List<SpaceModel> toRemove = new ArrayList<>();
                for (SpaceModel space : spaces) {
                    boolean hasSource = filterList(space.getS2sAdSourceList(), selectedChannels);
                    // filterList is called before "|| hasSource" so every tier gets filtered; with
                    // hasSource first, short-circuiting would skip the remaining tiers once one
                    // had a source.
                    hasSource = filterList(space.getC2sAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(space.getWfAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(space.getFloorAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(space.getMinorAdSourceList(), selectedChannels) || hasSource;
                    if (!hasSource) {
                        toRemove.add(space);
                    }
                }
                // Removal is deferred until after the loop, since removing from the list while
                // iterating it would throw ConcurrentModificationException.
                spaces.removeAll(toRemove);
            }

            // 过滤 share
            if (config.getMediation().getShareList() != null) {
                List<SpaceModel> shares = config.getMediation().getShareList();
                List<SpaceModel> toRemove = new ArrayList<>();
                for (SpaceModel share : shares) {
                    boolean hasSource = filterList(share.getS2sAdSourceList(), selectedChannels);
                    hasSource = filterList(share.getC2sAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(share.getWfAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(share.getFloorAdSourceList(), selectedChannels) || hasSource;
                    hasSource = filterList(share.getMinorAdSourceList(), selectedChannels) || hasSource;
                    if (!hasSource) {
                        toRemove.add(share);
                    }
                }
                shares.removeAll(toRemove);
            }

        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * 深拷贝配置：通过 JSON 序列化+反序列化
     */
    private AMPSConfigResponseModel deepCopyConfig(AMPSConfigResponseModel config) {
        if (config == null) {
            return null;
        }
        try {
            // The round trip through Gson produces independent objects that hold only the fields
            // Gson writes; a failure returns null, which makes applyTestConfig return false.
            String json = gson.toJson(config);
            return gson.fromJson(json, AMPSConfigResponseModel.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 过滤广告源列表，只保留 seatId 在选择列表中的广告源
     */
    private boolean filterList(List<AdSourceModel> sourceList, List<String> selectedChannels) {
        // Returns whether the list still has sources after filtering. Sources with seatIds "s1",
        // "s2", "s3" and selection ["s2"] leave just "s2" and return true. A null or empty list
        // returns false.
        if (sourceList == null || sourceList.isEmpty()) {
            return false;
        }
        List<AdSourceModel> toRemove = new ArrayList<>();
        for (AdSourceModel source : sourceList) {
            // Matching is exact string equality, so the selection must hold seatIds exactly as
            // they appear in the config.
            if (!selectedChannels.contains(source.getSeatId())) {
                toRemove.add(source);
            }
        }
        sourceList.removeAll(toRemove);
        return !sourceList.isEmpty();
    }

    /**
     * 汇总配置摘要信息，方便调试
     */
    public void printConfigSummary(AMPSConfigResponseModel config, String tag) {
        // Only builds summary strings and returns early when the config or its mediation is null;
        // nothing else reads the text.
        String header = "========== " + tag + " ==========";
        if (config == null) {
            return;
        }
        String version = "版本: " + (config.getVersion() != null ? config.getVersion() : "N/A");
        if (config.getMediation() == null) {
            return;
        }

        int spaceCount = 0;
        int shareCount = 0;
        int adSourceCount = 0;
        if (config.getMediation().getSpaceList() != null) {
            spaceCount = config.getMediation().getSpaceList().size();
            for (SpaceModel space : config.getMediation().getSpaceList()) {
                adSourceCount += countAdSourcesInSpace(space);
            }
        }
        if (config.getMediation().getShareList() != null) {
            shareCount = config.getMediation().getShareList().size();
            for (SpaceModel share : config.getMediation().getShareList()) {
                adSourceCount += countAdSourcesInSpace(share);
            }
        }
        String summary = "Space: " + spaceCount + " 个, Share: " + shareCount + " 个, AdSource总数: " + adSourceCount;

        if (config.getMediation().getSpaceList() != null) {
            for (SpaceModel space : config.getMediation().getSpaceList()) {
                printSpaceAdSources(space, "space");
            }
        }
        if (config.getMediation().getShareList() != null) {
            for (SpaceModel share : config.getMediation().getShareList()) {
                printSpaceAdSources(share, "share");
            }
        }
    }

    /**
     * 统计一个 Space/Share 下所有层级的广告源数量
     */
    private int countAdSourcesInSpace(SpaceModel space) {
        // Sums all five tiers, counting null tiers as 0.
        int count = 0;
        if (space.getS2sAdSourceList() != null) {
            count += space.getS2sAdSourceList().size();
        }
        if (space.getC2sAdSourceList() != null) {
            count += space.getC2sAdSourceList().size();
        }
        if (space.getWfAdSourceList() != null) {
            count += space.getWfAdSourceList().size();
        }
        if (space.getFloorAdSourceList() != null) {
            count += space.getFloorAdSourceList().size();
        }
        if (space.getMinorAdSourceList() != null) {
            count += space.getMinorAdSourceList().size();
        }
        return count;
    }

    /**
     * Each prefix takes the form "space[开屏] spaceId=N/A s2s", with "N/A" standing in for a null
     * spaceId.
     */
    private void printSpaceAdSources(SpaceModel space, String type) {
        String spaceId = space.getSpaceId() != null ? space.getSpaceId() : "N/A";
        String adTypeName = getAdTypeName(space.getAdType());
        printAdSourceList(space.getS2sAdSourceList(), type + "[" + adTypeName + "] spaceId=" + spaceId + " s2s");
        printAdSourceList(space.getC2sAdSourceList(), type + "[" + adTypeName + "] spaceId=" + spaceId + " c2s");
        printAdSourceList(space.getWfAdSourceList(), type + "[" + adTypeName + "] spaceId=" + spaceId + " wf");
        printAdSourceList(space.getFloorAdSourceList(), type + "[" + adTypeName + "] spaceId=" + spaceId + " floor");
        printAdSourceList(space.getMinorAdSourceList(), type + "[" + adTypeName + "] spaceId=" + spaceId + " minor");
    }

    private void printAdSourceList(List<AdSourceModel> adSourceList, String prefix) {
        if (adSourceList == null || adSourceList.isEmpty()) {
            return;
        }
        for (AdSourceModel source : adSourceList) {
            String channelName = getChannelDisplayName(source.getSeatId());
            String adTypeName = getAdTypeName(source.getAdType());
            String renderInfo = "";
            // renderType is appended only for native sources, adType "7".
            if ("7".equals(source.getAdType())) {
                renderInfo = " renderType=" + source.getRenderType();
            }
            String line = prefix + " | " + adTypeName + " | " + channelName + "(" + source.getSeatId() + ")"
                    + " spaceId=" + source.getSpaceId() + renderInfo;
        }
    }

    /**
     * Uses the same fallback as extractChannelName: the adn name when present, otherwise the raw
     * seatId.
     */
    private String getChannelDisplayName(String seatId) {
        try {
            AdnStaticInfoBean adnStaticInfoBean = CommonUtil.getAdnStaticInfoBean(seatId);
            if (adnStaticInfoBean != null && !TextUtils.isEmpty(adnStaticInfoBean.getAdnName())) {
                return adnStaticInfoBean.getAdnName();
            }
        } catch (Exception e) {
            // do nothing
        }
        return seatId;
    }

    /**
     * Known codes map to fixed labels; any other code becomes "类型" plus the code, so "5" gives
     * "类型5", and null gives "未知".
     */
    private String getAdTypeName(String adType) {
        if (adType == null) {
            return "未知";
        }
        switch (adType) {
            case "1":
                return "激励视频";
            case "2":
                return "开屏";
            case "3":
                return "插屏";
            case "4":
                return "横幅";
            case "7":
                return "原生";
            case "8":
                return "Draw";
            case "9":
                return "点睛广告";
            default:
                return "类型" + adType;
        }
    }

    /**
     * Receives the outcome of requestTestConfig. onSuccess gets the parsed model already stored by
     * saveTestConfig, and onFailure gets a readable reason text.
     */
    public interface TestConfigCallback {
        void onSuccess(AMPSConfigResponseModel configResponseModel);

        void onFailure(String errorMsg);
    }
}
