/*
 * A scroll-layout listener contract that also lets a page restyle itself when it is expanded or
 * collapsed.
 */
package com.jalsalia.vswxk.base.ui.fragment;

import com.jalsalia.vswxk.main.ui.view.scrolllayout.ScrollLayout;

public interface ComponentFactory extends ScrollLayout.ScrollLayoutListener {
    void refreshPageStyle(boolean isExpand);
}
