/*
 * Integer codes for the current sort state. 0 means unsorted, 1 to 6 give ascending and descending
 * pairs for shelving time, price and discount, and amount stands alone at 100.
 */
package com.jalsalia.vswxk.store.config;

public class SortState {
    public static final int STATE_SORT_NONE = 0;
    public static final int STATE_SORT_SHELVESTIME_UP = 1;
    public static final int STATE_SORT_SHELVESTIME_DOWN = 2;
    public static final int STATE_SORT_PRICE_UP = 3;
    public static final int STATE_SORT_PRICE_DOWN = 4;
    public static final int STATE_SORT_DISCOUNT_UP = 5;
    public static final int STATE_SORT_DISCOUNT_DOWN = 6;
    public static final int STATE_SORT_AMOUNT = 100;

}
