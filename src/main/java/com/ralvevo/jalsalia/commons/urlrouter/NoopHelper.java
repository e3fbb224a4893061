/*
 * Provides a static method with an empty body, so calling it does nothing.
 */
package com.ralvevo.jalsalia.commons.urlrouter;

public abstract class NoopHelper {
    public static void doNothing() {}
}
