/*
 * Utility methods for JavaScript: detecting installed navigation apps, launching navigation in
 * Baidu, Amap (gaode) or Tencent maps, straight-line distance, conversion into Baidu coordinates
 * and reverse geocoding. isAvilible tests installation by package name. Each guide method then
 * fires that app's URI or, if the app is missing, shows a toast and opens the store page. Amap and
 * Tencent receive the destination after XLXGpsUtils.bd09ToGcj02, while Baidu gets bd09ll
 * unchanged. Reverse geocoding is asynchronous: a fresh GeoCoder per request reports to a
 * GeoResultListener, which answers the callback and then destroys the coder.
 */
package com.brivofen.baidu_map.module;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.meltara.map.utils.XLXGpsUtils;
import com.brivofen.baidu_map.util.IFYLatLngUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class IFYGpsUtilModule extends ReactContextBaseJavaModule {

    /**
     * These package names are used by supportNavMap; the guide methods repeat the same strings as
     * literals.
     */
    public static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String GAODE_PACKAGENAME = "com.autonavi.minimap";
    public static final String TENCENT_PACKAGENAME = "com.tencent.map";
    private ReactApplicationContext reactContext = null;

    public IFYGpsUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return this.getClass().getSimpleName();
    }


    /**
     * Collects every installed package name from PackageManager and checks membership, so the work
     * grows with the number of installed apps; a null package list counts as not installed.
     */
    public static boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        // 判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    public static void gaodeGuide(final Context context, LatLng latLng) {
        if (isAvilible(context, "com.autonavi.minimap")) {
            try {
                // 将 BD09 坐标转 换为 GCJ02 坐标
                double[] d = XLXGpsUtils.bd09ToGcj02(latLng.latitude,
                        latLng.longitude);
                // The converted pair is read as d[0] latitude and d[1] longitude, and
                // sourceApplication is left empty.
                String uri = "androidamap://navi?sourceApplication="
                        + "" + "&poiname=" + "我的目的地" + "&lat="
                        + d[0] + "&lon=" + d[1] + "&dev=" + 0 + "";
                // Intent.getIntent parses the URI string; a URISyntaxException only prints a stack
                // trace, so the caller gets no signal that nothing opened.
                Intent intent = Intent.getIntent(uri);
                // NEW_TASK is needed because openThridNav passes the application context, and
                // Android refuses to start an activity from a non-activity context without it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            // When the app is missing, a toast is shown and then the store's details page for the
            // same package opens.
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri
                    .parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void baiduGuide(final Context context, LatLng latLng) {
        if (isAvilible(context, "com.baidu.BaiduMap")) {
            // Baidu's URI takes bd09ll directly, so no conversion happens here, unlike the other
            // two apps.
            String url = "baidumap://map/navi?location="
                    + latLng.latitude + "," + latLng.longitude + ""
                    + "&coord_type=bd09ll&type=BLK&src=com.meltara.gps";
            try {
                Intent intent = Intent.getIntent(url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri
                    .parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void tencentGuide(final Context context, LatLng latLng) {

        // 将 BD09 坐标转 换为 GCJ02 坐标
        double[] DG = XLXGpsUtils.bd09ToGcj02(latLng.latitude,
                latLng.longitude);
        String tolat = DG[0] + "";
        String tolng = DG[1] + "";

        // The origin fields are left empty, so only the destination is supplied, and policy is
        // fixed at 1.
        String routePath = "routeplan?type=drive&from=&fromcoord=&to=&tocoord=" + tolat
                + "," + tolng + "&policy=1";

        // The URI is built before the installation check, so it is assembled even when only the
        // store page opens.
        String uri = "qqmap://map/" + routePath + "&referer=";
        if (isAvilible(context, "com.tencent.map")) {
            try {
                // Unlike the other two apps, this one uses Intent.parseUri with flags 0.
                Intent intent = Intent.parseUri(uri, 0);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent); //启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Uri uriMarket = Uri.parse("market://details?id=com.tencent.map");
            Intent loadMap = new Intent(Intent.ACTION_VIEW, uriMarket);
            loadMap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loadMap);
        }

    }


    /**
     * 支持的地图列表
     *
     * @param promise
     */
    @ReactMethod
    public void supportNavMap(Callback promise) {
        // Entries are pushed in the fixed order baidu, gaode, tx; with none installed, the
        // callback receives an empty array.
        WritableArray array = Arguments.createArray();
        Context ctx = reactContext.getApplicationContext();
        if (isAvilible(ctx, BAIDU_PACKAGENAME)) {
            array.pushString("baidu");
        }
        if (isAvilible(ctx, GAODE_PACKAGENAME)) {
            array.pushString("gaode");
        }
        if (isAvilible(ctx, TENCENT_PACKAGENAME)) {
            array.pushString("tx");
        }
        promise.invoke(array);
    }

    /**
     * 打开第三方地图导航
     *
     * @param data 参数
     *             {
     *             maptype: 导航类型 baidu gaode tx
     *             start, end 起始坐标经纬度
     *             }
     */
    @ReactMethod
    public void openThridNav(ReadableMap data) {
        // A missing maptype means gaode, and any unrecognized value also reaches the default
        // branch below.
        String mapType = "gaode";
        if (data.hasKey("maptype")) {
            mapType = data.getString("maptype");
        }
        LatLng startLatlng = null;
        LatLng endLatlng = null;
        // Both start and end must be present and parse to non-null points, though only endLatlng
        // reaches the guide methods. Otherwise nothing happens, and since this method has no
        // callback, JavaScript gets no reply.
        if (data.hasKey("start") && data.hasKey("end")) {
            startLatlng = IFYLatLngUtil.fromReadableMap(data.getMap("start"));
            endLatlng = IFYLatLngUtil.fromReadableMap(data.getMap("end"));
        }
        if (startLatlng != null && endLatlng != null) {
            switch (mapType) {
                case "baidu":
                    baiduGuide(reactContext.getApplicationContext(), endLatlng);
                    break;
                case "tx":
                    tencentGuide(reactContext.getApplicationContext(), endLatlng);
                    break;
                default:
                    gaodeGuide(reactContext.getApplicationContext(), endLatlng);
                    break;
            }
        }
    }

    /**
     * 获取直线距离
     *
     * @param start 开始坐标
     * @param end   结束坐标
     */
    @ReactMethod
    public void getDistance(ReadableMap start, ReadableMap end, Callback promise) {
        LatLng startLatlng = IFYLatLngUtil.fromReadableMap(start);
        LatLng endLatlng = IFYLatLngUtil.fromReadableMap(end);
        // If either point fails to parse, the reply is (false, 0) instead of a distance.
        if (startLatlng != null && endLatlng != null) {
            double distance = DistanceUtil.getDistance(startLatlng, endLatlng);
            promise.invoke(true, distance);
        } else {
            promise.invoke(false, 0);
        }
    }

    /**
     * 其他坐标转百度坐标
     *
     * @param mapType       原始坐标类型
     * @param sourceLatLngArr 转换的坐标
     */
    @ReactMethod
    public void latlngConvert(String mapType, ReadableMap sourceLatLngArr, Callback promise) {
        // 转换 android内部 枚举对象
        CoordinateConverter.CoordType fromType;
        // 创建 转换器
        CoordinateConverter converter = new CoordinateConverter();
        // An unrecognized mapType matches no branch, so from() is never called and convert runs
        // with only the coordinate set.
        if ("common".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.COMMON;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("bd09mc".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.BD09MC;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("gps".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.GPS;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("bd09ll".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.BD09LL;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        }
        LatLng sourceLatLng = IFYLatLngUtil.fromReadableMap(sourceLatLngArr);
        if (sourceLatLng != null) {
            // 设置 Coord 坐标
            converter.coord(sourceLatLng);
            // 执行转换操作
            LatLng desLatLng = converter.convert();
            // The reply is (true, map of the converted point), or (false, null) when the input
            // does not parse.
            promise.invoke(true, IFYLatLngUtil.toWritableMap(desLatLng));
        } else {
            promise.invoke(false, null);
        }
    }

    /**
     * 其他坐标转百度坐标
     *
     * @param mapType       原始坐标类型
     * @param sourceLatLngArr 转换的坐标
     */
    @ReactMethod
    public void latlngArrayConvert(String mapType, ReadableArray sourceLatLngArr, Callback promise) {
        // 转换 android内部 枚举对象
        CoordinateConverter.CoordType fromType;
        // 创建 转换器
        CoordinateConverter converter = new CoordinateConverter();
        if ("common".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.COMMON;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("bd09mc".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.BD09MC;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("gps".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.GPS;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else if ("bd09ll".equals(mapType)) {
            fromType = CoordinateConverter.CoordType.BD09LL;
            // 设置 需要转换的坐标类型
            converter.from(fromType);
        } else {
            // Unlike latlngConvert, an unrecognized mapType here ends the call at once with
            // (false, null).
            promise.invoke(false, null);
            return;
        }
        int len = sourceLatLngArr.size();
        WritableArray writableArray = Arguments.createArray();
        // One converter serves all points, and coord() replaces the input before each convert().
        for (int i = 0; i < len; i++) {
            LatLng sourceLatLng = IFYLatLngUtil.fromReadableMap(sourceLatLngArr.getMap(i));
            // Points that fail to parse are skipped without a placeholder, so the output can be
            // shorter than the input and positions shift; for example, inputs [a, bad, c] give
            // [a', c'].
            if (sourceLatLng != null) {
                // 设置 Coord 坐标
                converter.coord(sourceLatLng);
                // 执行转换操作
                LatLng desLatLng = converter.convert();
                writableArray.pushMap(IFYLatLngUtil.toWritableMap(desLatLng));
            }
        }
        promise.invoke(true, writableArray);
    }

    /**
     * 逆地理解析
     *
     * @param radius  半径
     * @param latLng  经纬度
     * @param promise 回调参数: [0]address, [1]semantic
     */
    @ReactMethod
    public void reverseGeoCode(int radius, ReadableMap latLng, Callback promise) {
        LatLng latlng = IFYLatLngUtil.fromReadableMap(latLng);
        // With no callback or an unparseable point, the method returns without starting a lookup
        // or replying.
        if (promise == null || latlng == null) {
            return;
        }
        GeoCoder geoCoder = GeoCoder.newInstance();
        GeoResultListener mReverseGeoCodeResultListener = new GeoResultListener(promise);
        // The listener keeps the coder so it can destroy it once the result arrives.
        mReverseGeoCodeResultListener.coder = geoCoder;
        geoCoder.setOnGetGeoCodeResultListener(mReverseGeoCodeResultListener);
        //发起逆地理编码
        if (!geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng).newVersion(1).radius(radius))) {
            // When reverseGeoCode reports the request was not sent, the coder is destroyed here
            // instead of in the listener.
            geoCoder.destroy();
        }
    }

    class GeoResultListener implements OnGetGeoCoderResultListener {

        private Callback cb = null;

        private GeoCoder coder = null;

        public GeoResultListener(Callback _cb) {
            cb = _cb;
        }

        /**
         * Left empty because this listener only serves reverse lookups.
         */
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            try {
                // Anything other than a non-null result with NO_ERROR yields a lone false.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    String fullAddr = result.getAddress(); //详细地址
                    String semantic = result.getSematicDescription(); //语义信息
                    cb.invoke(true, fullAddr, semantic); // [0]address, [1]semantic
                } else {
                    cb.invoke(false);
                }
            } finally {
                // The finally block destroys the coder even if invoking the callback throws, and
                // clearing the field keeps a repeated result from destroying it twice.
                if (coder != null) {
                    coder.destroy();
                    coder = null;
                }
            }
        }
    }
}
