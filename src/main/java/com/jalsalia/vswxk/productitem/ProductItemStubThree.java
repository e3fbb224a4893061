/*
 * Empty abstract class with no members, holding no state or behavior.
 */
package com.jalsalia.vswxk.productitem;

public abstract class ProductItemStubThree {
}
