/*
 * Callback contract with one method each for clicks on a title bar's left, title and right areas.
 */
package com.synerel.sdk.customui.titlebar;

public interface TitleBarClickListener {
    /**
     * 标题栏左边区域点击监听
     */
    void onLeftClicked();
    /**
     * 标题栏中间区域点击监听
     */
    void onTitleClicked();
    /**
     * 标题栏右边区域点击监听
     */
    void onRightClicked();
}
