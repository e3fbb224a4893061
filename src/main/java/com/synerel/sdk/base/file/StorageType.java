package com.synerel.sdk.base.file;

/**
 * Where StorageFileManager keeps its files: on the SD card or in the app's data folder.
 */
public enum StorageType {
    SDCard,
    Data
}
