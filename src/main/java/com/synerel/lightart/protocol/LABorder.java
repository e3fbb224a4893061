/*
 * Border width and colours. A border counts only when the width is nonzero and a stroke colour is
 * set.
 */
package com.synerel.lightart.protocol;

public class LABorder {
    public int mStrikeWidth = 0;
    public String mStrikeColor;
    public String mDarkColor;

    public boolean hasBorder() {
        if (mStrikeWidth != 0 && null != mStrikeColor) {
            return true;
        }
        return false;
    }
}
