/*
 * Callback for a photo crop: receives a cropped Uri or Bitmap, a cancel or a failure message, and
 * supplies crop options and an Activity.
 */
package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

public interface CropCallback {
    void onPhotoCropped(Uri photoUri);
    void onPhotoCropped(Bitmap photo);
    void onCropCancel();
    void onCropFailed(String message);

    ImageOptions getCropParams();

    Activity getContext();
}
