package utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about other apps on the device. */
public final class AppUtils {

    private AppUtils() {
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
