package com.jalsalia.vswxk.base.utils;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What to capture and crop: the file the camera and the cropper write to, and the crop's
 * aspect ratio and output size (1:1, 300 x 300 px by default).
 */
public class CropParams {

    public static final String CROP_TYPE = "image/*";
    public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();

    public Uri uri;
    public String type = CROP_TYPE;
    public String outputFormat = OUTPUT_FORMAT;
    public String crop = "true";
    public boolean scale = true;
    public boolean returnData = false;
    public boolean noFaceDetection = true;
    public boolean scaleUpIfNeeded = true;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;

    public CropParams() {
        uri = CropHelper.buildUri();
    }
}
