package com.brirodor.utils;

import com.rallalia.ZJBaseUtils.File.ZJFileManager;

/**
 * Directories of the ad files under the app's files dir, each made when asked for. All default-ad
 * folders lie under defaultAdDir, so deleting it clears every default ad.
 */
public class FileDir {

    private static String dir(String path) {
        return ZJFileManager.getOrCreateFile(path, true, true).getAbsolutePath();
    }

    public static String defaultAdDir() {
        return dir("XLXAds");
    }

    public static String adFileDir() {
        return dir("XLXAds/files");
    }

    public static String downloadDir() {
        return dir("XLXAds/download");
    }

    public static String picDir() {
        return dir("XLXAds/pic");
    }

    public static String videoDir() {
        return dir("XLXAds/video");
    }

    public static String getImageDir() {
        return dir("SplashAd/image");
    }

    public static String getImageCacheDir() {
        return dir("SplashAd/cache");
    }
}
