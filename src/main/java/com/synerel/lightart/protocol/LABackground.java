/*
 * Holds light and dark colours, an image holder that is present by default, and an optional
 * gradient.
 */
package com.synerel.lightart.protocol;

public class LABackground {
    public String mColor;
    public String mDarkColor;
    public LABackgroundImage mImage = new LABackgroundImage();
    public LABackgroundGradient mGradient;
}
