/*
 * Declares an empty abstract type with no members or behaviour.
 */
package com.jalsalia.vswxk.main.ui.util;

public abstract class ShareGoodsInfoProvider {
}
