package com.jalsalia.vswxk.main.ui.view.scrolllayout;

import android.view.View;

/**
 * 可滚动布局：内容页通过 {@link ScrollLayoutListener} 交出自己的滚动视图
 */
public class ScrollLayout {

    public interface ScrollLayoutListener {
        View getScrollableView();
    }
}
