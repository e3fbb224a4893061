package com.synerel.sdk.base.file;

/**
 * 文件保存的基类
 */
public abstract class BaseFileStore {
}
