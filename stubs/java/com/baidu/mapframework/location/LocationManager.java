/* Stand-in for the navigation SDK host (not in the tree, not served): the map's location manager: the last fix (coordinates times 100000) and its listeners, told of each new fix. */
package com.baidu.mapframework.location;

import java.util.ArrayList;
import java.util.List;

public class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();
    protected LocData curLocation;
    public final List<LocationChangeListener> listeners = new ArrayList<>();

    public static LocationManager getInstance() { return INSTANCE; }

    public boolean isLocationValid() { return curLocation != null; }
    public LocData getCurLocation(Object coordType) { return curLocation; }
    public void setCurLocation(LocData location) {
        curLocation = location;
        List<LocationChangeListener> current;
        synchronized (this) { current = new ArrayList<>(listeners); }
        if (location != null) for (LocationChangeListener l : current) l.onLocationChange(location);
    }
    public synchronized void addLocationChangeLister(LocationChangeListener l) { listeners.add(l); }
    public synchronized void removeLocationChangeLister(LocationChangeListener l) { listeners.remove(l); }

    public static class LocData {
        public double longitude, latitude;

        public LocData(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }
}
