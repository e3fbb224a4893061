/*
 * Mutable holder pairing a StringBuilder with an integer state, neither synchronized.
 */
package com.ralvevo.acsdk;

public final class LogBuffer {

    public final StringBuilder buffer = new StringBuilder();
    public int state = 0;
}
