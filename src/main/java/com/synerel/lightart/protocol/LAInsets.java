/*
 * Plain holder for four edge insets, kept as unparsed strings.
 */
package com.synerel.lightart.protocol;

public class LAInsets {
    public String mLeft;
    public String mTop;
    public String mRight;
    public String mBottom;
}
