/*
 * Pairs an arbitrary data object with a signature string and a view type that defaults to -1.
 */
package com.synerel.lightart.protocol;

public class LANativeViewSign {
    public Object data;
    public String mSignature;
    public int mViewType = -1;
}
