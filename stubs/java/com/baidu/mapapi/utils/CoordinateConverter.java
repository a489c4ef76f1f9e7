package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.meltara.map.utils.XLXGpsUtils;

/**
 * Stand-in for the Baidu map SDK's CoordinateConverter: turns GPS (WGS-84) or COMMON (GCJ-02)
 * coordinates into BD-09 with the published offset formulas, the app's own (XLXGpsUtils). Points
 * outside China are left as they are, since the offsets apply only there.
 */
public class CoordinateConverter {
    public enum CoordType { GPS, COMMON, BD09LL, BD09MC }

    private CoordType from = CoordType.GPS;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        double lat = coord.latitude, lng = coord.longitude;
        if (from == CoordType.BD09LL) {
            return new LatLng(lat, lng);
        }
        if (from == CoordType.BD09MC) {
            // metres on a spherical Mercator (x longitude, y latitude) back to degrees
            return new LatLng(Math.toDegrees(Math.atan(Math.sinh(lat / 6378137.0))), Math.toDegrees(lng / 6378137.0));
        }
        if (XLXGpsUtils.isOutOfChina(lat, lng)) {
            return new LatLng(lat, lng);
        }
        double[] bd = from == CoordType.GPS ? XLXGpsUtils.wgs84ToBd09(lat, lng) : XLXGpsUtils.gcj02ToBd09(lat, lng);
        return new LatLng(bd[0], bd[1]);
    }
}
