/*
 * Exercises the permission, album and screenshot modules, all of which need a foreground activity.
 * Before each test, the host context is resumed with that activity and the activity is registered
 * with XLXEngineData. Permissions start ungranted and are granted through the application shadow,
 * so each request can be seen refused first and accepted after. Failures come back as rejection
 * codes and checks as numeric data.
 */
package com.brirodor.Engine.API;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.WindowManager;

import com.brirodor.Engine.EngineTestBase;
import com.brirodor.Engine.XLXEngineData;
import com.brirodor.testing.ReactTestHost;
import com.facebook.react.bridge.JavaOnlyMap;
import com.rallalia.ZJBaseUtils.Activity.ZJAppStateHelper;
import com.rallalia.ZJBaseUtils.UserStorage.ZJUserStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Permissions, album and screenshot: the modules that act on the current activity. */
@RunWith(RobolectricTestRunner.class)
public class XLXSystemPermissionsTest extends EngineTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set in showActivity before each test; it is also the window whose flags the screenshot test
     * inspects.
     */
    private Activity activity;

    @Before
    public void showActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host context must see a resumed activity before the modules that act on the current
        // activity are called.
        context.onHostResume(activity);
        XLXEngineData.getInstance().setActivity(activity);
    }

    /**
     * Grants go to the application shadow, so later permission checks made by the modules see them
     * as held.
     */
    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void requestsReplyWithTheUsersAnswerAndChecksTellTheState() {
        // Before any grant or request, the camera state reads 1006; after the grant it reads 0.
        assertEquals(1006.0, data(request("XLXSystemPermissions.checkCameraState", "{}")));
        grant(Manifest.permission.CAMERA);
        assertFalse(request("XLXSystemPermissions.camera", "{}").rejected());
        assertEquals(0.0, data(request("XLXSystemPermissions.checkCameraState", "{}")));

        // Microphone and location are never granted here, so their requests reject with -1001 and
        // their checks read 1001.
        assertEquals("-1001", request("XLXSystemPermissions.microphone", "{}").code);
        assertEquals(1001.0, data(request("XLXSystemPermissions.checkMicrophoneState", "{}")));
        assertEquals("-1001", request("XLXSystemPermissions.gps", "{}").code);
        assertEquals(1001.0, data(request("XLXSystemPermissions.checkGpsState", "{}")));
    }

    @Test
    public void storageRequestsAreCountedAndLimitedToOnePromptADay() {
        assertEquals("-1001", request("XLXSystemPermissions.externalStorage", "{}").code);
        // The answer of isReadStorage changes with the number of refused requests: -7 after one
        // and -1001 after two.
        assertEquals("-7", request("XLXSystemPermissions.isReadStorage", "{}").code);
        request("XLXSystemPermissions.externalStorage", "{}");
        assertEquals("-1001", request("XLXSystemPermissions.isReadStorage", "{}").code);

        // the first prompt of the day is asked and counted; a second one is refused unasked
        String daySingle = "{\"param\":{\"isDaySingle\":true}}";
        request("XLXSystemPermissions.externalStorage", daySingle);
        assertEquals("-1001", request("XLXSystemPermissions.externalStorage", daySingle).code);
        // The count is 3: two plain requests plus the day-single prompt that was asked; the second
        // day-single request, refused unasked, adds nothing.
        assertEquals(3, ZJUserStorage.getInstance().getIntOrDefault(XLXSystemPermissions.kPermissionStorageCount, 0));

        grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permissions are granted, a day-single request resolves even though the day's
        // prompt has been used.
        assertFalse(request("XLXSystemPermissions.externalStorage", daySingle).rejected());
    }

    @Test
    public void albumCopiesAndSavesWithPermission() throws Exception {
        File from = folder.newFile("pic.jpg");
        Files.write(from.toPath(), new byte[]{1, 2, 3});
        String to = new File(folder.getRoot(), "copy.jpg").getAbsolutePath();
        // converte copies formPath to toPath and answers with the target path; the three bytes
        // arrive unchanged.
        assertEquals(to, data(request("XLXAlbum.converte",
                "{\"param\":{\"formPath\":\"" + from + "\",\"toPath\":\"" + to + "\"}}")));
        assertEquals(3, new File(to).length());
        // Without formPath, the copy rejects with -1007.
        assertEquals("-1007", request("XLXAlbum.converte", "{\"param\":{\"toPath\":\"" + to + "\"}}").code);

        String save = "{\"param\":{\"filePath\":\"" + to + "\",\"isDelete\":true}}";
        // Without permission, savePic rejects with -1001, yet isDelete still removes the source
        // file.
        assertEquals("-1001", request("XLXAlbum.savePic", save).code);
        assertFalse(new File(to).exists());

        // granted, a PNG lands in the album as the JPEG it is written as
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File png = folder.newFile("pic.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 4x4 PNG is written so the module has decodable image data to save.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertFalse(request("XLXAlbum.savePic", "{\"param\":{\"filePath\":\"" + png + "\"}}").rejected());
        try (Cursor album = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            // One row in the images table shows the picture was inserted through MediaStore.
            assertEquals(1, album.getCount());
        }
    }

    @Test
    public void aVideoSavedByAnAppTargetingBelowQHoldsItsBytes() throws Exception {
        // Targeting P sends the save down the module's pre-Q path; the row is then read back to
        // check that the four bytes were copied into it.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.P;
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        File video = folder.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        assertFalse(request("XLXAlbum.saveVideo", "{\"param\":{\"filePath\":\"" + video + "\"}}").rejected());
        try (Cursor album = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertTrue(album.moveToFirst());
            Uri row = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    album.getLong(album.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
            try (InputStream in = context.getContentResolver().openInputStream(row)) {
                assertEquals(4, in.readAllBytes().length);
            }
        }
    }

    @Test
    public void screenshotFlagSecuresTheWindow() throws Exception {
        // ZJAppStateHelper's lifecycle callbacks keep the resumed activity; set as they do
        Field current = ZJAppStateHelper.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(null, activity);
        XLXScreenshot screenshot = (XLXScreenshot) modules.get("XLXScreenshot");
        ReactTestHost.TestPromise answer = ReactTestHost.promise();
        screenshot.setFlag(JavaOnlyMap.of("enable", true), answer);
        // setFlag applies the flag on the main thread, so the looper is idled before the promise
        // and the window are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(answer.settled && !answer.rejected());
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        assertTrue((activity.getWindow().getAttributes().flags & secure) != 0);
        screenshot.setFlag(JavaOnlyMap.of("enable", false), ReactTestHost.promise());
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getWindow().getAttributes().flags & secure);
    }
}
