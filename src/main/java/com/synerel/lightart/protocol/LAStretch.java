/*
 * Holds top, bottom, left, right and scale as unparsed strings.
 */
package com.synerel.lightart.protocol;

public class LAStretch {
    public String top;
    public String bottom;
    public String left;
    public String right;
    public String scale;
}
