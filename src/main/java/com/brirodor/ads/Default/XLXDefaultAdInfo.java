/*
 * Models an ad configuration response: a placement with its display period, plus a list of ad
 * entries that can each check their time window, status, remaining display count and cached file.
 * isValid combines the entry checks with the file's presence on disk. isValidInterval throttles
 * display per ad type through a static timestamp map shared by every instance, and updateTime
 * seeds that map for splash. currentAd picks the entry at adIndex.
 */
package com.brirodor.ads.Default;

import com.rallalia.ZJBaseUtils.Date.ZJDate;
import com.rallalia.ZJBaseUtils.File.ZJFileManager;
import com.rallalia.ZJBaseUtils.System.MD5;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;
import com.brirodor.ads.XLXAdsManager;
import com.brirodor.utils.FileDir;
import com.brirodor.utils.XLXNoObscure;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@XLXNoObscure
public class XLXDefaultAdInfo {

    @XLXNoObscure
    public class SplashAdPlaceInfo {
        public int      enableClose;
        public String   id;
        public String   name;
        public int      type;
        public int      displayPeriod;
        public String   status;

        /**
         * Only status "0" counts as enabled; a null status is disabled.
         */
        public boolean enable() { return this.status != null && this.status.equals("0"); }
    }

    @XLXNoObscure
    public class SplashAdDetailsInfo {
        public long     id;
        public int      openType;
        public String   url;
        public String   name;
        public String   placeId;
        public String   tags;
        public int      type;
        public int      displayTimes;
        public int      status;
        public String   activeTime;
        public String   expireTime;
        public String   title;
        public String   fileUrl;
        public int      timeSec;

        /**
         * Returns epoch milliseconds, or 0 when activeTime is empty; isValidExcludeFile rejects 0,
         * so an ad without a start time is never valid.
         */
        public long beginTime() {
            if (this.activeTime == null || this.activeTime.length() == 0) return 0;

            return ZJDate.parse2(this.activeTime, "yyyy-MM-dd HH:mm:ss").getTime();
        }

        public long endTime() {
            if (this.expireTime == null || this.expireTime.length() == 0) return 0;

            return ZJDate.parse2(this.expireTime, "yyyy-MM-dd HH:mm:ss").getTime();
        }

        public String dirPath() {
            if (isPic()) return FileDir.picDir();
            if (isVideo()) return FileDir.videoDir();
            return FileDir.downloadDir();
        }

        /**
         * Both this and filePath name the file by the MD5 of fileUrl, adding .mp4 for videos, but
         * in different directories: the download directory here, the ad file directory in
         * filePath.
         */
        public String fileDownloadPath() {
            if (this.fileUrl == null || this.fileUrl.length() == 0) return null;

            if (isVideo())
                return FileDir.downloadDir() + File.separator + MD5.md5String(this.fileUrl) + ".mp4";
            else
                return FileDir.downloadDir() + File.separator + MD5.md5String(this.fileUrl);
        }

        public String filePath() {
            if (this.fileUrl == null || this.fileUrl.length() == 0) return null;

            // This only requires dirPath to be non-null; the returned path is under adFileDir
            // whatever the type.
            if (dirPath() == null) return null;

            if (isVideo())
                return FileDir.adFileDir() + File.separator + MD5.md5String(this.fileUrl) + ".mp4";
            else
                return FileDir.adFileDir() + File.separator + MD5.md5String(this.fileUrl);
        }

        public boolean isPic() { return this.type == 1; }
        public boolean isVideo() { return this.type == 3; }
        public boolean enable() { return this.status == 0; }

        public boolean isExistFile() {
            String  filePath = this.filePath();

            if (filePath == null || !ZJFileManager.fileExists(filePath)) {
                return false;
            }

            return true;
        }

        /**
         * displayTimes 0 means unlimited. The remaining count is kept in user storage under
         * AD_<placeId>_<id>, and the -255 default marks a missing key, so counting starts at
         * displayTimes. With displayTimes 3, three calls with add store 2, 1 and 0, and the next
         * call returns false. Passing false only checks without consuming.
         */
        public boolean isValidCount(boolean add) {
            if (this.displayTimes == 0) return true;

            String      key = "AD_" + this.placeId + "_" + String.valueOf(this.id);
            final int   _default = -255;
            int         adCount = ZJUserStorage.getInstance().getIntOrDefault(key, _default);

            if (adCount == _default) adCount = this.displayTimes;

            if (adCount <= 0) return false;

            if (add) ZJUserStorage.getInstance().putInt2(key, adCount - 1);

            return true;
        }

        public boolean isValidExcludeFile() {
            if (!this.enable()) return false;

            long    beginTime = beginTime();
            long    endTime = endTime();
            Date    now = new Date();

            // The current time must lie inside the active window, bounds included; a missing begin
            // or end time rejects the ad.
            if (beginTime == 0 || now.getTime() < beginTime) return false;

            if (endTime == 0 || now.getTime() > endTime) return false;

            if (this.timeSec <= 0) return false;

            if (this.fileUrl == null || this.fileUrl.length() <= 0) return false;

            if (!isValidCount(false)) return false;

            return true;
        }

        public boolean isValid() {
            return isValidExcludeFile() && isExistFile();
        }
    }

    @XLXNoObscure
    transient public int              adIndex = -1;
    public String                     message;
    public int                        code;
    public SplashAdPlaceInfo          place;
    public List<SplashAdDetailsInfo>  list;
    /**
     * Maps an ad type value to its last display time in epoch seconds; static, so shared across
     * all instances.
     */
    private static HashMap<Integer,Long>  gScreenTimeDic = new HashMap<Integer,Long>();

    public SplashAdDetailsInfo currentAd() {
        if (this.list == null) return null;

        if (this.adIndex < 0 || this.adIndex >= this.list.size()) return null;

        return this.list.get(this.adIndex);
    }

    public boolean isValidInterval(int type) {
        // Front ads use the splash timestamp, so a display of either throttles the other.
        if (type == XLXAdsManager.AdType.front.getValue())
            type = XLXAdsManager.AdType.splash.getValue();

        int adTypeTime = 0;
        if (this.place != null) adTypeTime = this.place.displayPeriod;
        long fromLastTime;
        if (gScreenTimeDic.containsKey(type)) fromLastTime = gScreenTimeDic.get(type);
        else fromLastTime = 0;
        long now = System.currentTimeMillis() / 1000;
        // With no prior entry fromLastTime is 0, so the gap is huge and both checks pass. Example:
        // last shown at 1000, now 1300, displayPeriod 0; the gap of 300 is below 600, so false.
        // The time is recorded only when true is returned.
        if (adTypeTime > 0 && ((now - fromLastTime) < adTypeTime)) return false;

        // at least 600 seconds between two displays
        if (now - fromLastTime < 600) return false;

        gScreenTimeDic.put(type, now);
        return true;
    }

    /**
     * Marks a splash as shown now, so isValidInterval rejects splash and front ads for at least
     * the next 600 seconds.
     */
    public static void updateTime() {
        long now = System.currentTimeMillis() / 1000;

        gScreenTimeDic.put(XLXAdsManager.AdType.splash.getValue(), now);
    }
}
