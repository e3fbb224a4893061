/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalsalia.purchase.shareagent.commonsShareImpl;

public abstract class EmptyShareBase {
}
