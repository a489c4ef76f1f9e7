/*
 * Checks PermissionsUtil's request and check helpers against Robolectric's shadow activity and
 * application. A request asks the activity for permissions and answers through the listener once
 * the activity's onRequestPermissionsResult is called with the user's choices. Each listener call
 * is recorded as a string in calls, so assertions compare text and count. Grants are made on the
 * shadow application so that later checks see them.
 */
package com.rallalia.ZJBaseUtils.Permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each call is recorded with its list of permissions and its flag, such as "denied [...]
     * true".
     */
    private final PermissionsUtil.RequestPermissionLisener lisener = new PermissionsUtil.RequestPermissionLisener() {
        @Override
        public void onGranted(List<String> granted, boolean isAll) {
            calls.add("granted " + granted + " " + isAll);
        }

        @Override
        public void onDenied(List<String> denied, boolean forever) {
            calls.add("denied " + denied + " " + forever);
        }
    };

    @Test
    public void aRequestAnswersFromTheUsersChoiceAndTheChecksFollowIt() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // Neither permission has been asked for yet: both checks give 0.
        assertEquals(0, PermissionsUtil.checkCameraPermission(activity));
        assertEquals(0, PermissionsUtil.checkLocationPermissionState(activity));

        PermissionsUtil.requestLocationPermissions(activity, lisener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Location asks for fine and then coarse location, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Grants coarse location on the shadow application, so checks after the answer see it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The user's choice is delivered through the activity: fine denied, coarse granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // A partial grant yields one onDenied call naming only fine location with the forever flag
        // true, and no onGranted call.
        assertEquals(Arrays.asList("denied [" + Manifest.permission.ACCESS_FINE_LOCATION + "] true"), calls);
        // With only coarse location granted, the location state is 1.
        assertEquals(1, PermissionsUtil.checkLocationPermissionState(activity));

        // an activity takes one request at a time until the system answers through it
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionsUtil.requestCameraPermission(activity, lisener);
        request = shadowOf(activity).getLastRequestedPermission();
        // Asked but not yet answered, the camera check gives -1.
        assertEquals(-1, PermissionsUtil.checkCameraPermission(activity));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The full grant yields onGranted with isAll true.
        assertEquals("granted [" + Manifest.permission.CAMERA + "] true", calls.get(1));
        assertEquals(1, PermissionsUtil.checkCameraPermission(activity));

        // granted already: answered at once, nothing asked
        PermissionsUtil.requestCameraPermission(activity, lisener);
        // The third recorded call is the immediate answer to the second camera request.
        assertEquals(3, calls.size());
        assertTrue(PermissionsUtil.isPermissionGranted(activity, Manifest.permission.CAMERA));
        PermissionsUtil.requestAudioPermission(null, lisener);
        // With a null activity, audio is denied at once with the forever flag false.
        assertEquals("denied [" + Manifest.permission.RECORD_AUDIO + "] false", calls.get(3));
    }
}
