/*
 * Returns a timestamped JPEG path under external storage, creating the folder if needed, or null
 * on failure.
 */
package com.jalsalia.vswxk.crop;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;

import com.synerel.sdk.base.utils.ToastUtils;
import com.jalsalia.vswxk.base.utils.LogHelper;

import java.io.File;

/**
 * 在外部存储的/wxk/images下生成形如yyyyMMdd_HHmmss.SSS_vip_capture.jpg的文件
 *
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class BitmapUtils {

    public static File createTempPicFile() {
        try {
            File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/wxk/images");
            // exists is checked first because mkdirs returns false for a directory that is already
            // present.
            if (storageDir.exists() || storageDir.mkdirs()) {
                // Only the path is built; no file is created on disk.
                File image = new File(storageDir, String.format("%1$tY%1$tm%1$td_%1$tH%1$tM%1$tS.%1$tL_vip_capture.jpg", System.currentTimeMillis()));
                return image;
            }
        } catch (Exception e) {
            // Errors are logged and toasted, then fall through to return null.
            LogHelper.error(BitmapUtils.class, "createTempPicFile", e);
            ToastUtils.showToast("生成图片异常:" + e.getMessage());
        }
        return null;
    }
}
