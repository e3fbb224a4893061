package com.synerel.sdk.base.file;

/**
 * 文件操作类
 */
public abstract class FileOperation {
}
