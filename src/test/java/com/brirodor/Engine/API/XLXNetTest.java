/*
 * Checks XLXNet against Robolectric's connectivity shadow and a local HTTP server. The net type
 * follows whatever active network the shadow reports. checkURL answers true while the server at
 * the given URL replies, and false once that server is stopped.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirodor.Engine.EngineTestBase;
import com.rallalia.ZJBaseUtils.Net.ReachabilityManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class XLXNetTest extends EngineTestBase {

    @Test
    public void netTypeAndConnectionFollowTheActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", data(request("XLXNet.getNetType", "{}")));
        // The reachability manager is registered with the context before isNetConnected is asked,
        // after the active network has been set to Wi-Fi.
        ReachabilityManager.getInstance().register(context);
        assertEquals(true, ((XLXNet) modules.get("XLXNet")).isNetConnected());

        // A null active network is reported as nonet.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("nonet", data(request("XLXNet.getNetType", "{}")));
    }

    @Test
    public void checkURLAnswersWhetherTheServerReplies() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 204 with a length of -1 sends a reply that has no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertEquals(true, data(request("XLXNet.checkURL", "{\"extraInfo\":\"" + url + "\"}")));
        server.stop(0);
        assertEquals(false, data(request("XLXNet.checkURL", "{\"extraInfo\":\"" + url + "\"}")));
    }
}
