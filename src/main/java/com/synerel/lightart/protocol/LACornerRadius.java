/*
 * Per-corner radii, all zero by default. hasCornerRadius is true as soon as any one corner is
 * nonzero.
 */
package com.synerel.lightart.protocol;

public class LACornerRadius {
    public int mRadiusLeftTop = 0;
    public int mRadiusLeftBottom = 0;
    public int mRadiusRightTop = 0;
    public int mRadiusRightBottom = 0;

    public boolean hasCornerRadius() {
        if (mRadiusLeftTop != 0 || mRadiusLeftBottom != 0 || mRadiusRightTop != 0 || mRadiusRightBottom != 0) {
            return true;
        }
        return false;
    }
}
