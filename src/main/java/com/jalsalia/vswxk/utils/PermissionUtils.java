package com.jalsalia.vswxk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks of the camera screens.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether the camera permission is granted. */
    public static boolean isGranted(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
