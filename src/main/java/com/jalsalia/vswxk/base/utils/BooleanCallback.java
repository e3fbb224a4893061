/*
 * A callback with one method that receives a Boolean result, which may be null.
 */
package com.jalsalia.vswxk.base.utils;

public interface BooleanCallback {
    public void onResult(Boolean b);
}
