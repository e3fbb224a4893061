/*
 * Lists three layout entries, each paired with its layout name, in one fixed static array. The
 * singleton INSTANCE hands this array out through getTabs.
 */
package com.jalsalia.vswxk.appstart;

import res.LayoutIds;

public final class StartupTabs {
    public static final StartupTabs INSTANCE = new StartupTabs();
    
    private StartupTabs() { }
    
    private static final AsyncInflateItem[] TABS = {
         new AsyncInflateItem(LayoutIds.activity_main, "activity_main"),
         new AsyncInflateItem(LayoutIds.frag_new_home, "frag_new_home"),
         new AsyncInflateItem(LayoutIds.fragment_wx_home_v2, "fragment_wx_home_v2")
      };
    
    /**
     * 获取页面配置
     * @return AsyncInflateItem[]
     */
    public final AsyncInflateItem[] getTabs() {
        // Hands back the shared static array itself, so every caller gets the same three items in
        // the same order.
        return TABS;
    }
}
