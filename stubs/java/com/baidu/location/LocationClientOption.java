/*
 * Only the coordinate type, the GNSS switch and the notify interval and distance reach
 * LocationClient; the other settings are stored or dropped to no effect, and the sensitivity
 * argument is ignored.
 */
package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient asks for. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    String coorType = "gcj02";
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGnss;
    int autoNotifyMinTimeMs = 1000;
    int autoNotifyMinDistance = 0;
    private boolean needAddress, needLocationDescribe, needDeviceDirect, ignoreKillProcess, needPoiList, ignoreCacheException, needAltitude;

    /** Milliseconds between fixes; 0 asks for one fix. */
    public void setScanSpan(int scanSpanMs) {
        if (scanSpanMs > 0) {
            autoNotifyMinTimeMs = scanSpanMs;
        }
    }

    public void setOpenGps(boolean open) {
        openGnss = open;
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needLocationDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        ignoreKillProcess = ignore;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setOpenGnss(boolean open) {
        openGnss = open;
    }

    public void setIsNeedAltitude(boolean need) {
        needAltitude = need;
    }

    public void setOpenAutoNotifyMode() {
        setOpenAutoNotifyMode(1000, 0, 1);
    }

    /** Reports when at least minTimeMs passed and the device moved minDistance metres. */
    public void setOpenAutoNotifyMode(int minTimeMs, int minDistance, int sensitivity) {
        autoNotifyMinTimeMs = minTimeMs;
        autoNotifyMinDistance = minDistance;
    }
}
