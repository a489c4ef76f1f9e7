/*
 * Shows the launch screen as a dialog that the back key cannot cancel, optionally overlaid with a
 * cached image ad and a countdown on the skip button. The dialog closes only once
 * countDownFinished is true, set either when the timer ends or when hide() is called. A skip or
 * image tap before that only clears adVisible, so a later hide() closes the dialog at once. On
 * dismiss, a tapped ad is reported to React Native. saveAdInfo stores the first ad from a server
 * list and downloads its image for a later launch.
 */
package com.brirodor.SplashScreen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.facebook.react.bridge.UiThreadUtil;
import com.brivofen.libdownload.DownloadUtil;
import com.google.gson.Gson;
import com.torbetra.app.R;
import com.brirodor.Engine.RN.XLXRNEngineManager;
import com.brirodor.Engine.XLXEngineBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashDialog extends Dialog implements View.OnClickListener {

    /**
     * start: the launch screen, closed by hide(); front: shown over the app, closing itself.
     */
    public enum Type {
        start(0),
        front(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Null when no ad is shown and again after dismiss.
     */
    private SplashCountDownTimer countDownTimer = null;
    /**
     * Set by the timer's end or by hide(); reset on dismiss.
     */
    private boolean countDownFinished = false;
    /**
     * True while the ad should keep the dialog open; a skip or tap before the countdown ends
     * clears it.
     */
    private boolean adVisible = false;
    /**
     * Tells hide() whether to dismiss immediately, when an ad was loaded, or after a 300 ms delay,
     * when none was.
     */
    private boolean adLoaded = false;
    private boolean adClicked = false;
    private String skipLabel = "";
    private SplashAdInfo adInfo = null;

    public SplashDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * Because the dialog is not cancelable, it closes only through the timer, hide() or taps.
     */
    private void initView() {
        setContentView(R.layout.splash_screen);
        setCancelable(false);
        showAd();
    }

    /**
     * Returns false when nothing is stored. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    private boolean loadAdInfo(){
        String adInfoStr = ZJUserStorage.getInstance().getString("kSplashAdInfo", null);
        if(adInfoStr == null){
            return false;
        }
        // 读取local info
        Gson gson = new Gson();
        adInfo = gson.fromJson(adInfoStr, SplashAdInfo.class);
        return adInfo.isAvailable();
    }

    /**
     * Both flags are set before decoding, so a missing file can reset them and hide() then takes
     * the delayed path.
     */
    private void showAd(){
        if(!loadAdInfo()){
            return;
        }
        adVisible = true;
        adLoaded = true;

        ImageView adImg = this.findViewById(R.id.adImg);
        adImg.setTag("imageView");
        adImg.setOnClickListener(this);
        try {
            // isAvailable already confirmed the file exists, so opening it normally succeeds. If
            // decoding returns null, the image stays empty but the countdown still runs.
            File  f=new File(adInfo.getImagePath());
            FileInputStream in = new FileInputStream(f);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                adImg.setImageBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            adVisible = false;
            adLoaded = false;
            return;
        }

        // Any default language whose upper-cased code contains "ZH" gets the Chinese label; every
        // other language gets "Skip".
        String language = Locale.getDefault().getLanguage();
        if (language != null && language.toUpperCase().contains("ZH")) {
            skipLabel = "跳过";
        } else {
            skipLabel = "Skip";
        }
        final Button skipButton = this.findViewById(R.id.splash_dialog_skip_title);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setTag("skipBtn");
        skipButton.setOnClickListener(this);
        String countTitle = String.valueOf(this.adInfo.showDuration) + "s " + skipLabel;
        skipButton.setText(countTitle);

        // Seconds are converted to milliseconds with one-second ticks. Each tick truncates the
        // remaining time to whole seconds, so 2500 ms shows "2s".
        this.countDownTimer = new SplashCountDownTimer(adInfo.showDuration * 1000, 1000, new SplashCountDownTimer.Callback() {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                String countTitle = String.valueOf(seconds) + "s " + skipLabel;
                skipButton.setText(countTitle);
            }

            @Override
            public void onFinish() {
                countDownFinished = true;
                dismissIfFinished();
            }
        });
        this.countDownTimer.start();
    }

    /**
     * Before the countdown finishes, only adVisible is cleared and the dialog stays open. The
     * timer's end, or a later hide(), then closes it.
     */
    private void dismissIfFinished(){
        if (countDownFinished) {
            dismiss();
        } else {
            adVisible = false;
        }
    }

    /**
     * The timer is cancelled first so its onFinish cannot call dismiss a second time. The event is
     * sent before the flags are reset because sendSplashAdEvent reads adClicked and
     * countDownFinished.
     */
    @Override
    public void dismiss() {
        if(this.countDownTimer != null){
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        sendSplashAdEvent();
        adLoaded = false;
        adVisible = false;
        countDownFinished = false;
        adClicked = false;
        super.dismiss();
    }

    /**
     * While the ad is still visible, hide() only marks the countdown finished, so the timer's end
     * or a tap closes the dialog. Otherwise it dismisses on the UI thread.
     */
    @Override
    public void hide(){
        countDownFinished = true;
        if (!adVisible) {
            if (adLoaded) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            } else {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
            }
        }
    }


    /**
     * A non-null image path implies an image ad, so getCacheDir is not null when mkdirs runs. The
     * download runs only if the file is absent, and no listener is passed.
     */
    private static void cacheAdImage(String adInfoStr){
        final SplashAdInfo adTmp;
        // 读取local info
        Gson gson = new Gson();
        adTmp = gson.fromJson(adInfoStr, SplashAdInfo.class);
        String imageUrl = adTmp.imageUrl;
        if(imageUrl == null || imageUrl.length() == 0){
            return;
        }
        String imagePath = adTmp.getImagePath();
        if (imagePath != null && !ZJFileManager.fileExists(imagePath)) {//不存在则下载存储
            new File(adTmp.getCacheDir()).mkdirs();
            DownloadUtil.getInstance().startDownload(adTmp.imageUrl, imagePath, null);
        }
    }

    /**
     * The tags set in showAd tell the two views apart. Tapping the image marks adClicked, and then
     * both follow the same closing rule.
     */
    @Override
    public void onClick(View v) {
        if(v.getTag() == null){
            return;
        }
        String tag = v.getTag().toString();
        if(tag == null){
            return;
        }
        if(tag.equals("skipBtn")){
            dismissIfFinished();
        }else if(tag.equals("imageView")){
            adClicked = true;
            dismissIfFinished();
        }
    }

    /**
     * adClicked is tested first, so adInfo is not read when no ad was tapped. The event carries
     * the whole stored ad JSON, not just clickUrl.
     */
    private void sendSplashAdEvent() {
        if(!adClicked || !countDownFinished || adInfo.clickUrl == null){
            return;
        }
        // 发给rn
        XLXEngineBridge bridge = new XLXEngineBridge();
        bridge.methodName = "XLXUser.splashAd";
        bridge.successCallback = "splashAdHandler.onSuccess";
        bridge.failCallback = "splashAdHandler.onFail";
        String resp = ZJUserStorage.getInstance().getString("kSplashAdInfo", null);
        if (resp != null) {
            XLXRNEngineManager.shared().sendEventMsg(bridge, resp, XLXEngineBridge.XLXECallbackType.Success);
        }
    }

    /**
     * A null or empty list clears the stored ad, so the next launch shows none. Otherwise only the
     * first element is kept. If that element is not an object, the JSONException leaves the
     * previous value in place. Only images are downloaded.
     */
    public static void saveAdInfo(JSONArray ads){
        if(ads == null || ads.length() == 0){
            ZJUserStorage.getInstance().remove("kSplashAdInfo");
        }else{
            JSONObject info;
            try {
                info = ads.getJSONObject(0); // 读取第一个
                String adInfoStr = info.toString();
                String logMsg = "AdUpdateInfo：" + adInfoStr;
                ZJUserStorage.getInstance().putString("kSplashAdInfo", adInfoStr);
                // 下载图片 视频暂无
                cacheAdImage(adInfoStr);
            } catch (JSONException e) {
                return;
            }
        }
    }

}
