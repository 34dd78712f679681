/*
 * Each check walks a fixed permission group and, at the first permission not granted, requests the
 * whole group and returns false. The answer then reaches the activity's permission result callback
 * under the given request code. A true return means every permission in the group is already
 * granted.
 */
package com.velrenix.usmensuiet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks the runtime permissions that the pickers and saves need, and asks for the missing ones.
 */
public class PermissionHelper {
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Includes both storage permissions, so a camera check also fails while storage is missing.
     */
    private static final String[] CAMERA = {
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        return check(activity, STORAGE, requestCode);
    }

    public static boolean checkCameraPermission(Activity activity, int requestCode) {
        return check(activity, CAMERA, requestCode);
    }

    /**
     * Always asks for the full camera group, whatever is already granted.
     */
    public static void requestPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, CAMERA, requestCode);
    }

    /**
     * True when every permission is granted; otherwise asks for them and returns false.
     */
    private static boolean check(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first missing permission; the permissions after it are not checked.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
