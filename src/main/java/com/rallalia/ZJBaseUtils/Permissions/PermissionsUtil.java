/*
 * Asks for runtime permissions and reports the outcome once per call to the given listener.
 * requestPermissionsRequired finds the missing permissions and marks them as asked in a private
 * SharedPreferences file. On a ComponentActivity it registers a one-shot result callback with the
 * activity's result registry and launches the system dialog on the UI thread. The named request
 * methods only choose the permission list. checkPermissionState combines the live grant check with
 * the asked record to give -1, 0 or 1.
 */
package com.rallalia.ZJBaseUtils.Permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests with one listener: onGranted(all, true) when every permission asked
 * for is granted, else onDenied(the denied ones, whether any of them may no longer be asked for).
 * The check methods answer -1 (asked and denied), 0 (never asked here) or 1 (granted).
 */
public class PermissionsUtil {

    /**
     * Both calls to onGranted here pass true and the full requested list, including permissions
     * that were already granted.
     */
    public interface RequestPermissionLisener {
        void onGranted(List<String> granted, boolean isAll);

        void onDenied(List<String> denied, boolean forever);
    }

    /**
     * Each key is a permission string set to true once a request found it missing; nothing here
     * ever removes a key.
     */
    private static final String kAskedPrefs = "ZJPermissionsAsked";
    /**
     * Appended to the registry key so each request registers under its own name, e.g.
     * "ZJPermissions0", then "ZJPermissions1".
     */
    private static int requestCount = 0;

    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsRequired(Activity activity, List<String> permissions, RequestPermissionLisener lisener) {
        // With no activity, every requested permission is reported as denied, with forever false.
        if (activity == null) {
            lisener.onDenied(new ArrayList<>(permissions), false);
            return;
        }
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no dialog is shown and nothing is recorded.
        if (missing.isEmpty()) {
            lisener.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        // Marked as asked before the dialog opens, so the check methods return -1 afterwards even
        // if the dialog is dismissed.
        SharedPreferences.Editor asked = activity.getSharedPreferences(kAskedPrefs, Context.MODE_PRIVATE).edit();
        for (String permission : missing) {
            asked.putBoolean(permission, true);
        }
        asked.apply();
        // Without an activity result registry, the dialog is requested but the listener gets
        // onDenied(missing, false) at once, without waiting for the answer.
        if (!(activity instanceof ComponentActivity)) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 0);
            lisener.onDenied(missing, false);
            return;
        }
        // A one-element array lets the lambda reach the launcher it is assigned to, since a
        // captured local must be effectively final.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("ZJPermissions" + (requestCount++),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    // Unregistering first makes the callback one-shot and drops the registry
                    // entry.
                    launcher[0].unregister();
                    ArrayList<String> denied = new ArrayList<>();
                    boolean forever = false;
                    for (String permission : missing) {
                        // A permission absent from the result map also counts as denied, e.g. when
                        // the dialog was cancelled.
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            denied.add(permission);
                            // No rationale after a denial means the system will not ask again; a
                            // single such permission makes forever true.
                            forever |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                        }
                    }
                    if (denied.isEmpty()) {
                        lisener.onGranted(new ArrayList<>(permissions), true);
                    } else {
                        lisener.onDenied(denied, forever);
                    }
                });
        // The launch is posted to the UI thread, while registration happens on the calling thread.
        activity.runOnUiThread(() -> launcher[0].launch(missing.toArray(new String[0])));
    }

    public static void requestStoragePermissions(Activity activity, RequestPermissionLisener lisener) {
        requestPermissionsRequired(activity, storagePermissions(), lisener);
    }

    public static void requestCameraPermission(Activity activity, RequestPermissionLisener lisener) {
        requestPermissionsRequired(activity, Arrays.asList(Manifest.permission.CAMERA), lisener);
    }

    public static void requestContactsPermission(Activity activity, RequestPermissionLisener lisener) {
        requestPermissionsRequired(activity, Arrays.asList(Manifest.permission.READ_CONTACTS), lisener);
    }

    public static void requestAudioPermission(Activity activity, RequestPermissionLisener lisener) {
        requestPermissionsRequired(activity, Arrays.asList(Manifest.permission.RECORD_AUDIO), lisener);
    }

    public static void requestPhoneStatePermission(Activity activity, RequestPermissionLisener lisener) {
        requestPermissionsRequired(activity, Arrays.asList(Manifest.permission.READ_PHONE_STATE), lisener);
    }

    public static void requestLocationPermissions(Activity activity, RequestPermissionLisener lisener) {
        // If coarse is granted but fine is denied, the listener gets onDenied with fine alone.
        requestPermissionsRequired(activity, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), lisener);
    }

    public static int checkCameraPermission(Context context) {
        return checkPermissionState(context, Manifest.permission.CAMERA);
    }

    public static int checkAudioPermission(Context context) {
        return checkPermissionState(context, Manifest.permission.RECORD_AUDIO);
    }

    /** Granted when either fine or coarse location is. */
    public static int checkLocationPermissionState(Context context) {
        int coarse = checkPermissionState(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Coarse granted gives 1; otherwise fine's state decides, e.g. coarse -1 with fine 0 gives
        // 0.
        return coarse == 1 ? 1 : checkPermissionState(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static int checkPermissionState(Context context, String permission) {
        if (isPermissionGranted(context, permission)) {
            return 1;
        }
        // A permission that was never recorded gives 0, even if it was denied through another
        // path.
        return context.getSharedPreferences(kAskedPrefs, Context.MODE_PRIVATE).getBoolean(permission, false) ? -1 : 0;
    }

    /** Android 13 splits shared storage into media permissions. */
    private static List<String> storagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        }
        return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
