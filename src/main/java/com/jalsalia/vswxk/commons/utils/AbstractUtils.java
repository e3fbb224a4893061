/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalsalia.vswxk.commons.utils;

public abstract class AbstractUtils {
}
