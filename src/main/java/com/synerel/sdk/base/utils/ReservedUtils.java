/*
 * Abstract class with no members, fields or methods.
 */
package com.synerel.sdk.base.utils;

public abstract class ReservedUtils {
}
