/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.synerel.sdk.base.utils;

public abstract class ReservedUtil {

}
