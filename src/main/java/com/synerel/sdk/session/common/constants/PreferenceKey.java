/*
 * Preference key strings, each equal to its own constant name.
 */
package com.synerel.sdk.session.common.constants;

public class PreferenceKey {
    public static final String USER_RECORDTIME = "USER_RECORDTIME";//用户时间
    public static final String KEY_B2CUSERID_STRING = "KEY_B2CUSERID_STRING";//b2cuserid_string
}
