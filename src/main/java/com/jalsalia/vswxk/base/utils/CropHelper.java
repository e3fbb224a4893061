package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.synerel.sdk.base.BaseApplication;

import java.io.File;

/**
 * Takes a photo or picks one from the gallery and crops it with the system cropper. Results come
 * back under REQUEST_CAMERA (128: the photo is then cropped) and REQUEST_CROP (127: the cropped
 * image is in CropParams.uri, or returned as a bitmap).
 */
public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final String CROP_CACHE_FILE_NAME = "crop_cache_file.jpg";

    /** The file photos and crops are written to, in the app's external cache folder. */
    public static Uri buildUri() {
        File dir = BaseApplication.getAppContext() == null ? null : BaseApplication.getAppContext().getExternalCacheDir();
        if (dir == null && BaseApplication.getAppContext() != null) {
            dir = BaseApplication.getAppContext().getCacheDir();
        }
        return Uri.fromFile(new File(dir, CROP_CACHE_FILE_NAME));
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType(params.type);
        return putCropExtras(intent, params);
    }

    public static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(params.uri, params.type);
        return putCropExtras(intent, params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        return intent.putExtra("crop", params.crop)
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", params.returnData)
                .putExtra("outputFormat", params.outputFormat)
                .putExtra("noFaceDetection", params.noFaceDetection)
                .putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("No crop params");
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                Activity activity = handler.getContext();
                if (activity == null) {
                    handler.onCropFailed("No context");
                    return;
                }
                activity.startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
                break;
            case REQUEST_CROP:
                if (isCropped(params.uri)) {
                    handler.onPhotoCropped(params.uri);
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    handler.onPhotoCropped((Bitmap) data.getParcelableExtra("data"));
                } else {
                    handler.onCropFailed("No cropped image");
                }
                break;
            default:
                break;
        }
    }

    static boolean isCropped(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.length() > 0;
    }
}
