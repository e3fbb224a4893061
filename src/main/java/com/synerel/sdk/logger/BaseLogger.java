/*
 * Empty abstract base type with no members or behavior of its own.
 */
package com.synerel.sdk.logger;

public abstract class BaseLogger {
}
