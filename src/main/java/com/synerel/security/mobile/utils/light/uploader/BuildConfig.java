package com.synerel.security.mobile.utils.light.uploader;

/**
 * Build constants of the uploader module. UPLOAD_URL is an encrypted table that the tree does not contain;
 * it is left empty, so it decrypts to an empty address and requests go nowhere.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.synerel.security.mobile.utils.light.uploader";
  public static final String BUILD_TYPE = "release";
  public static final byte[] UPLOAD_URL = new byte[0];
}
