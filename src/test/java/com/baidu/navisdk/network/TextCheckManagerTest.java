/*
 * Checks that the text-check client posts a name to a local HTTP server and maps the reply onto
 * its listener. setUp starts the server on a free loopback port and points the client at it
 * through the navisdk.http.host system property. The handler records every request body and picks
 * its reply from that body. The check helper turns the callback into a string by pumping the main
 * looper, so each test can read the outcome in line.
 */
package com.baidu.navisdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextCheckManagerTest {
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server on a new port.
     */
    private HttpServer server;
    /**
     * Shared between the server's handler thread and the test thread, so writes are guarded by
     * locking on the list itself.
     */
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so parallel runs do not clash. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/opn/pvn/baseline/checktext", exchange -> {
            // The body is read in full before any reply is written; the rules below need the whole
            // text to decide.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (bodies) {
                bodies.add(body);
            }
            // A body containing "fail" gets status 500, which the client must report as onError.
            // Any other body gets status 200.
            int status = body.contains("fail") ? 500 : 200;
            // The JSON reply carries errno as a string: "1" when the body contains "bad",
            // otherwise "0". A body containing both "fail" and "bad" gets status 500 and errno 1.
            byte[] out = ("{\"errno\":\"" + (body.contains("bad") ? 1 : 0) + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set only after start, so getAddress returns the port that was actually bound.
        System.setProperty("navisdk.http.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not send requests to a server that has stopped.
        System.clearProperty("navisdk.http.host");
        server.stop(0);
    }

    private String check(String name) throws Exception {
        // Holds the name of whichever listener method fired. It stays empty until a callback
        // arrives.
        StringBuilder result = new StringBuilder();
        TextCheckManager.INSTANCE.checkText(name, new TextCheckManager.CheckListener() {
            @Override public void onSuccess() { result.append("success"); }
            @Override public void onReject() { result.append("reject"); }
            @Override public void onError() { result.append("error"); }
        });
        // Polls up to 500 times at 10 ms each, about 5 s in all. Each round idles the main looper,
        // which runs callbacks posted there that the test thread would not otherwise execute. If
        // no callback arrives in time, the empty string is returned and the assertion fails.
        for (int i = 0; i < 500 && result.length() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return result.toString();
    }

    /** The name is posted to the server; errno 0 accepts it, another errno rejects it, a failure is an error. */
    @Test
    public void checkTextAgainstServer() throws Exception {
        assertEquals("success", check("小华"));
        // The first request of this test carries the name UTF-8 percent-encoded in the words
        // field. Index 0 works because JUnit gives each test a fresh instance, and so an empty
        // list.
        assertTrue(bodies.get(0).contains("words=%E5%B0%8F%E5%8D%8E"));
        assertEquals("reject", check("bad"));
        assertEquals("error", check("fail"));
    }
}
