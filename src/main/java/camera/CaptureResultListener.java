package camera;

import android.graphics.Bitmap;

/**
 * Receives the outcome of a camera capture.
 */
public interface CaptureResultListener {

    /** fromPreview is true for a picture taken by auto focus (cropped and scaled). */
    void captureSuccess(Bitmap bitmap, boolean fromPreview);

    void captureError(String msg);
}
