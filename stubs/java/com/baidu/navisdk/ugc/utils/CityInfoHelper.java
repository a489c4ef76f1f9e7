/* Stand-in for the navigation SDK host (not in the tree, not served): the current city of the user. */
package com.baidu.navisdk.ugc.utils;

public class CityInfoHelper {
    public static String cityName = "";
    public static int cityId = -1;

    public static String getCityName() { return cityName; }
    public static int getCityId() { return cityId; }
}
