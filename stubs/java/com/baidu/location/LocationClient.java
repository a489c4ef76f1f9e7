/*
 * Location mode, address, POI and the other option flags are not consulted, and a scan span of 0
 * still yields repeated fixes every 1000 ms by default, whereas the SDK locates once for such a
 * span.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient. It hands on to Android's LocationManager
 * (GPS, or the network provider when GNSS is off) and reports each fix in the option's coordinate
 * type ("bd09ll"; any other as WGS-84). Without a provider or the permission it
 * reports one TypeCriteriaException location.
 */
public class LocationClient {
    private static boolean agreePrivacy = false;
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            notifyListeners(toBDLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("location privacy not agreed");
        }
        this.context = context.getApplicationContext();
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // One provider or the other, never both; the SDK's high-accuracy mode blends satellite and
        // network fixes.
        String provider = option.openGnss ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            if (manager == null || !manager.isProviderEnabled(provider)) {
                throw new IllegalStateException("location provider " + provider + " is off");
            }
            manager.requestLocationUpdates(provider, option.autoNotifyMinTimeMs, option.autoNotifyMinDistance, systemListener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalStateException e) {
            final BDLocation failure = new BDLocation(BDLocation.TypeCriteriaException, e.getMessage());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(failure);
                }
            });
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (started && manager != null) {
            manager.removeUpdates(systemListener);
        }
        started = false;
    }

    private void notifyListeners(BDLocation location) {
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation toBDLocation(Location location) {
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        if ("bd09ll".equals(option.coorType)) {
            point = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(point).convert();
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, point.latitude, point.longitude, location.getAltitude(),
                location.getSpeed() * 3.6f, location.getBearing(), location.getAccuracy());
    }
}
