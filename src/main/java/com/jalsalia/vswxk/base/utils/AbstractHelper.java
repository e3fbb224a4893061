/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.jalsalia.vswxk.base.utils;

public abstract class AbstractHelper {
}
