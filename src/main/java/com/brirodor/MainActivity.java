/*
 * Hosts the React Native app in a single activity: it builds the launch options handed to the
 * JavaScript root component, forwards lifecycle events to the application's configSdk, and turns
 * incoming intents into "jumpLink" events sent through XLXUser.sendEvent. Launch-time and later
 * intents share one path: handleIntent tries a URL-scheme deep link first and falls back to
 * push-notification extras, and both end in sendJumpLinkEvent with a fromType naming the source.
 * Screen sizes in the options are divided by display density, so they are in dp, and the dp width
 * and height are also stored on AppData. Permission answers are re-routed into the activity result
 * registry.
 */
package com.brirodor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

import com.rallalia.ZJBaseUtils.System.ZJScreen;
import com.rallalia.ZJBaseUtils.System.ZJSystem;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;
import com.tencent.mm.opensdk.utils.Log;
import com.torbetra.app.R;
import com.meltara.appconfig.AppConfig;
import com.meltara.push.XLXPushManager;
import com.brirodor.Engine.API.XLXUser;
import com.brirodor.Engine.RN.XLXRNRootView;
import com.brirodor.Engine.Tool.DisplayUtils;
import com.brirodor.Engine.XLXEngineData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // The returned name must match the component registered on the JavaScript side, or nothing
    // renders.
    return "brirodor";
  }

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    // The Fabric and concurrent-React flags come from DefaultNewArchitectureEntryPoint; the
    // anonymous subclass swaps in XLXRNRootView and supplies the initial props.
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled(), DefaultNewArchitectureEntryPoint.getConcurrentReactEnabled()) {
      @Override
      protected ReactRootView createRootView() {
        return new XLXRNRootView(getContext());
      }
      @Override
      protected Bundle getLaunchOptions() {
        // Every key put here reaches the root component as an initial prop; AppData.putLoginConfig
        // adds its keys last, so it can override any same-named key set above.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDebug", false);
        bundle.putString("language", MainActivity.this.getResources().getConfiguration().locale.getLanguage());
        bundle.putString("projectId", ZJSystem.getMetaDataString(getContext(), "APP_PROJECT_ID"));
        bundle.putInt("serverSite", ZJSystem.getMetaDataInt(getContext(), "APP_SERVER_SITE"));
        bundle.putString("appId", ZJSystem.getAppId(getContext()));
        bundle.putString("appName", "ZhiAnXing");
        bundle.putString("nickName", ZJSystem.getNickName(getContext()));
        bundle.putString("appVersion", "2.6.7");
        bundle.putString("appBuildVersion", String.valueOf(2609011));
        bundle.putString("systemVersion", Build.VERSION.RELEASE);
        // Spaces become underscores, so brand "A" with model "B C" gives "A_B_C".
        bundle.putString("systemType", (Build.BRAND + " " + Build.MODEL).replace(" ", "_"));
        bundle.putString("storeLink", ZJSystem.getMetaDataString(getContext(), "APP_STORE_LINK"));
        bundle.putString("shareLink", ZJSystem.getMetaDataString(getContext(), "APP_SHARE_LINK"));
        // Derived from the configured id alone: any non-empty wxAppId gives true.
        bundle.putBoolean("isWXAppInstalled", AppConfig.getInstance().getProductConfig().wxAppId.length() != 0);
        bundle.putString("wxAppID", AppConfig.getInstance().getProductConfig().wxAppId);
        bundle.putBoolean("isAppleLogin", false);
        // Screen width in pixels over density gives dp: 1080 px at density 3.0 gives 360, which is
        // stored as the AppData width and also sent as bottomNavHeight.
        int bottomNavDefaultHeight = (int) (DisplayUtils.getScreenWidth(getContext()) / DisplayUtils.getDensity(getContext()));
        AppData.getInstance().width = bottomNavDefaultHeight;
        AppData.getInstance().height = (int) (DisplayUtils.getScreenHeight(getContext()) / DisplayUtils.getDensity(getContext()));
        bundle.putBoolean("isNotchScreen", DisplayUtils.hasNotch((Activity) MainActivity.this));
        // Any positive dp height sets isBottomNavShow to true.
        bundle.putBoolean("isBottomNavShow", AppData.getInstance().height > 0);
        bundle.putInt("bottomNavHeight", bottomNavDefaultHeight);
        bundle.putInt("bottomNavDynamicHeight", AppData.getInstance().height);
        bundle.putInt("statusBarHeight", (int) (DisplayUtils.getStatusBarHeight(getContext()) / DisplayUtils.getDensity(getContext())));
        // navBarHeight is the dp status bar height plus a fixed 44, so 72 px at density 3.0 gives
        // 24 and then 68.
        bundle.putInt("navBarHeight", (int) (DisplayUtils.getStatusBarHeight(getContext()) / DisplayUtils.getDensity(getContext())) + 44);
        bundle.putInt("realScreenWidth", (int) (DisplayUtils.getRealScreenSize(getContext()).x / DisplayUtils.getDensity(getContext())));
        bundle.putInt("realScreenHeight", (int) (DisplayUtils.getRealScreenSize(getContext()).y / DisplayUtils.getDensity(getContext())));
        // With the 360 dp value above, the value is over 20, so tabarBarHeight is 49; only a value
        // of 20 or less is added to 49.
        bundle.putInt("tabarBarHeight",bottomNavDefaultHeight > 20 ? 49 : bottomNavDefaultHeight + 49);
        AppData.getInstance().putLoginConfig(bundle);
        return bundle;
      }
    };
  }

  @Override
  public void onBackPressed() {
    // In debug mode the task goes to the background instead of finishing; otherwise the default
    // back action runs only while sdkReady is false, and once it is true the press is ignored.
    if (AppData.getInstance().debugMode) {
      super.moveTaskToBack(true);
    } else if (!XLXEngineData.getInstance().sdkReady) {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);

  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // 检查是否是因为硬键盘状态改变导致的回调
    Log.e("XLX","屏幕尺寸已改变，宽度: " + newConfig.screenWidthDp + "dp");
    // Only the hard-keyboard state is tested here; the screen width is merely logged.
    if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
      // 设备展开了！！！
      Log.e("XLX","设备展开了！！！");
    } else {
      // 设备折叠了！！！
      Log.e("XLX","设备折叠了！！！");
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // configSdk is told about creation twice: with true before the React setup in super.onCreate,
    // and with false after the launch intent has been handled.
    MainApplication.getInstance().configSdk.notifyCreate(this, true);
    // Passing null drops any saved instance state, so a recreated activity starts its React
    // content fresh.
    super.onCreate(null);
    getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.whiteColor, null));

    ZJScreen.setupWindowLayout(getWindow());
    ZJScreen.setupWindowBars(getWindow());

    XLXEngineData.getInstance().setActivity(this);

    Intent intent = this.getIntent();
    // The launch intent goes through the same routing that onNewIntent uses for later intents.
    handleIntent(intent);

    MainApplication.getInstance().configSdk.notifyCreate(this, false);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Each lifecycle callback runs the framework step first, then forwards the same event to
    // configSdk.
    MainApplication.getInstance().configSdk.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MainApplication.getInstance().configSdk.onResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    MainApplication.getInstance().configSdk.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    MainApplication.getInstance().configSdk.onStop(this);
  }

  public static class MainActivityDelegate extends ReactActivityDelegate {
    protected MainActivityDelegate() {
      // Built with no activity and no main component name.
      super((Activity) null, (String) null);
    }
  }

  // support deeplink
  private void handleIntent(Intent intent) {
    // Deep links win: push extras are read only when the intent is not a matching scheme link.
    if (intent == null) {
      return;
    }

    if (this.handleDeepLink(intent)) {
      return;
    }

    this.handlePushNotification(intent);
  }

  // push message
  private boolean handlePushNotification(Intent intent) {
    Bundle extras = intent.getExtras();
    // Each missing piece (no extras, no converted map, no alertMsg, unparsable or empty JSON, or
    // type 0) ends with false and nothing sent.
    if (extras == null || extras.size() == 0) {
      return false;
    }
    Map<String, String> dic = XLXPushManager.shared().convertNotiExtraInfo(extras);
    if (dic == null) {
      return false;
    }
    String alertMsg = dic.get("alertMsg");
    if (alertMsg == null) {
      return false;
    }

    Log.d("Push", "AlertMsg: " + alertMsg);
    JSONObject jsonData = null;
    try {
      jsonData = new JSONObject(alertMsg);
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }

    if (jsonData.length() == 0) {
      return false;
    }

    // alertMsg must be a JSON object, and a missing "type" reads as 0. For {"type":2,"url":"p"}
    // the link "p" is sent with the notification title and fromType 1.
    int pushType = jsonData.optInt("type", 0);
    if (pushType == 0) {
      return false;
    }

    String link = jsonData.optString("url");
    if (pushType == 2) {// link
      String title = extras.getString("title");
      return this.sendJumpLinkEvent(link, title, 1);
    }

    // Non-zero types other than 2 are accepted but send no event.
    return true;
  }

  private boolean handleDeepLink(Intent intent) {
    if (Intent.ACTION_VIEW == intent.getAction() && intent.getData() != null) {
      String schemePrefix = ZJSystem.getMetaDataString(this, "APP_PROJECT_ID") + "://";
      String link = intent.getData().toString();
      if (link.startsWith(schemePrefix)) {
        link = link.replaceFirst(schemePrefix, "");

        int fromType = 2;
        if (link.startsWith("h5/")) {
          link = link.replaceFirst("h5/", "https://");
        } else if (link.startsWith("share/")) {
          fromType = 3;
          link = link.replaceFirst("share/", "");
        }

        this.sendJumpLinkEvent(link, null, fromType);
        // True is returned once the scheme matches, even when sendJumpLinkEvent declines an empty
        // link.
        return true;
      }
    }
    return false;
  }

  private boolean sendJumpLinkEvent(String link, String title, int fromType) {
    // A null or empty link sends nothing.
    if (link == null || link.length() == 0) {
      return false;
    }
    // fromType as set in this class is 1 for push, 2 for a deep link and 3 for a share link; title
    // is left out when null.
    JSONObject jsonData = new JSONObject();
    try {
      jsonData.put("name", "jumpLink");
      jsonData.put("link", link);
      if (title != null) {
        jsonData.put("title", title);
      }
      jsonData.put("fromType", fromType);
      XLXUser.sendEvent(jsonData);
      return true;
    } catch (JSONException e) {
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // ReactActivity hands the answer only to its delegate; ComponentActivity's result registry,
    // which PermissionsUtil waits on, gets it here as ComponentActivity would pass it.
    getActivityResultRegistry().dispatchResult(requestCode, RESULT_OK, new Intent().putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions).putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // After the framework step, a later intent is routed exactly like the launch intent.
    this.handleIntent(intent);
  }
}
