package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for the Baidu map SDK's MapStatusUpdateFactory. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                return current.merge(status);
            }
        };
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return newMapStatus(new MapStatus.Builder().zoom(zoom).build());
    }

    /**
     * Centres the box and takes the largest zoom at which it fits inside the map less the
     * padding; a map not laid out yet keeps its zoom.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus apply(MapStatus current, int width, int height) {
                MapStatus.Builder builder = new MapStatus.Builder().target(bounds.getCenter());
                int w = width - left - right, h = height - top - bottom;
                if (w > 0 && h > 0) {
                    double dx = Projection.mercatorX(bounds.northeast.longitude, 0) - Projection.mercatorX(bounds.southwest.longitude, 0);
                    double dy = Projection.mercatorY(bounds.southwest.latitude, 0) - Projection.mercatorY(bounds.northeast.latitude, 0);
                    double scale = Math.min(dx > 0 ? w / dx : Double.MAX_VALUE, dy > 0 ? h / dy : Double.MAX_VALUE);
                    builder.zoom((float) Math.min(BaiduMap.MAX_ZOOM, Math.log(scale) / Math.log(2)));
                }
                return current.merge(builder.build());
            }
        };
    }
}
