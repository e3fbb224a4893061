package com.jalsalia.vswxk.base.tencentWeb.utils;

import android.annotation.TargetApi;

import java.lang.annotation.Documented;

/**
 * Supported from Android API 17.
 */
@Documented
@TargetApi(17)
@JavaScriptInterface
public @interface JavaScriptInterface {
}
