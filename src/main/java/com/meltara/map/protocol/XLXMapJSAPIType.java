/*
 * Enumerates the commands the map view accepts from JavaScript, pairing each with a name and a
 * numeric code; the groups cover map state, markers, polylines, circles, fences and device track
 * animation. Codes run 1 to 26 in declaration order without gaps, so each code equals ordinal() +
 * 1, and every apiName repeats the constant's own name.
 */
package com.meltara.map.protocol;

public enum XLXMapJSAPIType {
    center("center", 1),
    zoom("zoom", 2),
    requestMapInfo("requestMapInfo", 3),
    mapResume("mapResume", 4),
    mapPause("mapPause", 5),

    addMarker("addMarker", 6),
    setMarker("setMarker", 7),
    delMarker("delMarker", 8),

    addPolyline("addPolyline", 9),
    setPolyline("setPolyline", 10),
    delPolyline("delPolyline", 11),

    addCircle("addCircle", 12),
    setCircle("setCircle", 13),
    delCircle("delCircle", 14),

    addFence("addFence", 15),
    updateFence("updateFence", 16),
    delFence("delFence", 17),

    setDeviceAnimData("setDeviceAnimData", 18),
    deviceAnimPlay("deviceAnimPlay", 19),
    deviceAnimPause("deviceAnimPause", 20),
    deviceAnimReplay("deviceAnimReplay", 21),
    deviceAnimReset("deviceAnimReset", 22),
    deviceAnimAccelerate("deviceAnimAccelerate", 23),
    deviceAnimSlowDown("deviceAnimSlowDown", 24),
    setDeviceAnimMark("setDeviceAnimMark", 25),
    deviceAnimSeek("deviceAnimSeek", 26);

    private String apiName;
    private int code;

    XLXMapJSAPIType(String s, int code) {
        this.apiName = s;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getApiName() {
        return apiName;
    }
}
