/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalsalia.vswxk.main.ui.activity;

public abstract class BaseShareGoodsPresenter{
}
