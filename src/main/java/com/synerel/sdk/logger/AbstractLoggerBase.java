/*
 * Declares an abstract class with no fields or methods, so it holds no state.
 */
package com.synerel.sdk.logger;

public abstract class AbstractLoggerBase {
}
