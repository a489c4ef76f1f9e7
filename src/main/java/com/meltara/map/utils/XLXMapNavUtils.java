package com.meltara.map.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class XLXMapNavUtils {

    /**
     * Builds a map whose key and value are the same label for each installed app among Baidu,
     * Gaode and Tencent, plus Google only when includeGoogle is true; e.g. with only Gaode
     * installed it holds {GaodeMap: GaodeMap}. An empty map means none was found. Each check
     * rescans the full package list.
     */
    public static WritableMap getInstalledMapApps(Context context,boolean includeGoogle){
        WritableMap map = Arguments.createMap();
        //百度地图
        if(XLXMapNavUtils.isPackageInstalled(context,"com.baidu.BaiduMap")){
            String mapName = "BaiduMap";
            map.putString(mapName,mapName);
        }
        //高德地图
        if(XLXMapNavUtils.isPackageInstalled(context,"com.autonavi.minimap")){
            String mapName = "GaodeMap";
            map.putString(mapName,mapName);
        }
        //腾讯地图
        if(XLXMapNavUtils.isPackageInstalled(context,"com.tencent.map")){
            String mapName = "TXMap";
            map.putString(mapName,mapName);
        }
        //谷歌地图
        if(includeGoogle){
            if(XLXMapNavUtils.isPackageInstalled(context,"com.google.android.apps.maps")){
                String mapName = "GoogleMap";
                map.putString(mapName,mapName);
            }
        }

        return map;
    }

    /**
     * Copies every installed package name into a list and tests membership, so only packages the
     * package manager reports to this app can match; a null list yields false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * Calls XLXGoogleMapView.isSupport reflectively; a missing class or method, a context that is
     * not a ThemedReactContext, or any exception thrown by the call is caught and leaves the
     * result false.
     */
    public static boolean isGoogleMapSupported(Context context) {
        if (context == null){
            return false;
        }
        boolean isSupport = false;
        try {
            Class<?> classF = Class.forName("com.meltara.map.view.XLXGoogleMapView");
            Method method = classF.getMethod("isSupport",ThemedReactContext.class);
            isSupport = (Boolean) method.invoke(null,context);
        } catch (Exception e){
            e.printStackTrace();
        }
        return isSupport;
    }

    /**
     * Tencent receives the converted coordinate as tocoord, its two values joined with a comma in
     * the order convertToGcj02 returns them, after the fixed route-plan scheme.
     */
    public static boolean navigateToTencent(Context context, LatLng destLatLng) {
        boolean result = false;

        //腾讯地图App包名
        final String txMapPackageName = "com.tencent.map";
        //腾讯地图Scheme
        final String txMapScheme = "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=&to=设备位置&tocoord=";

        //判断腾讯地图是否存在
        boolean isInstallAPP = isPackageInstalled(context,txMapPackageName);
        if (isInstallAPP) {
            //坐标转换

            double[] destPoint = XLXGpsUtils.convertToGcj02(destLatLng.latitude,destLatLng.longitude);
            String url = txMapScheme + destPoint[0] + "," + destPoint[1] + "&policy=1&referer=";
            try {
                 Intent intent = Intent.parseUri(url,Intent.URI_ALLOW_UNSAFE);
                 // setFlags replaces any flags parsed from the URL with FLAG_ACTIVITY_NEW_TASK,
                 // which starting an activity from a context that is not an Activity requires.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 context.startActivity(intent);

                 // Reached only when startActivity returns; a URISyntaxException from parseUri
                 // skips it and the method returns false.
                 result = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            Uri uri = Uri.parse("market://details?id="+txMapPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Baidu gets the coordinate converted by convertToBd09 and labelled coord_type=bd09ll, its two
     * values joined by a comma in the order returned; launch and store fallback work as in
     * navigateToTencent.
     */
    public static boolean navigateToBaidu(Context context, LatLng destPoint) {
        boolean result = false;

        //百度地图App包名
        final String bdMapPackageName = "com.baidu.BaiduMap";
        //百度地图Scheme
        final String bdMapScheme = "baidumap://map/navi?location=";

        //判断百度地图是否存在
        boolean isInstallAPP = isPackageInstalled(context,bdMapPackageName);
        if (isInstallAPP) {

            double[] destSrc = XLXGpsUtils.convertToBd09(destPoint.latitude,destPoint.longitude);
            String url = bdMapScheme + destSrc[0] + "," + destSrc[1] + "&coord_type=bd09ll&type=BLK&src=com.meltara.gps";

            try {
                Intent intent = Intent.parseUri(url,Intent.URI_ALLOW_UNSAFE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                result = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id="+bdMapPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Gaode gets the convertToGcj02 result split into its lat (index 0) and lon (index 1)
     * parameters; launch and store fallback work as in navigateToTencent.
     */
    public static boolean navigateToGaode(Context context, LatLng destPoint) {
        boolean result = false;
        //高德地图App包名
        final String gdMapPackageName = "com.autonavi.minimap";
        //高德地图Scheme
        final String gdMapScheme = "androidamap://navi?sourceApplication=&poiname=我的目的地&lat=";

        //判断高德地图是否存在
        boolean isInstallAPP = isPackageInstalled(context,gdMapPackageName);
        if (isInstallAPP) {

            double[] destPointSrc = XLXGpsUtils.convertToGcj02(destPoint.latitude, destPoint.longitude);
            String url = gdMapScheme + destPointSrc[0] + "&lon=" + destPointSrc[1] + "&dev=0";
            try {
                Intent intent = Intent.parseUri(url,Intent.URI_ALLOW_UNSAFE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                result = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = Uri.parse("market://details?id="+gdMapPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Google receives the input latitude and longitude unconverted in a google.navigation query.
     */
    public static boolean navigateToGoogle(Context context, LatLng destPoint) {
        boolean result = false;
        //谷歌地图App包名
        final String gugMapPackageName = "com.google.android.apps.maps";
        //google地图Scheme
        final String gugMapScheme = "google.navigation:q=";

        //判断谷歌地图是否存在
        boolean isInstallAPP = isPackageInstalled(context,gugMapPackageName);
        if (isInstallAPP) {
            String url = gugMapScheme + destPoint.latitude + "," + destPoint.longitude;
            try {
                Intent intent = Intent.parseUri(url,Intent.URI_ALLOW_UNSAFE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // setPackage pins the intent to the Google Maps package, so no other app that
                // handles the scheme is offered.
                intent.setPackage(gugMapPackageName);
                context.startActivity(intent);

                result = true;
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {
            Uri uri = Uri.parse("market://details?id="+gugMapPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
