/*
 * Vertical and horizontal gravity strings, which default to empty rather than null.
 */
package com.synerel.lightart.protocol;

public class LAGravity {
    public String verticalGravity = "";
    public String horizontalGravity = "";
}
