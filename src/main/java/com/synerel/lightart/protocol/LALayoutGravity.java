/*
 * Pair of horizontal and vertical alignment values, kept as raw strings.
 */
package com.synerel.lightart.protocol;

/**
 * 水平和垂直方向的布局对齐方式
 */
public class LALayoutGravity {
    public String horizontalGravity;
    public String verticalGravity;
}
