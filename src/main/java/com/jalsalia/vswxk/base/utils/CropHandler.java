package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Callbacks for the photo crop flow, supplying the activity and the crop options.
 */
public interface CropHandler {
    public Activity getContext();

    public CropParams getCropParams();

    /**
     * If crop photo success.
     */
    public void onPhotoCropped(Uri uri);
    public void onPhotoCropped(Bitmap bitmap);

    /**
     * If the user cancelled the crop operation.
     */
    public void onCropCancel();

    /**
     * If get photo or crop photo failed.
     */
    public void onCropFailed(String message);
}
