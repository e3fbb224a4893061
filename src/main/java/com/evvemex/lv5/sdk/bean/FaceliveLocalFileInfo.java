package com.evvemex.lv5.sdk.bean;

/**
 * The files a liveness detection run left on the device.
 */
public class FaceliveLocalFileInfo {
}
