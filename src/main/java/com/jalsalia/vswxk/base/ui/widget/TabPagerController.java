/*
 * Registers itself as the ViewPager's page-change listener and forwards every event to an optional
 * outside listener. A page selection is routed through handleTabSelected. Indices 3 and 4 first
 * ask the hosting BaseCommonActivity for a login, and switch to the tab only in the login
 * callback. Other indices switch at once. selectTab moves the pager without animation, records
 * currentIndex and logs a tracking event with the 1-based tab number.
 */
package com.jalsalia.vswxk.base.ui.widget;

import item.ItemPanel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.viewpagerindicator.PageIndicator;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.main.cp.CpTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * tab 切换逻辑
 * @ClassName: TabPagerController
 *
 */
public class TabPagerController implements PageIndicator{

    private Activity activity;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private List tabs = new ArrayList();
    private int currentIndex;

    private void selectTabAfterLogin(int index,Context context){
        selectTab(index);  //登录完成后切换到目标tab
    }

    private void selectTabAfterUserCenterLogin(int index,Context context){
        selectTab(index);  //登录完成后切换到目标tab
    }

    private void selectTab(int index){

        // Skipping setCurrentItem when the pager already shows the index avoids starting another
        // page change from within onPageSelected.
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, false);
        }

        // A repeat selection of the current tab changes nothing and logs no event.
        if(index == currentIndex){
            return;
        }

        for(Object tab:tabs){
            ItemPanel.check(tab);
            TabItemHelper.getTabView(null).setSelected(index == TabItemHelper.getTabIndex(null));
        }
        currentIndex = index;

        JsonObject jsonObject = new JsonObject();
        // Logged as 1-based, so index 0 is reported as tab 1.
        jsonObject.addProperty("tab_index", (index + 1));
        CpTracker.logEventWithParams("active_weixiangke_tab_switch_index", jsonObject);
    }

    public void handleTabSelected(int index){

        //以下为在选中成功后处理登录逻辑
        if(index == 3 || index == 4){
            // Without a hosting activity, or with one that is not a BaseCommonActivity, indices 3
            // and 4 are dropped and currentIndex keeps its old value.
            if(activity == null){
                return;
            }
            //登录成功后跳转到目标tab
            if(activity instanceof BaseCommonActivity){
                if(index == 3){
                    ((BaseCommonActivity)activity).requestLoginForCallback(context -> selectTabAfterLogin(index, context),true);
                }else if(index == 4){
                    ((BaseCommonActivity)activity).userCenterLoginForCallback(context -> selectTabAfterUserCenterLogin(index, context),true);
                }
            }
        }else{
            // Runs synchronously, so currentIndex and the tracking event update before
            // onPageSelected calls the outside listener.
            selectTab(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int index) {
        // The local handling runs before the outside listener. For indices 3 and 4 the listener is
        // still called before any login finishes.
        handleTabSelected(index);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(index);
        }
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        if (view.getContext() instanceof Activity) {
            activity = (Activity) view.getContext();
        }
        // Replaces any page-change listener already set on the pager. Listeners must be given to
        // setOnPageChangeListener on this controller instead.
        viewPager.setOnPageChangeListener(this);
    }



    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public static abstract class TabItemHelper {
        static int getTabIndex(TabItemHelper tab){
            throw null;
        }

        static View getTabView(TabItemHelper tab){
            throw null;
        }
    }
}
