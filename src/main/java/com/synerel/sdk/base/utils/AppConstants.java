/*
 * Holds public mutable static strings that other code can read and reassign at runtime, with no
 * defaults beyond these initial values.
 */
package com.synerel.sdk.base.utils;

public abstract class AppConstants {

    public static String primaryValue = "";
    public static String secondaryValue = "";
    public static String tertiaryValue = "";
    public static String wxAppId = "YOUR_WX_APP_ID";
    public static String wxAppSecret = "YOUR_WX_APP_SECRET";
    public static String extraValue = "";

}
