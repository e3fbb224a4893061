package com.synerel.sdk.base.file;

/**
 * 保存文件的回调
 */
interface FileCallback {
}
