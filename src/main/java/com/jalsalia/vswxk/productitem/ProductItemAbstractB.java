/*
 * Declares an empty abstract class that holds no state and no behaviour.
 */
package com.jalsalia.vswxk.productitem;

public abstract class ProductItemAbstractB {
}
