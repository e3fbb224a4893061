package com.synerel.sdk.api;

/**
 * An API callback that ignores every answer; override the ones you need.
 */
public class SimpleApiCallback extends BaseApiCallback {
}
