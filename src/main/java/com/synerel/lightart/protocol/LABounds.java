/*
 * Position, size and maximum-size values of a node, each held either as an int or as a percentage
 * string.
 */
package com.synerel.lightart.protocol;

public class LABounds {
    public int mCoordinateX = 0;
    public int mCoordinateY = 0;
    /**
     * Width and height start at -9999, unlike the coordinates, which start at 0.
     */
    public int mWidth = -9999;
    public int mHeight = -9999;

    public int mMaxWidth;
    public int mMaxHeight;

    public String mXPercent;
    public String mYPercent;
    public String mWidthPercent;
    public String mHeightPercent;

    public String mMaxWidthPercent;
    public String mMaxHeightPercent;

    /**
     * The max fields are left out of this text.
     */
    @Override
    public String toString() {
        return "LABounds{" +
                "mCoordinateX=" + mCoordinateX +
                ", mCoordinateY=" + mCoordinateY +
                ", mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mXPercent='" + mXPercent + '\'' +
                ", mYPercent='" + mYPercent + '\'' +
                ", mWidthPercent='" + mWidthPercent + '\'' +
                ", mHeightPercent='" + mHeightPercent + '\'' +
                '}';
    }
}
