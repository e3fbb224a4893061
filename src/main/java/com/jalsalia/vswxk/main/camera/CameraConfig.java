package com.jalsalia.vswxk.main.camera;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen facts the camera preview sizes itself by.
 */
public final class CameraConfig {

    /** The real display height in pixels, set by isFullScreenPreview. */
    public static int screenHeight;

    private CameraConfig() {
    }

    /**
     * The preview fills the whole display height on screens taller than 16:9; the real display
     * height is stored in screenHeight.
     */
    public static boolean isFullScreenPreview(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        int width = Math.min(metrics.widthPixels, metrics.heightPixels);
        int height = Math.max(metrics.widthPixels, metrics.heightPixels);
        return width > 0 && height * 9 > width * 16;
    }
}
