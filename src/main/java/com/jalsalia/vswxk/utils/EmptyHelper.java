/*
 * Abstract class with no members; it provides no behavior.
 */
package com.jalsalia.vswxk.utils;

public abstract class EmptyHelper {
}
