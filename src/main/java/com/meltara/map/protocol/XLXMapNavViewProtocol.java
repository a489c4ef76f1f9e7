/*
 * Contract for a navigation view: plan a route, switch between the navi and light views, update
 * the route shown in each, and release it.
 */
package com.meltara.map.protocol;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public interface XLXMapNavViewProtocol{
    void startRoutePlan(ReadableMap params);
    void showNaviView();
    void showLightView();
    void updateRoutePlanAtNaviView(ReadableArray array);
    void updateRoutePlanAtLightView(ReadableArray array);
    void onDestroy();
}
