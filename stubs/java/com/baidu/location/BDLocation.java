/*
 * Only LocationClient in this package can fill an instance, through the two package constructors;
 * there are no setters, unlike the SDK's class. A no-arg instance has locType 0 and zero
 * coordinates.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix, or an error type. Address fields stay
 * empty: the SDK looks them up on its server, which can't be reached from here.
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private String locTypeDescription = "";
    private double latitude, longitude, altitude;
    private float speed, direction, radius;

    public BDLocation() {
    }

    BDLocation(int locType, String description) {
        this.locType = locType;
        this.locTypeDescription = description;
    }

    BDLocation(int locType, double latitude, double longitude, double altitude, float speedKmh, float direction, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speedKmh;
        this.direction = direction;
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** km/h. */
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Null even when the option asked for an address, as do the other address getters below.
     */
    public String getAddrStr() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getBuildingID() {
        return null;
    }

    public String getBuildingName() {
        return null;
    }
}
