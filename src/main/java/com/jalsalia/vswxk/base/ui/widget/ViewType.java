/*
 * Four constants naming the empty, error, loading and content views.
 */
package com.jalsalia.vswxk.base.ui.widget;

public enum ViewType {
    /**
     * 空视图
     */
    EMPTY,
    /**
     * 错误界面
     */
    ERROR,
    /**
     * 加载界面
     */
    LOADING,
    /**
     * 内容界面
     */
    CONTENT
}
