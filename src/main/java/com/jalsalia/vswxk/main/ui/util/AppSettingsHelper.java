package com.jalsalia.vswxk.main.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's page in the system settings.
 */
public final class AppSettingsHelper {

    private AppSettingsHelper() {
    }

    /** Opens the app details settings; the result arrives in onActivityResult with requestCode. */
    public static void openSettingsForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
