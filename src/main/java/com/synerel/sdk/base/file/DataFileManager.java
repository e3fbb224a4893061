package com.synerel.sdk.base.file;

import android.content.Context;

import java.io.File;

/**
 * Keeps the files in the app's internal files folder.
 */
class DataFileManager extends StorageFileManager {

    DataFileManager(Context context) {
        super(context);
    }

    @Override
    StorageType getStorageType() {
        return StorageType.Data;
    }

    @Override
    public File getStorageDir() {
        return getContext().getFilesDir();
    }
}
