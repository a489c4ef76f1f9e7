/*
 * Checks ReachabilityManager against Robolectric's shadow ConnectivityManager and a local HTTP
 * server. connect installs an active network of a given type and state, and getCurrentNetworkType
 * turns it into a small code. The singleton manager is registered on the application and reports
 * each connectivity broadcast to its callback while updating isAvailable. checkUrlReachable is
 * tried against a server that answers, a port nobody listens on, and a malformed address.
 */
package com.rallalia.ZJBaseUtils.Net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReachabilityManagerTest {

    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void connect(int type, NetworkInfo.State state) {
        // newInstance takes the detailed state, the network type, subtype 0, the available flag
        // true and the coarse state passed in.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, state));
    }

    @Test
    public void theActiveNetworkGivesItsTypeCode() {
        connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // Wi-Fi maps to 2 and mobile to 1. Any other connected type gives -1, and a disconnected
        // network or no active network gives 0.
        assertEquals(2, ReachabilityManager.getCurrentNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(1, ReachabilityManager.getCurrentNetworkType(app));
        connect(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.State.CONNECTED);
        assertEquals(-1, ReachabilityManager.getCurrentNetworkType(app));
        connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        assertEquals(0, ReachabilityManager.getCurrentNetworkType(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, ReachabilityManager.getCurrentNetworkType(app));
    }

    @Test
    public void eachConnectivityChangeReachesTheCallback() {
        List<Object[]> changes = new ArrayList<>();
        ReachabilityManager manager = ReachabilityManager.getInstance();
        // The callback receives the availability flag and the network type code, in that order.
        manager.setCallback((available, type) -> changes.add(new Object[]{available, type}));
        // Starting with no active network, so the state read at register time is unavailable.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        manager.register(app);
        assertFalse(manager.isAvailable());

        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        // The broadcast reaches the receiver that register installed only after the main looper is
        // idled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isAvailable());
        // register itself didn't call the callback: only the broadcast did.
        assertEquals(1, changes.size());
        assertEquals(true, changes.get(0)[0]);
        assertEquals(1, changes.get(0)[1]);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isAvailable());
        assertEquals(false, changes.get(1)[0]);
        // Losing the network reports false with type code 0.
        assertEquals(0, changes.get(1)[1]);
    }

    @Test
    public void aUrlIsReachableWhenItsServerAnswers() throws IOException {
        // Port 0 lets the system pick a free loopback port. The server answers 404 to every path,
        // so any HTTP answer counts as reachable.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        int closedPort;
        // A port is bound and then released, so nothing listens on it and connecting is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        try {
            assertTrue(ReachabilityManager.checkUrlReachable("http://localhost:" + server.getAddress().getPort() + "/x"));
            assertFalse(ReachabilityManager.checkUrlReachable("http://localhost:" + closedPort + "/"));
            assertFalse(ReachabilityManager.checkUrlReachable("not a url"));
        } finally {
            server.stop(0);
        }
    }
}
