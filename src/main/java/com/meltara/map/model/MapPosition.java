package com.meltara.map.model;

import com.baidu.mapapi.model.LatLng;
import com.meltara.map.utils.XLXMapUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class MapPosition implements Serializable {
    public double latitude;
    public double longitude;

    public MapPosition() {
        this.latitude = 0.0f;
        this.longitude = 0.0f;
    }

    /**
     * Init method with latitude and longitude.
     * @param latitude Latitude.
     * @param longitude Longitude.
     */
    public MapPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }


    /**
     * Changes this object in place, so every holder of the same instance sees the new coordinates.
     */
    public void update(double lat, double lng) {
        latitude = lat;
        longitude = lng;
    }

    /**
     * LatLng API function method.
     * @param cls New LatLng object's class info.
     * @return LatLng object will return with the cls value.
     */
    public <T> T latLng(Class<T> cls) {
        // The cast to T is unchecked, so a class mismatch only fails where the caller uses the
        // result.
        return (T) XLXMapUtils.newInstanceFromLatLng(cls, latitude, longitude);
    }

    /**
     * BD LatLng API method.
     * @return BD LatLng object.
     */
    public LatLng latLngBD() {
        return new LatLng(latitude, longitude);
    }

    /**
     * GMS LatLng API method.
     * @return GMS LatLng object.
     */
    public Object latLngGMS() {
        // The Google Maps class is loaded by reflection, so this compiles without that library.
        // Returns null when the class is absent or construction fails.
        try {
            Class<?> mClass = Class.forName("com.google.android.gms.maps.model.LatLng");
            Constructor<?> constructor = mClass.getConstructor(double.class, double.class);
            Object result = constructor.newInstance(latitude, longitude);
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
