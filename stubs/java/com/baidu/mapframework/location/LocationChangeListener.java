/* Stand-in for the navigation SDK host (not in the tree, not served): a listener of the map's location updates. */
package com.baidu.mapframework.location;

public interface LocationChangeListener {
    /** A new fix has arrived. */
    void onLocationChange(LocationManager.LocData locData);
}
