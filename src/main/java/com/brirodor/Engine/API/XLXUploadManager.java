/*
 * Uploads files over HTTP for the JS layer and tracks uploads that are still running by a tag id,
 * the config's hashCode, so they can be cancelled, suspended or resumed. A JS upload builds a
 * multipart POST config and emits a start event with the tag id. It then passes through an
 * overload that wraps the listeners so the map entry is removed on success or failure, and ends in
 * the overload that registers the config and starts an XLXUploader. Events are emitted only while
 * isListener is true and only on an instance built with a React context.
 */
package com.brirodor.Engine.API;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brirodor.Engine.API.Upload.XLXNetConfig;
import com.brirodor.Engine.API.Upload.XLXNetFailureListenter;
import com.brirodor.Engine.API.Upload.XLXNetProgressListener;
import com.brirodor.Engine.API.Upload.XLXNetSuccessListenter;
import com.brirodor.Engine.API.Upload.XLXUploader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class XLXUploadManager extends XLXEBaseModule {

    public static final String kOnSendNetEventStartTagId = "onSendNetEventStartTagId";
    public static final String kOnSendNetEventProgressInfo = "onSendNetEventProgressInfo";

    /**
     * Keys are the decimal string of each config's hashCode; entries leave on success, failure,
     * cancel or cancelAll, and ConcurrentHashMap lets upload callbacks remove them while JS calls
     * read the map.
     */
    private Map<String, XLXNetConfig> dataMap = new ConcurrentHashMap<>();
    /**
     * Gates every emitted event, both start and progress; false by default, so nothing is sent
     * until JS calls isListener(true).
     */
    private boolean isListener = false;

    private static XLXUploadManager mInstance = null;

    /**
     * Lazily creates a single instance under the class lock; it uses the no-argument constructor,
     * so mReactContext stays null and sendEventWithName returns before emitting on that instance.
     */
    public synchronized static XLXUploadManager shared() {
        if (mInstance == null) {
            mInstance = new XLXUploadManager();
        }
        return mInstance;
    }

    @Override
    @ReactMethod(isBlockingSynchronousMethod = true)
    @Nullable
    public WritableMap constants() {
        return super.constants();
    }

    @Override
    @NonNull
    public String getName() {
        return "XLXUploadManager";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Gives JS the two event names to subscribe to; keys and values are the same strings.
        Map<String, Object> constants = new HashMap<>();
        constants.put("onSendNetEventStartTagId", kOnSendNetEventStartTagId);
        constants.put("onSendNetEventProgressInfo", kOnSendNetEventProgressInfo);
        return constants;
    }

    public XLXUploadManager() {
    }

    public XLXUploadManager(ReactApplicationContext context) {
        super(context);
        this.mReactContext = context;
    }

    /**
     * 取消上传
     *
     * @param tagId
     */
    @ReactMethod
    public void cancel(int tagId) {
        // The int tag is turned into a string to match the map keys; an unknown tag is ignored.
        XLXNetConfig data = dataMap.get(String.valueOf(tagId));
        if (data == null) return;
        data.cancel();
        dataMap.remove(String.valueOf(tagId));
    }

    /**
     * 取消所有上传
     */
    @ReactMethod
    public void cancelAll() {
        for (XLXNetConfig data : dataMap.values()) {
            data.cancel();
        }
        dataMap.clear();
    }

    /**
     * 恢复上传
     *
     * @param tagId
     */
    @ReactMethod
    public void resume(int tagId) {
        // As with suspend, an unknown tag is ignored and the entry stays in dataMap, so later
        // calls can still find it.
        XLXNetConfig data = dataMap.get(String.valueOf(tagId));
        if (data == null) return;
        data.onCancel();
    }

    /**
     * 暂停上传
     *
     * @param tagId
     */
    @ReactMethod()
    public void suspend(int tagId) {
        XLXNetConfig data = dataMap.get(String.valueOf(tagId));
        if (data == null) return;
        data.onReset();
    }

    public int upload(XLXNetConfig data, OkHttpClient httpClient) {
        if (data == null) {
            // A null config yields tag 0 and nothing is registered or started.
            return 0;
        }
        // The returned hashCode is the tag JS later passes to cancel, suspend or resume.
        dataMap.put(String.valueOf(data.hashCode()), data);
        XLXUploader execute = new XLXUploader();
        execute.upload(data);
        return data.hashCode();
    }

    public int upload(XLXNetConfig data,
                      OkHttpClient httpClient,
                      XLXNetProgressListener progressListener,
                      XLXNetSuccessListenter successListener,
                      XLXNetFailureListenter failureListener) {
        if (data == null) {
            return 0;
        }
        // The key is captured so both wrappers remove the same entry that the two-argument upload
        // registers.
        String key = String.valueOf(data.hashCode());
        // The wrappers replace any listeners already on the config: each removes the map entry
        // first, then forwards to the caller's listener if one was given.
        data.successListener = new XLXNetSuccessListenter() {
            @Override
            public void onSuccess(Call call,Response response) {
                dataMap.remove(key);
                if (successListener != null) {
                    successListener.onSuccess(call,response);
                }
            }
        };
        data.failureListener = new XLXNetFailureListenter() {
            @Override
            public void onFailure(Call call,IOException error) {
                dataMap.remove(key);
                if (failureListener != null) {
                    failureListener.onFailure(call,error);
                }
            }
        };
        data.progressListener = progressListener;
        int hashCode = upload(data, null);
        return hashCode;
    }

    @ReactMethod
    public void upload(ReadableMap xData, Promise promise) {
        // Without url or filePath the method returns before any event is sent or upload started.
        if (!xData.hasKey("url")) return;
        String url = xData.getString("url");
        if (!xData.hasKey("filePath")) return;
        String filePath = xData.getString("filePath");
        // The whole input map, url and filePath included, goes into the config alongside the POST
        // method and multipart content type.
        XLXNetConfig config = new XLXNetConfig(url, "POST", "multipart/form-data;", null, xData.toHashMap());
        config.filePath = filePath;
        WritableMap reactPromise = Arguments.createMap();
        reactPromise.putInt("tagId", config.hashCode());
        reactPromise.putString("filePath", filePath);
        sendEventWithName(kOnSendNetEventStartTagId, reactPromise);
        upload(config, null, new XLXNetProgressListener() {
                    @Override
                    public void onProgress(long contentLength, long bytesWritten) {
                        // Progress is dropped early while isListener is false, which skips
                        // building the event map.
                        if (!isListener) return;
                        WritableMap reactPromise = Arguments.createMap();
                        reactPromise.putInt("tagId", config.hashCode());
                        reactPromise.putString("filePath", filePath);
                        // Byte counts are cast from long to int, so lengths above 2,147,483,647
                        // bytes do not fit and wrap.
                        reactPromise.putInt("totalCount", (int) contentLength);
                        reactPromise.putInt("completedCount", (int) bytesWritten);
                        sendEventWithName(kOnSendNetEventProgressInfo, reactPromise);
                    }
                }, new XLXNetSuccessListenter() {
                    @Override
                    public void onSuccess(Call call,Response response) {
                        WritableMap reactPromise = Arguments.createMap();
                        reactPromise.putInt("tagId", config.hashCode());
                        reactPromise.putString("filePath", filePath);
                        if (promise != null) {
                            promise.resolve(reactPromise);
                        }
                    }
                }, new XLXNetFailureListenter() {
                    @Override
                    public void onFailure(Call call,IOException error) {
                        WritableMap reactPromise = Arguments.createMap();
                        reactPromise.putInt("tagId", config.hashCode());
                        reactPromise.putString("filePath", filePath);
                        if (promise == null) return;
                        // The rejection uses code "-1" and the IOException's localized message;
                        // without a promise nothing is reported.
                        promise.reject("-1", error.getLocalizedMessage());
                    }
                }
        );
    }

    /**
     * Empty bodies: the JS event emitter calls addListener and removeListeners, and delivery is
     * gated by isListener instead.
     */
    @Override
    @ReactMethod
    public void addListener(String eventName) {
    }

    @Override
    @ReactMethod
    public void removeListeners(double count) {
    }

    @ReactMethod
    public void isListener(boolean isListener) {
        this.isListener = isListener;
    }

    private ReactContext mReactContext;

    public void sendEventWithName(@NonNull String eventName, @Nullable Object params) {
        // Without a context the event is dropped, and any exception thrown by emit is swallowed so
        // a failed event never reaches the upload callbacks.
        if (mReactContext == null) return;
        if (!isListener) {
            return;
        }
        try {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
                    emit(eventName, params);
        } catch (Exception exp) {
        }
    }
}
