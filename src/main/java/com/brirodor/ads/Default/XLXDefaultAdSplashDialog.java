/*
 * Shows a full-screen cached image or video ad for a placement, with a countdown skip button, and
 * reports how it was dismissed to the React Native engine. The static methods form the cache:
 * saveAdInfo stores the server JSON per placement and starts downloads of missing files.
 * loadAdInfo reads it back, keeps only ads whose file exists and picks one by the stored display
 * type. An instance is used once: showForAdType sets placeId and calls showAd, which starts the
 * countdown, and show() starts any video. Timeout, video end, skip or tap all go through
 * onAdFinished, which closes only when hideRequested is set; dismiss() reports once and resets the
 * flags.
 */
package com.brirodor.ads.Default;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.rallalia.ZJBaseUtils.Timer.ZJCountdownTimer;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.rallalia.ZJBaseUtils.ZJMedia.ZJVideoSamplePlayView;
import com.facebook.react.bridge.UiThreadUtil;
import com.brivofen.libdownload.DownloadUtil;
import com.google.gson.Gson;
import com.torbetra.app.R;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.XLXEngineBridge;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.utils.FileDir;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLXDefaultAdSplashDialog
        extends Dialog
        implements View.OnClickListener {
    /**
     * Created in showAd and cleared in dismiss; while it is non-null, dismiss still owes one
     * dismissal report.
     */
    private ZJCountdownTimer countdownTimer = null;
    /**
     * Whether finishing the ad should close the dialog; set by hide(), by the countdown ending and
     * by showForAdType, and cleared in dismiss.
     */
    private boolean hideRequested = false;
    /**
     * While true, hide() only records the request and leaves closing to onAdFinished; onAdFinished
     * clears it when no hide was requested yet.
     */
    private boolean adActive = false;
    /**
     * True once an ad has been loaded; hide() uses it to choose between closing at once and
     * closing after a short delay.
     */
    private boolean adReady = false;
    /**
     * Set by tapping the image or video; it makes the reported dismissType 1 and triggers
     * notifyClick.
     */
    private boolean adClicked = false;
    /**
     * Seconds left on the countdown, updated each tick; the reported displayedDuration is timeSec
     * minus this value.
     */
    private long remainingSec = 0L;
    /**
     * Label appended after the seconds on the skip button, chosen from the device language.
     */
    private String skipLabel = "";

    // 当前广告信息
    private XLXDefaultAdInfo adInfo = null;

    /**
     * Set by the skip button; it gives dismissType 2 unless the ad was also clicked.
     */
    private boolean skipClicked = false;

    // 视频播放器
    private ZJVideoSamplePlayView videoView = null;

    private Context context;


    public XLXDefaultAdSplashDialog(Context context,
                                    int themeResId) {
        super(context, themeResId);

        this.context = context;
    }

    /**
     * 显示广告
     */
    public boolean showForAdType(int adType) {
        // 已经加载过广告位，不再重复显示
        if (this.placeId.length() != 0) {
            // Once placeId is non-empty the instance has already been set up, so a second call
            // returns false without touching the layout.
            return false;
        }

        // 根据type决定是否需要关闭
        this.hideRequested =
                adType > 0;

        // 广告类型
        if (adType ==
                XLXAdsManager.AdType.splash.getValue()) {

            // The splash type uses the "Splash" placement and never closes on its own. Every other
            // type, close included, uses "frontScreen" and closes as soon as the ad finishes.
            this.placeId = "Splash";
            // 闪屏不需要关闭command
            this.hideRequested = false;

        } else {
            this.placeId = "frontScreen";
            this.hideRequested = true;
        }

        // 全屏
        ZJScreen.setFullScreen(this.getWindow());
        // 设置布局
        this.setContentView(R.layout.splash_screen);
        // 不能点取消
        this.setCancelable(false);
        // 显示广告
        boolean ret = false;

        // 正常显示广告
        if (adType != XLXAdsManager.AdType.close.getValue() &&
                this.showAd()) {

            // The result is true in three cases: an ad is shown and passes the interval check, no
            // ad exists but the type is splash, or the type is close and the manager's flags are
            // at most 1.
            ret = true;

            if (!this.adInfo.isValidInterval(adType)) {
                // The countdown was already started by showAd, so it is cancelled here; dismiss
                // will then skip the report, because the timer remains non-null only when not
                // cancelled through dismiss.
                ret = false;
                this.countdownTimer.cancel();
            } else {
                // The count check is called with true only after the interval check has passed.
                this.adInfo.currentAd().isValidCount(true);
            }

            // 没有广告，但是type是闪屏
        } else if (adType ==
                XLXAdsManager.AdType.splash.getValue()) {

            ret = true;

            // 没有广告，但是type是关闭
        } else if (adType ==
                XLXAdsManager.AdType.close.getValue() &&
                XLXAdsManager.getInstance().flags <= 1) {

            ret = true;
        }

        return ret;
    }

    private boolean showAd() {

        // 加载广告信息，已经排除文件缺失的广告
        XLXDefaultAdInfo adInfo = XLXDefaultAdSplashDialog.loadAdInfo(this.placeId);
        // 没有可显示的广告
        if (adInfo == null) {
            // Null means no stored JSON, a parse failure, or no ad whose file is present on disk.
            return false;
        }

        // 保存广告
        this.adInfo = adInfo;
        // 广告开始显示了
        this.adActive = true;
        // 广告已经准备好了
        this.adReady = true;

        // 显示目标广告index
        int index = adInfo.adIndex;
        // loadAdInfo already rejects a negative adIndex, so in practice this catches an index past
        // the end of the list. Note that adActive and adReady stay true on this path.
        if (index < 0 ||
                index >= adInfo.list.size()) {
            return false;
        }

        // 停止闪屏广告
        XLXDefaultAdManager.getInstance().stopSplash(ZJAppStateHelper.getCurrentActivity());
        // 主动加载下一个广告
        XLXDefaultAdManager.getInstance().showInterstitial(ZJAppStateHelper.getCurrentActivity(), null);


        // 找到目标广告
        XLXDefaultAdInfo.SplashAdDetailsInfo ad = adInfo.list.get(index);

        // 视频模式
        if (ad.isVideo()) {
            // Only the view is prepared here; the file path is given in show() so playback starts
            // after the window is on screen.
            videoView = findViewById(R.id.adVideo);
            // 全屏布局
            videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            videoView.setVideoGravity(ZJVideoSamplePlayView.DisplayRatio.ScaleAspectFill);
            videoView.setVisibility(View.VISIBLE);

            videoView.setListener(new ZJVideoSamplePlayView.PlayViewListener() {
                @Override
                public void onStateChanged(ZJVideoSamplePlayView.PlayState state) {
                    // Failure, stop and natural end are all treated like the end of the ad.
                    if (state == ZJVideoSamplePlayView.PlayState.failed ||
                            state == ZJVideoSamplePlayView.PlayState.stopped ||
                            state == ZJVideoSamplePlayView.PlayState.end) {
                        XLXDefaultAdSplashDialog.this.onAdFinished();
                    }
                }

                @Override
                public void onProgress(int total, int current) {

                }
            });

            // The tags are how onClick tells the skip button, image and video views apart.
            videoView.setTag("playView");
            videoView.setOnClickListener(this);

            // 图片模式
        } else {
            // 图片对象
            ImageView imageView = findViewById(R.id.adImg);
            // 全屏布局
            imageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            imageView.setTag("imageView");
            imageView.setOnClickListener(this);

            try {
                // Only a missing file aborts the ad and clears the flags. If the file exists but
                // does not decode, the bitmap is null, the view stays hidden, and showAd still
                // returns true.
                File file = new File(ad.filePath());
                InputStream image =
                        new FileInputStream(file);
                Bitmap b = BitmapFactory.decodeStream(image);
                try {
                    image.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (b != null) {
                    imageView.setImageBitmap(b);
                    imageView.setVisibility(View.VISIBLE);
                }

            } catch (FileNotFoundException ex) {
                ex.printStackTrace();

                this.adActive = false;
                this.adReady = false;
                return false;
            }
        }

        // The language code is upper-cased before matching, so "zh" becomes "ZH" and selects the
        // Chinese label.
        String curLanguage = Locale.getDefault().getLanguage().toUpperCase();

        // 中文
        if (curLanguage.contains("ZH")) {
            this.skipLabel = "跳过";
            // 英文等
        } else {
            this.skipLabel = "Skip";
        }

        // 获取跳过按钮
        Button skipString = findViewById(R.id.splash_dialog_skip_title);
        skipString.setVisibility(View.VISIBLE);
        skipString.setTag("skipBtn");
        skipString.setOnClickListener(this);
        // The button starts at the full duration; for example, timeSec 5 with an English locale
        // shows "5s Skip".
        skipString.setText(String.valueOf(ad.timeSec) + "s " +
                this.skipLabel);
        this.remainingSec = ad.timeSec;

        // 广告展示时长
        ZJCountdownTimer timer = new ZJCountdownTimer(ad.timeSec * 1000, 1000, new ZJCountdownTimer.Callback() {
            @Override
            public void onTick2(long tickTimeout) {
                // The tick value is divided by 1000 with truncation, so 4300 gives 4 and the
                // button reads "4s Skip".
                long seconds = tickTimeout / 1000;
                XLXDefaultAdSplashDialog.this.remainingSec = seconds;
                skipString.setText(String.valueOf(seconds) + "s " +
                        XLXDefaultAdSplashDialog.this.skipLabel);
            }

            @Override
            public void onFinish2() {
                // Forcing hideRequested makes a timeout always close the dialog, whereas skip, tap
                // or video end close it only if a hide was already requested.
                XLXDefaultAdSplashDialog.this.hideRequested = true;
                XLXDefaultAdSplashDialog.this.onAdFinished();
            }
        });
        // Kept so dismiss can cancel it; the timer being non-null is also the signal that the
        // dismissal report has not yet been sent.
        this.countdownTimer = timer;
        // 广告播放
        this.countdownTimer.start();

        return true;
    }

    /**
     * 广告加载，从缓存中读取
     * 自动过过滤掉文件缺失的情况
     */
    public static XLXDefaultAdInfo loadAdInfo(String placeId) {
        // Each placement's JSON lives under the "kXLXDefaultAdInfo_" prefix plus its id, the key
        // written by saveAdInfo.
        String jsonString =
                ZJUserStorage.getInstance().getStringOrDefault("kXLXDefaultAdInfo_" + placeId,
                        null);
        if (jsonString == null) {
            return null;
        }

        // 已经过滤掉文件缺失的广告,并且选择一个显示用的广告
        XLXDefaultAdInfo adinfo = parseAndSelectAd(jsonString, true);
        // 没有可显示的广告
        if (adinfo == null) {
            return null;
        }

        // 没有可显示的广告
        if (adinfo.adIndex < 0) {
            // A negative adIndex means the JSON parsed but none of its ads had a usable file.
            return null;
        }

        return adinfo;
    }

    /**
     * 解析广告
     */
    private static XLXDefaultAdInfo parseAndSelectAd(String jsonString, boolean selectAd) {
        // Null or empty JSON yields no info, so no downloads are started.
        if (jsonString == null || jsonString.length() == 0) {
            return null;
        }

        XLXDefaultAdInfo info = null;
        Gson gson = new Gson();

        try {
            // Gson errors are caught and logged, and the method then returns null.
            info = gson.fromJson(jsonString, XLXDefaultAdInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (info == null) {
            return null;
        }

        // 有文件的广告列表
        ArrayList<Integer> adList = new ArrayList<>();

        // 过滤掉文件不存在的
        for (int index = 0; index < info.list.size(); index++) {
            // adList collects positions in info.list of ads that pass validation and whose file is
            // on disk.
            XLXDefaultAdInfo.SplashAdDetailsInfo ad = info.list.get(index);
            if (ad == null) {
                continue;
            }
            // 过滤掉无效的广告
            if (!ad.isValidExcludeFile()) {
                // Ads failing the non-file validation are neither selected nor downloaded.
                continue;
            }

            if (ad.isExistFile()) {
                adList.add(index);
                continue;
            }

            // The download target is deleted first so a partial file from an earlier attempt does
            // not remain there.
            String downloadPath = ad.fileDownloadPath();
            ZJFileManager.deleteFile(downloadPath);
            // 文件不存在，下载一下
            DownloadUtil.getInstance().startDownload(ad.fileUrl,
                    downloadPath, new DownloadUtil.OnDownloadListener() {

                        @Override
                        public void onFinished(int taskId, File downloadFile) {
                            // The finished download is moved to filePath, so isExistFile succeeds
                            // on a later load. This call does not wait for it, so the ad is not
                            // selectable now.
                            ZJFileManager.moveFile(downloadFile.getPath(), ad.filePath());
                        }

                        @Override
                        public void onProgress(int taskId, int percentage) {

                        }

                        @Override
                        public void onFailed(int taskId, Exception e) {

                        }
                    });
        }

        // 不需要选一个可显示的广告
        if (!selectAd) {
            // saveAdInfo passes false, using this pass only to start downloads of missing files.
            return null;
        }

        // 没有广告显示
        info.adIndex = -1;

        // 没有可显示的广告
        if (adList.size() <= 0) {
            // With no usable file the result is null even though the JSON parsed.
            return null;
        }

        // 广告显示类型
        int displayType =
                ZJUserStorage.getInstance().getIntOrDefault("kXLXDefaultAdInfo_" + info.place.id + "_displayType",
                        ADDisplayType.random.getValue());

        // 广告显示类型
        if (displayType == ADDisplayType.first.getValue()) {
            // The "first" type always shows the lowest-positioned usable ad.
            info.adIndex = adList.get(0);
            // 轮播
        } else if (displayType == ADDisplayType.carousel.getValue()) {
            // The carousel position counts usable ads and wraps to 0 when it runs past them. For
            // example, with 3 usable ads and a stored 3, it picks adList[0] and stores 1.
            int first =
                    ZJUserStorage.getInstance().getIntOrDefault("kXLXDefaultAdInfo_" + info.place.id + "_displayType_index", 0);
            if (first >= adList.size()) {
                first = 0;
            }

            info.adIndex = adList.get(first);

            // 存起来
            ZJUserStorage.getInstance().putInt2("kXLXDefaultAdInfo_" + info.place.id + "_displayType_index", first + 1);
            // 随机
        } else {
            // The random type picks uniformly among the usable ads; nextInt needs listSize above
            // zero, which the earlier size check ensures.
            int listSize = adList.size();
            int random = new Random().nextInt(listSize);
            // 获取相对应的广告index
            if (random < info.list.size()) {
                info.adIndex = adList.get(random);
            }
        }

        return info;
    }

    /**
     * 保存广告数据
     */
    public static void saveAdInfo(JSONObject jsonObject) {
        // 参数不能为空
        if (jsonObject == null || jsonObject.length() == 0) {
            // 数据非法，清理整个广告缓存
            XLXDefaultAdSplashDialog.clearCache(null);
            // A missing or empty object clears the cache for every placement.
            return;
        }
        // 广告位信息不能为空
        JSONObject placeObject = jsonObject.optJSONObject("place");
        if (placeObject == null || placeObject.length() == 0) {
            // Without a place object, the placement id is taken from the top-level "placeId"
            // field.
            XLXDefaultAdSplashDialog.clearCache(jsonObject.optString("placeId"));
            return;
        }
        // 广告位ID不能为空
        String placeId = placeObject.optString("id");
        if (placeId == null || placeId.length() == 0) {
            // placeId is empty here, so clearCache takes its clear-everything branch.
            XLXDefaultAdSplashDialog.clearCache(placeId);
            return;
        }
        // 广告列表不能为空
        JSONArray adList = jsonObject.optJSONArray("list");
        if (adList == null || adList.length() == 0) {
            // 清理缓存，并返回
            XLXDefaultAdSplashDialog.clearCache(placeId);
            // An empty list removes this placement's files and JSON, so loadAdInfo returns null
            // afterwards.
            return;
        }

        int displayType = placeObject.optInt("displayType", ADDisplayType.random.getValue());
        // The display type is stored under its own key, which parseAndSelectAd reads back,
        // defaulting to random.
        ZJUserStorage.getInstance().putInt2("kXLXDefaultAdInfo_" + placeId + "_displayType", displayType);

        // json 存起来
        String jsonString = jsonObject.toString();

        // The full JSON is kept as received; sendAdEvent later reads from it to build the report.
        ZJUserStorage.getInstance().putString2("kXLXDefaultAdInfo_" + placeId,
                jsonString);

        // 下载缺失的广告文件
        XLXDefaultAdSplashDialog.parseAndSelectAd(jsonString, false);
    }

    /**
     * 清理缓存
     * placeId不为空，清理placeId的缓存，为空清理全部缓存
     */
    private static void clearCache(String pid) {
        // A null or empty id removes every key matching the prefix and deletes the whole ad file
        // directory.
        if (pid == null ||
                pid.length() == 0) {
            // 清理整个广告缓存
            ZJUserStorage.getInstance().removeByMatch("kXLXDefaultAdInfo", 1);
            ZJFileManager.deleteFile(FileDir.defaultAdDir());
        } else {
            // 读取json
            String jsonString =
                    ZJUserStorage.getInstance().getStringOrDefault("kXLXDefaultAdInfo_" + pid, null);
            // With no stored JSON for this id there is nothing to delete.
            if (jsonString == null) {
                return;
            }

            Gson gson = new Gson();
            XLXDefaultAdInfo adInfo = gson.fromJson(jsonString, XLXDefaultAdInfo.class);
            if (adInfo == null) {
                return;
            }

            // 删除已下载的广告文件
            for (int index = 0; index < adInfo.list.size(); index++) {
                // Only files of ads in the stored list are deleted; after that the JSON key is
                // removed and committed.
                XLXDefaultAdInfo.SplashAdDetailsInfo detail = adInfo.list.get(index);
                if (detail == null) {
                    continue;
                }

                // 文件存在，开始删除
                if (detail.isExistFile()) {
                    // 删除文件
                    ZJFileManager.deleteFile(detail.filePath());
                }
            }

            // 删除缓存数据
            ZJUserStorage.getInstance().removeAndCommit("kXLXDefaultAdInfo_" + pid);
        }
    }

    /**
     * 上报展示事件
     */
    private void reportDismiss() {
        // Passing false means the report needs the ad to have a url; dismissType then comes from
        // click, skip or falls back to 3.
        this.sendAdEvent(
                false);
    }

    /**
     * 上报广告消失事件
     */
    private void sendAdEvent(boolean closeAd) {

        // 没有place id
        if (this.placeId == null ||
                this.placeId.length() == 0) {
            // No report is sent before showForAdType has set a placement.
            return;
        }

        // 没有广告，或adIndex超出范围
        XLXDefaultAdInfo adInfo = this.adInfo;
        // The index is checked against the list before it is used below.
        if (adInfo == null ||
                adInfo.adIndex >= adInfo.list.size()) {
            return;
        }

        // 广告信息
        XLXDefaultAdInfo.SplashAdDetailsInfo ad = this.adInfo.list.get(this.adInfo.adIndex);
        // The report is sent only when closing was requested; dismiss calls this before it resets
        // the flag.
        if (!this.hideRequested) {
            return;
        }

        if (!closeAd &&
                (ad == null || ad.url == null)) {
            return;
        }


        // 上报点击
        if (this.adClicked) {
            // A click is also passed to the ad manager before the engine event is built.
            XLXDefaultAdManager.getInstance().notifyClick();
        }

        // 事件
        XLXEngineBridge eventInfo = new XLXEngineBridge();
        // These names tell the engine which method and callback handlers the event is for.
        eventInfo.methodName = "XLXUser.splashAd";
        eventInfo.successCallback = "splashAdHandler.onSuccess";
        eventInfo.failCallback = "splashAdHandler.onFail";

        // The raw stored JSON is re-read so the reported object keeps all fields of the server's
        // ad entry.
        String jsonString = ZJUserStorage.getInstance().getStringOrDefault("kXLXDefaultAdInfo_" + this.placeId, null);
        if (jsonString == null) {
            return;
        }
        if (this.adInfo.adIndex < 0) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.length() == 0) {
                return;
            }

            JSONArray adList = jsonObject.getJSONArray("list");
            if (adList == null ||
                    adList.length() == 0) {
                return;
            }

            // 获取广告对象
            JSONObject adObject = adList.optJSONObject(this.adInfo.adIndex);
            if (adObject == null) {
                return;
            }

            // Priority is click (1), then skip (2), then closeAd (0); a timeout with none of these
            // reports 3.
            int type = 3;
            if (this.adClicked) {
                type = 1;

            } else if (this.skipClicked) {
                type = 2;

            } else if (closeAd) {
                type = 0;
            }

            adObject.put("dismissType", type);

            // 获取展示时长
            long duration =
                    this.adInfo.list.get(this.adInfo.adIndex).timeSec - this.remainingSec;
            adObject.put("displayedDuration", duration);

            // 发送展示事件
            XLXRNEngineManager.shared().sendEventMsg(eventInfo, adObject.toString(), XLXEngineBridge.XLXECallbackType.Success);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示广告
     */
    @Override
    public void show() {
        super.show();

        // videoView is set only for video ads, and currentAd supplies the path of the chosen file.
        if (this.videoView != null) {
            this.videoView.setVideoPath(this.adInfo.currentAd().filePath());
        }
    }

    /**
     * 移除弹窗
     */
    @Override
    public void dismiss() {
        // 先取消，免得重复调用
        if (this.countdownTimer != null) {
            // The timer is cleared before reporting, so a repeated dismiss call sends no second
            // report.
            this.countdownTimer.cancel();
            this.countdownTimer = null;

            this.reportDismiss();
        }

        // The flags are reset after the report, which still reads hideRequested, adClicked,
        // skipClicked and remainingSec.
        this.adReady = false;
        this.adActive = false;
        this.hideRequested = false;
        this.adClicked = false;
        this.remainingSec = 0;
        this.skipClicked = false;

        if (this.videoView != null) {
            // Playback is stopped and the reference dropped, so show() would not restart it.
            this.videoView.stop();
            this.videoView = null;
        }

        // The window is closed only if it is showing; any exception from it is logged.
        if (this.isShowing()) {
            try {
                super.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 请求关闭弹窗
     * 未启动过，可以直接取消
     */
    @Override
    public void hide() {
        // 请求关闭弹窗
        this.hideRequested = true;

        // While the ad is running, this only sets hideRequested and leaves closing to
        // onAdFinished. Setting adActive makes a repeated hide call do nothing.
        if (!this.adActive) {
            // 已经被启动过了
            this.adActive = true;

            // 窗已经准备好了，关闭
            if (this.adReady) {
                // A loaded ad is closed right away on the UI thread, or posted to it from another
                // thread.
                if (UiThreadUtil.isOnUiThread()) {
                    dismiss();

                } else {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XLXDefaultAdSplashDialog.this.dismiss();
                        }
                    });
                }

                // 防止还没有显示，提前被干掉
                // 显示需要一段时间，防止异步问题
            } else {
                // With no loaded ad, an off-thread call waits 300 ms before dismissing, giving a
                // pending show time to finish first.
                if (UiThreadUtil.isOnUiThread()) {
                    dismiss();

                } else {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XLXDefaultAdSplashDialog.this.dismiss();
                        }
                    }, 300);
                }
            }
        }
    }

    /**
     * 广告时间到或，点击了按钮等
     */
    private void onAdFinished() {

        // 代码执行到这儿，有可能先调用了hide
        if (this.hideRequested) {
            // If hide or the countdown already asked to close, the dialog closes now; otherwise
            // the next hide() call will close it.
            this.dismiss();

        } else {
            // 防止二次启动
            this.adActive = false;
        }
    }

    /**
     * 广告相关点击方法
     */
    @Override
    public void onClick(View v) {
        // 没有tag
        if (v.getTag() == null) {
            // Views without a tag, such as the root layout, ignore clicks.
            return;
        }

        // 获取tag
        String tag = v.getTag().toString();
        if (tag == null) {
            return;
        }

        // 跳过按钮
        if (tag.equals("skipBtn")) {
            // Skip records the reason and then follows the same finish path as a timeout.
            this.skipClicked = true;
            this.onAdFinished();

            // 广告图片，广告视频
        } else if (tag.equals("imageView") ||
                tag.equals("playView")) {

            // Tapping the image or video records a click, which is reported as dismissType 1.
            this.adClicked = true;
            this.onAdFinished();
        }
    }

    /**
     * The numbers match the ints saved by saveAdInfo under the "_displayType" key.
     */
    public enum ADDisplayType {
        carousel(0),
        random(1),
        first(2),
        ;

        private final int value;

        ADDisplayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Empty until showForAdType picks a placement; sendAdEvent and the once-only check both rely
     * on it.
     */
    public String placeId = "";
}
