/*
 * Declares an abstract class with no members, holding no state or behaviour.
 */
package com.jalsalia.vswxk.base.utils;

public abstract class BaseUtils2 {
}
