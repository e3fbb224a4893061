/*
 * One-method interface whose implementers answer canLoadMore with a boolean.
 */
package com.jalsalia.vswxk.base.ui.widget.listview;

public interface LoadMoreChecker {
    boolean canLoadMore();
}
