/*
 * Uploads a 1 MiB file to a local HTTP server through XLXUploadManager and checks the multipart
 * body, the progress events, and the suspend, resume and cancel controls. Before each test the
 * server starts on a free port and records every request body, the file is written, and listening
 * is turned on; the server is stopped after each test. Each upload is identified by the tagId from
 * the module's start event, which the controls take.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirodor.Engine.EngineTestBase;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class XLXUploadManagerTest extends EngineTestBase {
    /**
     * 1 << 20 is 1,048,576 bytes, large enough for the body to be written in several chunks and
     * paused part way through.
     */
    private static final int SIZE = 1 << 20;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * Server threads add bodies while the test thread reads them, so a copy-on-write list is used.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private String url;
    private String filePath;
    private XLXUploadManager uploads;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // ISO-8859-1 maps each byte to one char, so the multipart headers can be searched as
            // text whatever the file bytes are.
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/up";
        File file = folder.newFile("clip.mp4");
        Files.write(file.toPath(), new byte[SIZE]);
        filePath = file.getAbsolutePath();
        uploads = (XLXUploadManager) modules.get("XLXUploadManager");
        uploads.isListener(true);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ReactTestHost.TestPromise upload() {
        ReactTestHost.TestPromise promise = ReactTestHost.promise();
        uploads.upload(JavaOnlyMap.of("url", url, "filePath", filePath, "userId", "u1"), promise);
        return promise;
    }

    private int tagId() {
        // Reads the tagId from the first start event, so it expects exactly one upload to have
        // started in the test.
        return ((ReadableMap) ReactTestHost.deviceEvents("onSendNetEventStartTagId").get(0)).getInt("tagId");
    }

    @Test
    public void uploadSendsTheFileAsMultipartWithProgress() {
        ReadableMap done = (ReadableMap) upload().await().value;
        assertEquals(tagId(), done.getInt("tagId"));
        assertEquals(filePath, done.getString("filePath"));
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("name=\"file\"; filename=\"clip.mp4\""));
        assertTrue(bodies.get(0).contains("name=\"userId\""));
        List<Object> progress = ReactTestHost.deviceEvents("onSendNetEventProgressInfo");
        ReadableMap last = (ReadableMap) progress.get(progress.size() - 1);
        assertEquals(last.getInt("totalCount"), last.getInt("completedCount"));
        // The total exceeds SIZE because it counts the multipart headers and boundaries as well as
        // the file.
        assertTrue(last.getInt("completedCount") > SIZE);
    }

    @Test
    public void suspendHoldsTheBodyUntilResume() throws Exception {
        ReactTestHost.TestPromise promise = upload();
        uploads.suspend(tagId());
        // the body writing stops at its next chunk: wait until the progress count stays put
        int held = -1;
        // Polls every 300 ms, at most 30 times, until two reads in a row give the same event
        // count.
        for (int i = 0; i < 30 && held != ReactTestHost.deviceEvents("onSendNetEventProgressInfo").size(); i++) {
            held = ReactTestHost.deviceEvents("onSendNetEventProgressInfo").size();
            Thread.sleep(300);
        }
        assertFalse(promise.settled);
        // The server records a body only once the whole request has arrived, so an empty list
        // shows the upload did not finish.
        assertTrue(bodies.isEmpty());

        uploads.resume(tagId());
        assertFalse(promise.await().rejected());
        assertEquals(1, bodies.size());
    }

    @Test
    public void cancelEndsASuspendedUploadAndFailuresReject() throws Exception {
        ReactTestHost.TestPromise promise = upload();
        uploads.suspend(tagId());
        uploads.cancel(tagId());
        Thread.sleep(500);
        // After cancel, the promise is left unsettled rather than rejected, and no body reaches
        // the server.
        assertFalse(promise.settled);
        assertTrue(bodies.isEmpty());

        server.stop(0);
        ReactTestHost.TestPromise refused = upload().await();
        // With the server stopped, the connection fails and the upload rejects with -1.
        assertEquals("-1", refused.code);
    }
}
