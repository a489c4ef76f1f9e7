/*
 * Bridges JavaScript to the XLXAdsManager singleton, forwarding its config, interstitial
 * timestamp, personalization switch, enable masks and platform toggles. It also publishes numeric
 * ad-type and callback-type values as constants. Show requests are routed by type: front ads and
 * video ads go to the manager, and other types go through a full-screen splash dialog. That dialog
 * lives in one static field shared by all module instances and the static show, showDefault and
 * dismiss methods. Video callbacks come back as device events whose name is the callback's code
 * string.
 */
package com.brirodor.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torbetra.app.R;
import com.brirodor.Engine.Lienster.XLXRNNormalLienster;
import com.brirodor.ads.Default.XLXDefaultAdSplashDialog;
import com.brirodor.ads.view.XLXAdView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XLXAdModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactContext;
  /**
   * Shared by every instance and the static methods; null means no dialog is held. The show paths
   * set it on the UI thread and dismiss clears it.
   */
  private static XLXDefaultAdSplashDialog mSplashDialog;  //开屏
  public XLXAdModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "XLXAdModule";
  }

  @ReactMethod
  public void config(ReadableMap config){
    XLXAdsManager.getInstance().updateConfig(config);
  }

  @ReactMethod
  public void updateTime() {
    // Stores the current wall-clock time in epoch milliseconds on the manager's public field.
    XLXAdsManager.getInstance().lastInterstitialTime = new Date().getTime();
  }

  /**
   * 设置是否开启千人千面
   */
  @ReactMethod
  public void setPersonalizedRecommend(boolean state) {
    XLXAdsManager.getInstance().setManagersEnabled(state);
  }

  /**
   * 获取是否开启千人千面
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public int personalizedRecommend() {
    return XLXAdsManager.getInstance().getCalretraState();
  }

  /**
   * Synchronous variant, so JavaScript can read at runtime the same map that getConstants supplies
   * at startup.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public WritableMap constants() {
    return Arguments.makeNativeMap(getConstants());
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // A fresh map is built on each call, pairing names with the manager's enum numbers so
    // JavaScript passes the same values back to show and setEnableType.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("close", XLXAdsManager.AdType.close.getValue());
    constants.put("all", XLXAdsManager.AdType.all.getValue());
    constants.put("splash", XLXAdsManager.AdType.splash.getValue());
    constants.put("front", XLXAdsManager.AdType.front.getValue());
    constants.put("video", XLXAdsManager.AdType.video.getValue());
    constants.put("view", XLXAdsManager.AdType.view.getValue());
    constants.put("defaultSplash", XLXAdsManager.AdType.defaultSplash.getValue());
    constants.put("cbTypePreShow", XLXAdView.XLXAdCbType.PreShow.getValue());
    constants.put("cbTypeLoad", XLXAdView.XLXAdCbType.LoadCb.getValue());
    constants.put("cbTypeShow", XLXAdView.XLXAdCbType.ShowCb.getValue());
    constants.put("cbTypeClose", XLXAdView.XLXAdCbType.CloseCb.getValue());
    constants.put("cbTypeClick", XLXAdView.XLXAdCbType.ClickCb.getValue());
    constants.put("cbTypeReward", XLXAdView.XLXAdCbType.RewardCb.getValue());
    return constants;
  }


  @ReactMethod(isBlockingSynchronousMethod = true)
  public int getEnableType() {
    return XLXAdsManager.getInstance().getEnableType();
  }

  @ReactMethod
  public void setEnableType(int mask, boolean isCurrent) {
    // When isCurrent is true the mask is written straight to the field; otherwise it goes through
    // the manager's setter.
    if(isCurrent){
      XLXAdsManager.getInstance().currentAdTypeMask = mask;
    }else{
      XLXAdsManager.getInstance().setEnableType(mask);
    }
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public boolean setPlatformType(int type,boolean disabled){
    return  XLXAdsManager.getInstance().setPlatformType(type,disabled);
  }

  /**
   * Returns early if there is no activity, if a dialog is already showing, or if the type is not
   * enabled. Splash bypasses the enabled check.
   */
  public static void show(@Nullable final Activity activity, final int adType) {
    if(activity == null)  return;
    Dialog splashDialog = mSplashDialog;
    if(splashDialog != null && splashDialog.isShowing()) {
      return;
    }
    if(adType != XLXAdsManager.AdType.splash.getValue() && !XLXAdsManager.getInstance().isTypeEnabled(adType)){
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Checked again on the UI thread because the first check ran on the caller's thread, and
        // an earlier queued runnable may have shown a dialog since.
        if(getSplashDialog() != null && getSplashDialog().isShowing()) {
          return;
        }
        if(!activity.isFinishing()) {
          // The new dialog is stored before deciding. If showForAdType returns false, or the
          // dialog is already showing after that call, the field is cleared so nothing is held and
          // a later call can try again.
          setSplashDialog(new XLXDefaultAdSplashDialog(activity, R.style.SplashTheme));
          if(!getSplashDialog().showForAdType(adType) || getSplashDialog().isShowing())  {
            setSplashDialog(null);
            return;
          }
          getSplashDialog().show();
        }
      }
    });

  }

  /**
   * Same flow as show, but always uses the close type and skips the enabled check; activity must
   * be non-null because it is dereferenced without a check.
   */
  public static void showDefault(final Activity activity) {
    Dialog splashDialog = mSplashDialog;
    if(splashDialog != null && splashDialog.isShowing()) {
      return;
    }
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(getSplashDialog() != null && getSplashDialog().isShowing()) {
          return;
        }
        if(!activity.isFinishing()) {
          XLXAdsManager.AdType close = XLXAdsManager.AdType.close;
          setSplashDialog(new XLXDefaultAdSplashDialog(activity, R.style.SplashTheme));
          if(!getSplashDialog().showForAdType(close.getValue()) || getSplashDialog().isShowing())  {
            setSplashDialog(null);
            return;
          }
          getSplashDialog().show();
        }
      }
    });

  }

  /**
   * The field is cleared only when the dialog is showing, so a held but hidden dialog stays
   * referenced.
   */
  public static void dismiss() {
    Dialog splashDialog = mSplashDialog;
    if (splashDialog != null && splashDialog.isShowing()) {

      splashDialog.hide();
      mSplashDialog = null;
    }
  }

  @ReactMethod
  public void hide(){
    dismiss();
  }

  @ReactMethod
  public void exit(){}

  @ReactMethod
  public void show(int type){
    // Splash requests from JavaScript are remapped to front, so they never reach the static dialog
    // path.
    if(type == XLXAdsManager.AdType.splash.getValue()
    || type ==  XLXAdsManager.AdType.defaultSplash.getValue()){
      type = XLXAdsManager.AdType.front.getValue();
    }
    if(type == XLXAdsManager.AdType.front.getValue()){

      XLXAdsManager.getInstance().showFrontAd(getCurrentActivity(),null);

    }else if(type == XLXAdsManager.AdType.video.getValue()){
      XLXAdsManager.getInstance().showVideo(new XLXRNNormalLienster() {
        @Override
        public View createView(String code, int type, String msg,WritableMap writableMap) {
          // Emits the supplied map unchanged under the code as event name and returns null, so no
          // view is provided.
          getReactContext(XLXAdModule.this).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(code, writableMap);
          return null;
        }
        @Override
        public void onMessageCallback(String code,int type, String msg) {
          if(getReactContext(XLXAdModule.this) == null) return;
          WritableMap params = Arguments.createMap();
          // The numeric type goes under the "code" key; for example, code "x", type 3 and a null
          // msg emit event "x" with {code: 3} and no msg.
          params.putInt("code",type);
          if(msg != null){
            params.putString("msg",msg);
          }
          getReactContext(XLXAdModule.this).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(code, params);
        }
      });
    }else {
      // All remaining types go to the static show; a null current activity makes it return at
      // once.
      show(getCurrentActivity(),type);
    }
  }

  /**
   * Empty because JavaScript's NativeEventEmitter calls addListener and removeListeners on the
   * module.
   */
  @ReactMethod
  public void addListener(String eventName) {

  }

  @ReactMethod
  public void removeListeners(double count){}

  /**
   * Static accessor that the anonymous listener uses to reach this instance's context.
   */
  static ReactApplicationContext getReactContext(XLXAdModule module) {
    return module.reactContext;
  }

  static XLXDefaultAdSplashDialog getSplashDialog() {
    return mSplashDialog;
  }

  static void setSplashDialog(XLXDefaultAdSplashDialog nSplashDialog) {
    XLXAdModule.mSplashDialog = nSplashDialog;
  }


}
