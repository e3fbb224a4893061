package com.synerel.sdk.base.file;

import android.content.Context;

import java.io.File;

/**
 * Keeps the files in the app's folder on external storage, or internally when that is missing.
 */
class SDcardFileManager extends StorageFileManager {

    SDcardFileManager(Context context) {
        super(context);
    }

    @Override
    StorageType getStorageType() {
        return StorageType.SDCard;
    }

    @Override
    public File getStorageDir() {
        File dir = getContext().getExternalFilesDir(null);
        return dir != null ? dir : getContext().getFilesDir();
    }
}
