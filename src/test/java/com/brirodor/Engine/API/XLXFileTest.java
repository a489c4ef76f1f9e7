/*
 * Checks the XLXFile module two ways: through EngineTestBase's request path, which takes a JSON
 * string and answers with a promise, and by calling module methods directly. Each test writes real
 * files of known size into a temporary folder, so that sizes, deletions and existence checks can
 * be compared with what is on disk.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirodor.Engine.EngineTestBase;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XLXFileTest extends EngineTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a zero-filled file of the given size in the rule's folder and returns its absolute
     * path, the form the module's JSON parameters take.
     */
    private String file(String name, int size) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[size]);
        return file.getAbsolutePath();
    }

    @Test
    public void sizesAndDeletesReply() throws Exception {
        String a = file("a", 3);
        String b = file("b", 5);
        String files = "{\"param\":{\"files\":[\"" + a + "\",\"" + b + "\"]}}";
        // The sizes of a and b add up to 3 + 5 = 8, which is answered as the double 8.0.
        assertEquals(8.0, data(request("XLXFile.getFilesSize", files)));

        ReactTestHost.TestPromise deleted = request("XLXFile.deleteFiles", files);
        assertFalse(deleted.rejected());
        assertFalse(new File(a).exists() || new File(b).exists());
        // With no param.files, the request is rejected with code -3.
        assertEquals("-3", request("XLXFile.deleteFiles", "{}").code);

        XLXFile module = (XLXFile) modules.get("XLXFile");
        String c = file("c", 1);
        assertTrue(module.delete(c));
        assertFalse(new File(c).exists());
    }

    @Test
    public void existenceOfFilesAndResources() throws Exception {
        XLXFile module = (XLXFile) modules.get("XLXFile");
        String a = file("a", 1);
        assertTrue(module.isExist(a));
        assertFalse(module.isExist(a + "x"));

        ReadableArray found = (ReadableArray) data(request("XLXFile.isExist",
                "{\"param\":{\"list\":[\"" + a + "\",\"" + a + "x\"]}}"));
        // Only paths that exist are echoed back: of a and a followed by x, the list holds just a.
        assertEquals(1, found.size());
        assertEquals(a, found.getString(0));
        // The single-path form rejects with -100 when the file is missing.
        assertEquals("-100", request("XLXFile.isExist", "{\"param\":{\"path\":\"" + a + "x\"}}").code);

        ReactTestHost.TestPromise asset = ReactTestHost.promise();
        module.isExistAsset(com.facebook.react.bridge.JavaOnlyMap.of("name", "icon_nav_back"), asset);
        // Assets are looked up by name, and a found name comes back inside data as a one-element
        // array.
        assertEquals("icon_nav_back", ((ReadableMap) asset.await().value).getArray("data").getString(0));
        assertEquals("-100", request("XLXFile.isExistAsset", "{\"param\":{\"name\":\"no_such_icon\"}}").code);
    }
}
