/*
 * Lets an object supply its own LogExtras; LogExtras.of falls back to a shared default when there
 * is none.
 */
package com.synerel.sdk.logger;

public interface ExtrasProvider {
    LogExtras getExtras();
}
