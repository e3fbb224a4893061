/*
 * Horizontal and vertical gap values, kept as strings.
 */
package com.synerel.lightart.protocol;

public class LAGap {
    public String mHorizontalGap;
    public String mVerticalGap;
}
