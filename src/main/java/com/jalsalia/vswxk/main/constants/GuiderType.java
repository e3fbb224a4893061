/*
 * Integer guider type codes: home, spread and table are 0 to 2, and -1 means none.
 */
package com.jalsalia.vswxk.main.constants;

public class GuiderType {

    public static final int TYPE_HOME = 0;
    public static final int TYPE_SPREAD = 1;
    public static final int TYPE_TABLE = 2;

    public static final int TYPE_NONE = -1;
}
