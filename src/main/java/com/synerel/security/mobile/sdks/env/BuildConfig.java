package com.synerel.security.mobile.sdks.env;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.synerel.security.mobile.sdks.env";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.8.2";
  public static final byte[] REPHOST = new byte[] {101,110,65,27,-92,-108,115,-106,6,-116,-92,-19,72,61,-63,63,-75,65,6,-82,-110,26,-99,-119};
  public static final byte[] REPPATH = new byte[] {34,108,4,68,-92,-53,63,-52,0,-116,-66,-19,6,62,-55,47,-14,91,10,-15,-39,86,-98,-128,-7};
}
