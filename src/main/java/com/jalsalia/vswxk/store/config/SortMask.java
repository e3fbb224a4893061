/*
 * Integer codes for goods sort modes: none is 0, and amount, shelving time, price and discount are
 * the single bits 1, 2, 4 and 8. Purchase (13) and shelves (14) are not powers of two.
 */
package com.jalsalia.vswxk.store.config;

public class SortMask {
    private static final int SORT_BY_BASE = 1;

    public static final int SORT_BY_NONE = SORT_BY_BASE * 0;

    public static final int SORT_BY_AMOUNT = SORT_BY_BASE * 1;

    public static final int SORT_BY_SHELVESTIME = SORT_BY_BASE * 2;

    public static final int SORT_BY_PRICE = SORT_BY_BASE * 4;

    public static final int SORT_BY_DISCOUNT = SORT_BY_BASE * 8;

    public static final int SORT_BY_PURCHASE = SORT_BY_BASE * 13;
    
    public static final int SORT_BY_SHELVES = SORT_BY_BASE * 14;


}
