/*
 * Callback contract a home fragment uses to drive its host: tab selection and sticking, reload and
 * refresh completion, popup closing, title bar and background colours or image, and unread-count
 * display.
 */
package com.jalsalia.vswxk.main.ui.fragment;

public interface HomeFragmentCallback {

    void selectTopTab();

    void reloadAll();

    void updateDarkColor(int color);

    void refreshComplete();

    void closePopwindow();

    /**
     * 更新背景色
     */
    void updateBgColor(int color);

    void updateTitleBarBgColor(int color);

    /**
     * 当前选项tab
     */
    void selectTabItemByPosition(int position);

    /**
     * tab吸顶操作
     */
    void stickTabTop(boolean needStickTop);
    void updateTitleBarBg(String url);

    boolean isEndStickTop();

    public void refreshUnreadCount(int count,boolean show);
}
