/*
 * Declares an empty abstract base type with no members.
 */
package com.synerel.sdk.base.utils;

public abstract class UtilsBase {
}
