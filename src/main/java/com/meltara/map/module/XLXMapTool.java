/*
 * Exposes map helpers to React Native JavaScript under the module name "MapTool": distance,
 * conversion between WGS-84, GCJ-02 and BD-09 coordinates, reverse geocoding, map-to-screen
 * projection, navigation voice setup and launching external navigation apps. Many methods read the
 * active map type from the XLXMapRegister singleton to decide which coordinate system an incoming
 * point is in and which service to call. Results go back through JS callbacks, most with a leading
 * boolean success flag; the blocking synchronous methods return directly instead. switchMap and
 * configMapServer write the shared register state that the other methods read, so they should run
 * before the calls that depend on it.
 */
package com.meltara.map.module;

import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNTTsInitConfig;
import com.baidu.navisdk.tts.ITTSInitListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meltara.appconfig.AppConfig;
import com.meltara.map.XLXMapRegister;
import com.meltara.map.protocol.XLXMapViewProtocol;
import com.meltara.map.protocol.baidu.BDGeoResultListener;
import com.meltara.map.utils.XLXGpsUtils;
import com.meltara.map.utils.XLXMapNavUtils;
import com.meltara.map.utils.XLXMapUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XLXMapTool extends ReactContextBaseJavaModule {
  private static final Log log = LogFactory.getLog(XLXMapTool.class);
  public static final String REACT_CLASS = "MapTool";
  private ReactApplicationContext reactContext;
  public XLXMapTool(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  /**
   * No-op stubs for the addListener/removeListeners calls React Native's NativeEventEmitter makes
   * on a module; nothing is tracked.
   */
  @ReactMethod
  public void addListener(String eventName) {}

  @ReactMethod
  public void removeListeners(double count) {}

  /**
   * Static, so it is shared by every instance of this module; only a successful TTS init sets it,
   * which lets initTTS answer later calls at once.
   */
  static private boolean isInitTTS = false;
  static void setInitTTS(boolean flag) {
    isInitTTS = flag;
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * Reverse-geocodes with Android's platform Geocoder, asking for at most one result. On a hit the
   * callback gets (true, locality, locality + feature name joined with no separator); an empty or
   * null list or an IOException gives (false, "", "").
   */
  private void reverseGeoCode2(LatLng latLng, Callback callback) {
    Geocoder geocoder = new Geocoder(this.reactContext.getApplicationContext(), Locale.getDefault());
    try {
      List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
      if (addresses != null && addresses.size() > 0) {
        String address = addresses.get(0).getLocality() + addresses.get(0).getFeatureName();
        callback.invoke(true, addresses.get(0).getLocality(), address);
      } else {
        callback.invoke(false, "", "");;
      }
    } catch (IOException e) {
      e.printStackTrace();
      callback.invoke(false, "", "");
    }
  }

  /**
   * Both values are stored on the register singleton as given, with no validation; empty strings
   * are kept.
   */
  @ReactMethod()
  public void configMapServer(String mapKey, String mapPrivacyKey) {
    XLXMapRegister.getInstance().mapKey = mapKey;
    XLXMapRegister.getInstance().privacyTag = mapPrivacyKey;
  }

  /**
   * Lets JS read the same constants synchronously; a fresh native map is built from getConstants
   * on each call.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable public WritableMap constants() {
    return Arguments.makeNativeMap(getConstants());
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // The numeric values are map-type codes as stored by switchMap and returned by getMapType;
    // this class branches on 0 and 1. The string values are the mapType names that openThridNav
    // switches on.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("Baidu", 0);
    constants.put("Google", 1);
    constants.put("Gaode", 2);
    constants.put("CNG", 3);
    constants.put("Huawei", 4);
    constants.put("BaiduMap", "BaiduMap");
    constants.put("GaodeMap", "GaodeMap");
    constants.put("TXMap", "TXMap");
    constants.put("GoogleMap", "GoogleMap");
    constants.put("HuaweiMap", "HuaweiMap");
    return constants;
  }

  @ReactMethod
  public void getDistance(ReadableMap start,
                          ReadableMap end,
                          Callback callback) {
    // With no callback there is nothing to report, so it returns early. A point that fails to
    // parse, or lies exactly at (0, 0), counts as missing and yields (false, 0).
    if (callback == null) return;
    LatLng left = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,start);
    LatLng right = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,end);
    if (left == null || right == null) {
      callback.invoke(false, 0);
      return;
    }
    if (left.latitude == 0 && left.longitude == 0) {
      callback.invoke(false, 0);
      return;
    }
    if (right.latitude == 0 && right.longitude == 0) {
      callback.invoke(false, 0);
      return;
    }
    callback.invoke(true, DistanceUtil.getDistance(left, right));
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public double getDistanceSync(ReadableMap start,ReadableMap end) {
    LatLng left = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,start);
    LatLng right = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,end);
    if (left == null || right == null) {
      return 0;
    }
    if (left.latitude == 0 && left.longitude == 0) {
      return 0;
    }
    if (right.latitude == 0 && right.longitude == 0) {
      return 0;
    }
    return DistanceUtil.getDistance(left, right);
  }

  @MainThread
  @ReactMethod()
  public void getLatLng2Screen(int tag, ReadableMap params, Callback handler) {
    // The map view is looked up by the tag's decimal string in the register's extras; an
    // unregistered tag gives (false).
    if (handler == null) return;
    XLXMapViewProtocol view = (XLXMapViewProtocol) XLXMapRegister
      .getInstance().getExtra(String.valueOf(tag));
    if (view == null) {
      StringBuilder sb = new StringBuilder("getLatLng2Screen map view is null：");
      sb.append(tag);
      handler.invoke(false);
      return;
    }
    // Projection runs on the UI thread; if params has no "position" key the handler is never
    // invoked.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (params.hasKey("position")) {
          LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class,
            params.getMap("position"));
          Point point = view.latLngToScreen(latLng.latitude, latLng.longitude);
          handler.invoke(true, point.x, point.y);
        }
      }
    });
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  public int getMapType() {
    return XLXMapRegister.getInstance().getMapType();
  }

  @ReactMethod()
  public void initTTS(Callback callback) {
    // A TTS engine that has already started successfully is reported as ready without
    // reinitialising.
    if (isInitTTS) {
      if (callback != null) callback.invoke(true);
      return;
    }
    String appId = AppConfig.getInstance().getProductConfig().tts.appId;
    String appKey = AppConfig.getInstance().getProductConfig().tts.appKey;
    String secretKey = AppConfig.getInstance().getProductConfig().tts.secretKey;
    String authSN = AppConfig.getInstance().getProductConfig().tts.authSN;
    // All four credentials from the product config must be non-empty, otherwise (false) is
    // reported and no init is attempted.
    if (appId.length() == 0 || appKey.length() == 0) {
      if (callback != null) callback.invoke(false);
      return;
    }
    if (secretKey.length() == 0 || authSN.length() == 0) {
      if (callback != null) callback.invoke(false);
      return;
    }
    // The outcome arrives asynchronously through the listener; only onSuccess sets the static
    // flag, so after a failure the next call tries again.
    BNTTsInitConfig config = new BNTTsInitConfig.Builder()
      .context(reactContext)
      .appId(appId)
      .appKey(appKey)
      .secretKey(secretKey)
      .authSn(authSN)
      .listener(new ITTSInitListener() {
        @Override
        public void onFail(int errorCode) {
          if (callback != null) callback.invoke(false);
        }
        @Override
        public void onSuccess() {
          setInitTTS(true);
          if (callback != null) callback.invoke(true);
        }
      })
      .build();
    BaiduNaviManagerFactory.getTTSManager().initTTS(config);
  }

  @ReactMethod
  public  void isSupportMap(Callback callback) {
    if (callback == null) return;
    // Only map type 1 needs a device check; every other type is reported as supported.
    if (XLXMapRegister.getInstance().getMapType() == 1) { // Google
      boolean isSupport = XLXMapNavUtils.isGoogleMapSupported(reactContext);
      callback.invoke(isSupport);
    } else {
      callback.invoke(true);
    }
  }

  @ReactMethod
  public void latlngArrayConvert(ReadableArray array, Callback callback) {
    if (callback == null) return;
    int i = 0, len = array.size();
    WritableArray result = Arguments.createArray();
    // Collects the converted map, the second callback argument, into result, in input order.
    Callback handler =  new Callback() {
      @Override
      public void invoke(Object... args) {
        WritableMap map = (WritableMap) args[1];
        result.pushMap(map);
      }
    };
    // This relies on latlngConvert invoking its callback before it returns, which every branch
    // does, so result is complete when the outer callback fires.
    for (i = 0; i < len; i ++) {
      ReadableMap item = array.getMap(i);
      this.latlngConvert(item, handler);
    }
    callback.invoke(true, result);
  }

  @ReactMethod()
  public void latlngConvert(ReadableMap input, Callback callback) {
    if (callback == null) return ;
    // The input is taken as a GPS (WGS-84) point. For map type 0 the map SDK's converter turns it
    // from GPS into that map's coordinates; for other types it becomes GCJ-02 inside China and
    // stays unchanged outside. Every branch reports true.
    LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,input);
    if (XLXMapRegister.getInstance().getMapType() == 0) { // Baidu
      CoordinateConverter converter = new CoordinateConverter();
      converter.from(CoordinateConverter.CoordType.GPS);
      converter.coord(latLng);
      LatLng result = converter.convert();
      callback.invoke(true, XLXMapUtils.latLngToMap(result));
    } else {
      if (XLXGpsUtils.getInstance().isInChina(latLng.latitude, latLng.longitude)) {
        double[]  gcjPoint = XLXGpsUtils.wgs84ToGcj02(latLng.latitude, latLng.longitude);
        LatLng result = new LatLng(gcjPoint[0], gcjPoint[1]);
        callback.invoke(true, XLXMapUtils.latLngToMap(result));
      } else {
        callback.invoke(true, XLXMapUtils.latLngToMap(latLng));
      }
    }
  }

  @ReactMethod
  public void latlngToBd09ll(ReadableMap input, Callback callback) {
    if (callback == null) return ;
    LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,input);
    // Inside China the input is taken to be in the active map's own system: already BD-09 for type
    // 0, otherwise GCJ-02 and converted. Outside China it is treated as WGS-84.
    if (XLXGpsUtils.getInstance().isInChina(latLng.latitude, latLng.longitude)) {// 国内
      if (XLXMapRegister.getInstance().getMapType() == 0) {
        callback.invoke(true, XLXMapUtils.latLngToMap(latLng));
      } else {
        double[]  point = XLXGpsUtils.gcj02ToBd09(latLng.latitude, latLng.longitude);
        LatLng result = new LatLng(point[0], point[1]);
        callback.invoke(true, XLXMapUtils.latLngToMap(result));
      }
    } else { // 国外
      double[]  wgs84Point = XLXGpsUtils.wgs84ToBd09(latLng.latitude, latLng.longitude);
      LatLng result = new LatLng(wgs84Point[0], wgs84Point[1]);
      callback.invoke(true, XLXMapUtils.latLngToMap(result));
    }
  }

  @ReactMethod
  public void latlngToWgs84(ReadableMap input, Callback callback) {
    if (callback == null) return ;
    LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class ,input);
    // The reverse of latlngToBd09ll: inside China it is converted from BD-09 for type 0 or from
    // GCJ-02 otherwise; outside China the point is returned unchanged.
    if (XLXGpsUtils.getInstance().isInChina(latLng.latitude, latLng.longitude)) {
      if (XLXMapRegister.getInstance().getMapType() == 0) {
        double[]  point = XLXGpsUtils.bd09ToWgs84(latLng.latitude, latLng.longitude);
        LatLng result = new LatLng(point[0], point[1]);
        callback.invoke(true, XLXMapUtils.latLngToMap(result));
      } else {
        double[]  point = XLXGpsUtils.gcj02ToWgs84(latLng.latitude, latLng.longitude);
        LatLng result = new LatLng(point[0], point[1]);
        callback.invoke(true, XLXMapUtils.latLngToMap(result));
      }
    } else {
      callback.invoke(true, XLXMapUtils.latLngToMap(latLng));
    }
  }

  @ReactMethod
  public void openThridNav(ReadableMap input, Callback callback) {
    // A missing "mapType" leaves it empty, which falls through to the default app below.
    String mapType = "";
    if (input.hasKey("mapType")) {
      mapType = input.getString("mapType");
    }
    LatLng start = new LatLng(0, 0);
    LatLng end = new LatLng(0, 0);
    // start and end are read only when both keys are present; otherwise both stay at (0, 0).
    if (input.hasKey("start") && input.hasKey("end")) {
      start = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, input.getMap("start"));
      end = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, input.getMap("end"));
    }
    int suportedMap = 1;
    int currentMapType = XLXMapRegister.getInstance().getMapType();
    // Under map type 0 the points arrive in BD-09 and are turned into WGS-84 before they go to the
    // navigation helpers.
    if (currentMapType == 0) {
      double[] point = XLXGpsUtils.bd09ToWgs84(start.latitude, start.longitude);
      start = new LatLng(point[0], point[1]);
      double[] end_point = XLXGpsUtils.bd09ToWgs84(end.latitude, end.longitude);
      end = new LatLng(end_point[0], end_point[1]);
    }
    // Maps the JS app name to a local code: for example "TXMap" gives 2, while an empty or unknown
    // name gives -1.
    switch(mapType) {
      case "BaiduMap":
        suportedMap = 0;
        break;
      case "GoogleMap":
        suportedMap = 1;
        break;
      case "TXMap":
        suportedMap = 2;
        break;
      default:
        suportedMap = -1;
        break;
    }
    boolean result = false;
    switch(suportedMap) {
      case 0:
        result = XLXMapNavUtils.navigateToBaidu(reactContext.getApplicationContext(),
          end);
        break;
      case 1:
        result = XLXMapNavUtils.navigateToGoogle(reactContext.getApplicationContext(),
          end);
        break;
      case 2:
        result = XLXMapNavUtils.navigateToTencent(reactContext.getApplicationContext(),
          end);
        break;
      // Code -1, from any unrecognised name, opens the navigateToGaode helper.
      default:
        result = XLXMapNavUtils.navigateToGaode(reactContext.getApplicationContext(),
          end);
        break;
    }
    // The callback gets 0 when the helper reports success and -1 otherwise.
    if (result) {
      if (callback != null) callback.invoke(0);
    } else {
      if (callback != null) callback.invoke(-1);
    }
  }

  @ReactMethod
  public void reverseGeoCode(int radius, ReadableMap ll, Callback callback) {
    if (callback == null) return ;
    LatLng latLng = (LatLng) XLXMapUtils.newInstanceFromMap(LatLng.class, ll);
    // Map type 1 uses the platform Geocoder, which ignores radius.
    if (XLXMapRegister.getInstance().getMapType() == 1) { // Google
      reverseGeoCode2(latLng, callback);
      return;
    }
    // Each call creates its own one-shot GeoCoder; the wrapper forwards the result to
    // BDGeoResultListener and then destroys the coder, so the instance is never reused.
    GeoCoder geoCoder = GeoCoder.newInstance();
    OnGetGeoCoderResultListener listener = new BDGeoResultListener(callback);
    geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
      @Override
      public void onGetGeoCodeResult(GeoCodeResult result) {
        listener.onGetGeoCodeResult(result);
        geoCoder.destroy();
      }
      @Override
      public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        listener.onGetReverseGeoCodeResult(result);
        geoCoder.destroy();
      }
    });
    ReverseGeoCodeOption option = new ReverseGeoCodeOption();
    option.newVersion(1).radius(radius);
    // Type 0 points are already BD-09; for other types the GCJ-02 point is converted to BD-09
    // before the request is sent.
    if (XLXMapRegister.getInstance().getMapType() == 0) {
      option.location(latLng);
    } else { // 高德坐标要使用百度的参照系，国外的直接使用
      // Points outside China go to the platform Geocoder. The coder is destroyed first because its
      // listener will never fire.
      if (XLXGpsUtils.isOutOfChina(latLng.latitude, latLng.longitude)) {
        geoCoder.destroy();
        reverseGeoCode2(latLng, callback);
        return;
      }
      LatLng bdLatLng;
      double[] point = XLXGpsUtils.gcj02ToBd09(latLng.latitude, latLng.longitude);
      bdLatLng = new LatLng(point[0], point[1]);
      option.location(bdLatLng);
    }

    // A false return means no request was started, so no listener will run and the coder must be
    // destroyed here.
    if (!geoCoder.reverseGeoCode(option)) geoCoder.destroy();
  }

  @ReactMethod
  public void supportNavMap(Callback callback) {
    if (callback == null) return;
    // True only for map type 1; the helper's result goes to the callback as is.
    boolean isGoogleChinaMap = XLXMapRegister.getInstance().getMapType()
      == 1;
    callback.invoke(XLXMapNavUtils.getInstalledMapApps(
      reactContext.getApplicationContext(), isGoogleChinaMap));
  }

  @ReactMethod
  public void switchMap(int type) {
    // No range check is made; a value other than 0 or 1 takes the non-0, non-1 branches throughout
    // this class.
    XLXMapRegister.getInstance().setMapType(type);
  }

}
