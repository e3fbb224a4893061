/*
 * Main page tab indexes 0 to 4; PAGE_WELFARE reuses index 0, so it and PAGE_HOME select the same
 * tab.
 */
package com.jalsalia.vswxk.main.constants;

/**
 * 首页各tab枚举值定义
 *
 */
public class MainPageIndex {

    public static final int PAGE_HOME = 0;
    public static final int PAGE_MESSAGE = 1;

    public static final int PAGE_CATEGORYSEARCH= 2;
    public static final int PAGE_INCOME = 3;
    public static final int PAGE_USER = 4;

    public static final int PAGE_WELFARE = PAGE_HOME;


}
