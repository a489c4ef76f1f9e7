/*
 * Integer keys 0 to 19, numbered without gaps, that name map view parameters; each name ends in a
 * suffix such as _Bool or _Dic. Uses of this SOURCE-retention annotation are dropped at compile
 * time, and its int constants are inlined wherever they are read.
 */
package com.meltara.map.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface XLXMapViewParamType {
    int PageType_Int = 0;
    int MapType_Int = 1;
    int TrafficEnabled_Bool = 2;
    int ShowScaleControl_Bool = 3;
    int ShowZoomControl_Bool = 4;
    int HeatMapEnabled_Bool = 5;

    int ZoomEnabled_Bool = 6;
    int ScrollEnabled_Bool = 7;
    int Zoom_Double = 8;
    int ShowMapPoi_Bool = 9;

    int Center_Dic = 10;
    int ShowUserLocation_Bool = 11;
    int LocationData_Dic = 12;
    int MyLocationConfig_Dic = 13;

    int CanClickMarker_Bool = 14;
    int IsShowRegionMarker_Bool = 15;
    int GesturesEnable_Bool = 16;
    int MaskMarginSize_Dic = 17;


    int IsSatelliteDynamicPath_Bool = 18;
    int Overlooking_Int = 19;
}
