package com.brivofen.baidu_map;

/**
 * The user's position as JavaScript sends it (the BaiduMapView prop locationData): IFYConvertUtil
 * fills the boxed fields by name; a field the map lacks stays null.
 */
public class LocationData {
    private Double latitude;
    private Double longitude;
    private Double direction;
    private Double radius;
    private Double speed;

    public LocationData() {
    }

    /**
     * Valid once both coordinates are given.
     */
    public boolean isValid() {
        return latitude != null && longitude != null;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getDirection() {
        return direction;
    }

    public Double getRadius() {
        return radius;
    }

    public Double getSpeed() {
        return speed;
    }
}
