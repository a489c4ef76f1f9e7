/*
 * Exposes DownloadUtil to React Native JavaScript. A caller first gets an id from
 * requestDownloadId, then calls requestDownload with it and awaits a promise. The promise resolves
 * to the saved path or rejects with the error message. Meanwhile the caller can poll
 * requestDownloadProcess for a percent or call cancelDownload.
 */
package com.brivofen.libdownload;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.io.File;

public class IFYDownloadModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext reactContext;

    public IFYDownloadModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    @NonNull
    public String getName() {
        // JavaScript finds the module under this name, not the class name.
        return "XLXDownloadModule";
    }

    @ReactMethod
    public void requestDownload(int taskId, String url, String targetFilePath, final Promise promise){
        SimpleListener l = new SimpleListener();
        l.promise = promise;
        // Returns at once; the promise settles later from the listener. A bad id rejects it
        // straight away.
        DownloadUtil.getInstance().startDownloadWithId(taskId, url, targetFilePath, l);
    }

    /**
     * No-op, as the module emits no events.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(double count) {
    }

    @ReactMethod
    public void requestDownloadProcess(int taskId, final Callback callback){
        // Invokes the callback at once with the current percent, which is 0 for unknown or
        // out-of-range ids.
        callback.invoke(DownloadUtil.getInstance().getProgress(taskId));
    }

    @ReactMethod
    public void cancelDownload(int taskId){
        DownloadUtil.getInstance().cancelDownload(taskId);
    }

    @ReactMethod
    public void requestDownloadId(Promise promise){
        int id = DownloadUtil.getInstance().acquireTaskId();
        // -1 means all 100 ids are in use.
        if (id != -1){
            promise.resolve(id);
        }else{
            promise.reject("", "request task id failt...");
        }
    }

    /**
     * Adapts the download callbacks to one promise. Progress is not pushed here; callers poll for
     * it instead.
     */
    private class SimpleListener implements DownloadUtil.OnDownloadListener{
        Promise promise = null;
        @Override
        public void onFinished(int taskId, File file) {
            final String path = file.getPath();
            if (promise != null){
                // Moves the settling onto the UI thread, since the callback arrives on an OkHttp
                // thread.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promise.resolve(path);
                    }
                });

            }
        }

        @Override
        public void onProgress(int taskId, int progress) {
        }

        @Override
        public void onFailed(int taskId, Exception e) {
            // Read before posting, so only the message string crosses threads. It may be null for
            // an exception that has no message.
            final String error = e.getMessage();
            if (promise != null){
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promise.reject("", error);
                    }
                });

            }
        }
    }


}
