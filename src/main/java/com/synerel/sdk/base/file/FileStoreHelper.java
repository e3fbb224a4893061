package com.synerel.sdk.base.file;

/**
 * 缓存辅助类
 */
public abstract class FileStoreHelper {
}
