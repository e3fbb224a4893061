package com.jalsalia.vswxk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Camera capture and system crop for the ImageOptions / CropCallback screens. The camera writes
 * to ImageOptions.outputUri (request 128); the crop of that photo comes back under 127.
 */
public class UriHelper {

    public static final int REQUEST_CROP = CropHelper.REQUEST_CROP;
    public static final int REQUEST_CAMERA = CropHelper.REQUEST_CAMERA;

    /** The file photos and crops are written to. */
    public static Uri getOutputUri() {
        return CropHelper.buildUri();
    }

    public static Intent createCameraIntent(Context context, Uri outputUri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    }

    public static Intent createImageIntent(Context context, Uri outputUri) {
        return createCameraIntent(context, outputUri);
    }

    public static Intent createCropIntent(ImageOptions options) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(options.outputUri, options.mimeType);
        return intent.putExtra("crop", String.valueOf(options.enableCrop))
                .putExtra("scale", options.scaleEnabled)
                .putExtra("aspectX", options.aspectX)
                .putExtra("aspectY", options.aspectY)
                .putExtra("outputX", options.outputX)
                .putExtra("outputY", options.outputY)
                .putExtra("return-data", Boolean.parseBoolean(options.returnFlag))
                .putExtra("outputFormat", options.compressFormat)
                .putExtra(MediaStore.EXTRA_OUTPUT, options.outputUri);
    }

    public static void handleActivityResult(CropCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCropCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ImageOptions options = callback.getCropParams();
        if (options == null) {
            callback.onCropFailed("No crop params");
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (!options.enableCrop) {
                    callback.onPhotoCropped(options.outputUri);
                    return;
                }
                Activity activity = callback.getContext();
                if (activity == null) {
                    callback.onCropFailed("No context");
                    return;
                }
                activity.startActivityForResult(createCropIntent(options), REQUEST_CROP);
                break;
            case REQUEST_CROP:
                if (CropHelper.isCropped(options.outputUri)) {
                    callback.onPhotoCropped(options.outputUri);
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    callback.onPhotoCropped((Bitmap) data.getParcelableExtra("data"));
                } else {
                    callback.onCropFailed("No cropped image");
                }
                break;
            default:
                break;
        }
    }
}
