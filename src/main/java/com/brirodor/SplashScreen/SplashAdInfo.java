/*
 * Describes one splash advertisement, filled from stored JSON by Gson. isAvailable shows the ad
 * only when status is "1", the current time lies inside the optional start/end window, and the
 * image file is already cached. The display duration must also be positive. getImagePath gives a
 * file path only for image ads, those with adType 1.
 */
package com.brirodor.SplashScreen;

import com.rallalia.ZJBaseUtils.Date.ZJDate;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.MD5;
import com.brirodor.utils.FileDir;

import java.io.File;
import java.util.Date;

public class SplashAdInfo {
    public int adType;
    public String status;
    public String imageUrl;
    public String clickUrl;
    public int showDuration;
    public String startTime;
    public String endTime;

    /**
     * A null or empty start or end time leaves that side of the window open. Both bounds are
     * inclusive, so a time equal to the start or end still counts as available.
     */
    public boolean isAvailable(){
        if (status != null && status.equals("1")) {
            Date now = new Date();
            Date startDate = null;
            Date endDate = null;
            if(startTime != null && startTime.length() > 0){
                startDate = ZJDate.parse2(startTime, "yyyy-MM-dd HH:mm:ss");
            }
            if(endTime != null && endTime.length() > 0){
                endDate = ZJDate.parse2(endTime, "yyyy-MM-dd HH:mm:ss");
            }
            if(startDate != null && now.getTime() < startDate.getTime()){
                return false;
            }
            if(endDate != null && now.getTime() > endDate.getTime()){
                return false;
            }
            // A non-image ad gets a null path here, so it is never available.
            String path = getImagePath();
            String logMsg = "AD File Path: " + path;
            if(path != null && ZJFileManager.fileExists(path)){
                return showDuration > 0;
            }
            return false;
        } else {
            return false;
        }
    }

    public String getCacheDir(){
        if(isImageAd()){
            return FileDir.getImageCacheDir();
        }
        // 非图片广告没有缓存目录
        return null;
    }

    /**
     * The file is named by the MD5 of the URL, so the same URL always maps to the same file.
     * Returns null for an empty URL or a non-image ad.
     */
    public String getImagePath(){
        if(imageUrl != null && imageUrl.length() != 0){
            String cache = getCacheDir();
            if (cache == null){
                return null;
            }
            return FileDir.getImageDir() + File.separator + MD5.md5String(imageUrl);
        }else {
            return null;
        }
    }

    public boolean isImageAd(){
        return adType == 1;
    }
}
