/*
 * Tracks whether the device has a connected network. getInstance hands out one shared object.
 * register reads the current state and installs a single connectivity receiver on the application
 * context. Each broadcast recomputes the type with getCurrentNetworkType, updates the flag that
 * isAvailable reads, and passes (available, type) to whatever callback setCallback last stored.
 * checkUrlReachable is a separate, blocking probe that uses a HEAD request.
 */
package com.rallalia.ZJBaseUtils.Net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state: register(Context) listens to connectivity changes and reports each one to the
 * callback as (available, type), type being 2 wifi, 1 mobile, 0 none, -1 another kind.
 */
public class ReachabilityManager {

    public interface NetworkCallback {
        void onNetworkChanged(Boolean available, int type);
    }

    public static final int kNetworkUnknown = -1;
    public static final int kNetworkNone = 0;
    public static final int kNetworkMobile = 1;
    public static final int kNetworkWifi = 2;

    /**
     * Created lazily in getInstance, which is synchronized so concurrent first calls still produce
     * one object.
     */
    private static ReachabilityManager instance;
    private NetworkCallback callback;
    private BroadcastReceiver receiver;
    /**
     * Stays false until register or a broadcast sets it; only type 0 counts as unavailable.
     */
    private boolean available = false;

    public static synchronized ReachabilityManager getInstance() {
        if (instance == null) {
            instance = new ReachabilityManager();
        }
        return instance;
    }

    public void setCallback(NetworkCallback callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        // The receiver is bound to the application context, so it is not tied to the activity that
        // called register.
        Context appContext = context.getApplicationContext();
        // Refreshed on every call, including repeats that return early below.
        available = getCurrentNetworkType(appContext) != kNetworkNone;
        // Only one receiver is ever registered; later calls only refresh the flag.
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The state is re-queried from ConnectivityManager rather than read from the
                // broadcast's extras.
                int type = getCurrentNetworkType(appContext);
                available = type != kNetworkNone;
                // The callback is read at broadcast time, so one set after register still gets
                // later changes.
                if (callback != null) {
                    callback.onNetworkChanged(available, type);
                }
            }
        };
        appContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * True when the server answers the URL with any HTTP status within 5 seconds.
     */
    public static boolean checkUrlReachable(String urlString) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("HEAD");
            // Any positive status counts, so a 404 or 500 still means reachable.
            return connection.getResponseCode() > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static int getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected is reported as none.
        if (info == null || !info.isConnected()) {
            return kNetworkNone;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return kNetworkWifi;
            case ConnectivityManager.TYPE_MOBILE:
                return kNetworkMobile;
            // For example, an Ethernet network gives -1, which register still treats as available.
            default:
                return kNetworkUnknown;
        }
    }
}
