package permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.config.PermissionConfig;

/**
 * Whether the app currently holds the location, camera and photo permissions.
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    /** Coarse or fine location is enough. */
    public static boolean isLocationGranted(Context context) {
        for (String permission : PermissionConfig.locationPermissions) {
            if (isGranted(context, permission)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraGranted(Context context) {
        return allGranted(context, PermissionConfig.cameraPermissions);
    }

    /** The storage permissions of this API level (media images and video from 33, external storage before). */
    public static boolean isPhotoGranted(Context context) {
        return allGranted(context, PermissionConfig.storagePermissions);
    }

    private static boolean allGranted(Context context, String[] permissions) {
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
