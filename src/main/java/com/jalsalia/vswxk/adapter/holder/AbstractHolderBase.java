/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.jalsalia.vswxk.adapter.holder;

public abstract class AbstractHolderBase {
}
