/*
 * Runs the native modules that IFYDownloadPackage creates, looked up by the names they report: the
 * download module against a loopback HTTP server, and the file module against the app's cache
 * directory. setUp fills the module map and starts a server on a free port. The server answers
 * /pkg.bin with 20000 bytes and any other path with 404; tearDown stops it after each test. The
 * download tests get ids from requestDownloadId, pass them to requestDownload and cancelDownload,
 * and check how ids are handed out again. The file test calls mkDirs, fileExists, deleteFile,
 * deleteDir, unzip and getCacheFilesDirPath in turn.
 */
package com.brivofen.libdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class IFYDownloadPackageTest {
    /**
     * Keyed by each module's getName(), so the download module is fetched as XLXDownloadModule and
     * the file module as IFYFileModule; a later module with the same name would replace an earlier
     * one.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    private HttpServer server;
    /**
     * The Robolectric application's cache directory, under which every target file and zip in
     * these tests lives.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        ReactApplicationContext context = ReactTestHost.context();
        List<NativeModule> list = new IFYDownloadPackage().createNativeModules(context);
        for (NativeModule m : list) {
            modules.put(m.getName(), m);
        }
        dir = RuntimeEnvironment.getApplication().getCacheDir();
        // Each byte holds the low 8 bits of its index; the download test checks only the length,
        // 20000.
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        // Port 0 lets the system pick a free port, which url() reads back from getAddress(); a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/pkg.bin");
            // A response length of -1 sends headers with no body, so a 404 has nothing to write; a
            // 200 declares the full 20000 bytes.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges, so each test gets a
        // fresh server and port.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsAFileAndReportsItsProgress() throws Exception {
        IFYDownloadModule download = (IFYDownloadModule) modules.get("XLXDownloadModule");
        ReactTestHost.TestPromise idPromise = ReactTestHost.promise();
        download.requestDownloadId(idPromise);
        // The value is read without await, so the test relies on requestDownloadId settling its
        // promise before the call returns.
        int id = (Integer) idPromise.value;

        File target = new File(dir, "dl/pkg.bin");
        ReactTestHost.TestPromise done = ReactTestHost.promise();
        download.requestDownload(id, url("/pkg.bin"), target.getPath(), done);
        // The promise resolves with the target path once the download is done; the file then has
        // all 20000 bytes and no file named path + .downloading is left beside it.
        assertEquals(target.getPath(), done.await().value);
        assertEquals(20000, target.length());
        assertFalse(new File(target.getPath() + ".downloading").exists());
        ReactTestHost.TestCallback progress = ReactTestHost.callback();
        download.requestDownloadProcess(id, progress);
        // The first progress invocation carries 100 as its only argument.
        assertArrayEquals(new Object[]{100}, progress.invocations.get(0));

        // the finished task's id is handed out again first
        ReactTestHost.TestPromise next = ReactTestHost.promise();
        download.requestDownloadId(next);
        assertEquals(id, next.value);

        // a cancelled task's id goes back once: the next two ids differ
        ReactTestHost.TestPromise cancelled = ReactTestHost.promise();
        // The reused id starts a new download that is cancelled at once; its outcome is not
        // asserted, and awaiting it only lets the cancellation finish before new ids are
        // requested.
        download.requestDownload(id, url("/pkg.bin"), target.getPath(), cancelled);
        download.cancelDownload(id);
        cancelled.await();
        ReactTestHost.TestPromise first = ReactTestHost.promise();
        ReactTestHost.TestPromise second = ReactTestHost.promise();
        download.requestDownloadId(first);
        download.requestDownloadId(second);
        assertNotEquals(first.value, second.value);
    }

    @Test
    public void idsRequestedBeforeAnyDownloadDiffer() {
        IFYDownloadModule download = (IFYDownloadModule) modules.get("XLXDownloadModule");
        Set<Object> ids = new HashSet<>();
        // Four ids in a row with no download started between them must all differ, so an id handed
        // out but not used is not handed out a second time.
        for (int i = 0; i < 4; i++) {
            ReactTestHost.TestPromise id = ReactTestHost.promise();
            download.requestDownloadId(id);
            ids.add(id.value);
        }
        assertEquals(4, ids.size());
    }

    @Test
    public void failedDownloadsRejectAndLeaveNoFile() {
        IFYDownloadModule download = (IFYDownloadModule) modules.get("XLXDownloadModule");
        File target = new File(dir, "missing.bin");
        ReactTestHost.TestPromise missing = ReactTestHost.promise();
        // Id 3 is used without being requested first; the 404 rejects the promise with a message
        // that names the status, and no file is created at the target.
        download.requestDownload(3, url("/missing.bin"), target.getPath(), missing);
        assertTrue(missing.await().rejected());
        assertTrue(missing.message.contains("404"));
        assertFalse(target.exists());

        ReactTestHost.TestPromise outOfRange = ReactTestHost.promise();
        // Id 100 makes the promise reject although /pkg.bin answers 200, so the id alone causes
        // the rejection.
        download.requestDownload(100, url("/pkg.bin"), target.getPath(), outOfRange);
        assertTrue(outOfRange.await().rejected());
    }

    @Test
    public void fileModuleManagesPathsAndUnzipsInsideTheTarget() throws Exception {
        IFYFileModule files = (IFYFileModule) modules.get("IFYFileModule");
        File tree = new File(dir, "tree/a/b");
        ReactTestHost.TestCallback made = ReactTestHost.callback();
        files.mkDirs(tree.getPath(), made);
        // A single mkDirs call creates tree/a/b with its parents and reports true.
        assertEquals(true, made.invocations.get(0)[0]);
        Files.write(new File(tree, "f.txt").toPath(), new byte[]{1});
        ReactTestHost.TestCallback exists = ReactTestHost.callback();
        files.fileExists(new File(tree, "f.txt").getPath(), exists);
        assertEquals(true, exists.invocations.get(0)[0]);
        // a non-empty directory is not a file to delete; deleteDir takes it whole
        ReactTestHost.TestCallback deleted = ReactTestHost.callback();
        files.deleteFile(new File(dir, "tree").getPath(), deleted);
        assertEquals(false, deleted.invocations.get(0)[0]);
        // deleteDir's callback result is not checked, only that the directory is gone.
        files.deleteDir(new File(dir, "tree").getPath(), ReactTestHost.callback());
        assertFalse(new File(dir, "tree").exists());

        File zip = new File(dir, "in.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry's name climbs out of the target: resolved from out it would land at
            // dir/escape.txt, which must not exist after unzip.
            for (String name : new String[]{"sub/ok.txt", "../escape.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, which the read-back assertion compares
                // against.
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        File outDir = new File(dir, "out");
        ReactTestHost.TestCallback unzipped = ReactTestHost.callback();
        files.unzip(zip.getPath(), outDir.getPath(), unzipped);
        // The callback reports true even though the escaping entry was not written to dir.
        assertEquals(true, unzipped.await()[0]);
        assertEquals("sub/ok.txt", new String(Files.readAllBytes(new File(outDir, "sub/ok.txt").toPath())));
        assertFalse(new File(dir, "escape.txt").exists());

        // ZJAppStateHelper's lifecycle callbacks keep the resumed activity; set as they do
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The setter is private, so reflection with setAccessible is needed; invoking it with a
        // null receiver requires it to be static.
        Method setCurrent = ZJAppStateHelper.class.getDeclaredMethod("setCurrentActivity", Activity.class);
        setCurrent.setAccessible(true);
        setCurrent.invoke(null, activity);
        ReactTestHost.TestCallback path = ReactTestHost.callback();
        files.getCacheFilesDirPath(path);
        // getCacheFilesDirPath answers with the current activity's external files directory, which
        // is why the activity had to be set first.
        assertEquals(activity.getExternalFilesDir(null).getPath(), path.invocations.get(0)[0]);
    }
}
