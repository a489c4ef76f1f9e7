/*
 * Names and numbers the five navigation commands, coded 1 to 5 in declaration order; as in
 * XLXMapJSAPIType, each apiName repeats the constant's name.
 */
package com.meltara.map.protocol;

public enum XLXMapNavAPIType {
    startRoutePlan("startRoutePlan", 1),
    showNaviView("showNaviView", 2),
    showLightView("showLightView", 3),
    updateRoutePlanAtNaviView("updateRoutePlanAtNaviView", 4),
    updateRoutePlanAtLightView("updateRoutePlanAtLightView", 5);


    private String apiName;

    private int code;

    private XLXMapNavAPIType(String s, int code) {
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
