/*
 * Checks that the common package registers no native modules, and that its file provider maps a
 * file under the app's files directory to a content URI.
 */
package com.brivofen.libcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brirodor.testing.ReactTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IFYCommonPackageTest {

    @Test
    public void packageAndFileProviderServeTheAppsFiles() throws Exception {
        IFYCommonPackage pkg = new IFYCommonPackage();
        // The package is expected to give an empty native-module list for a freshly built test
        // context.
        assertTrue(pkg.createNativeModules(ReactTestHost.context()).isEmpty());
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "share/a.txt");
        Uri uri = FileProvider.getUriForFile(app, "com.torbetra.zhianxing.commonfileprovider", file);
        // The files directory is published under the ify_files segment, so share/a.txt keeps its
        // relative path after that segment.
        assertEquals("content://com.torbetra.zhianxing.commonfileprovider/ify_files/share/a.txt", uri.toString());
    }
}
