/*
 * Abstract base for scrollable home-page fragments. It hooks an optional pull list up to itself as
 * the load-more listener, with both pull gestures turned off. It also holds back a data reload
 * until the fragment becomes visible. Subclasses assign mListview before calling initListView, and
 * call setNeedRefresh(true) so that the next visible hint runs refreshData once.
 */
package com.jalsalia.vswxk.base.ui.fragment;

import android.view.View;

import com.jalsalia.vswxk.widget.PullRefreshRecyclerView;

/**
 * 主 Fragment
 * 方便 HomeFragment 内一些统一的监听和操作
 */
public abstract class ScrollAble4HomeFragment extends BaseCommonFragment implements PullRefreshRecyclerView.OnLoadMoreListener, ComponentFactory {

    protected boolean needRefresh = false;

    @Override
    public abstract View getScrollableView();

    public abstract void updateChildView(Object dataEntity);

    @Override
    public abstract void refreshPageStyle(boolean isFitMaterial);

    public abstract void requestData(boolean isForce);
    
    //处理上拉加载数据的处理
    public abstract void loadDataMore();

    public PullRefreshRecyclerView mListview;


    public void initListView() {
        // Does nothing while mListview is still unassigned, so calling this before the subclass
        // sets the list has no effect.
        if (mListview != null) {
            mListview.setPullLoadEnable(false); //上载，暂时不需要
            mListview.setPullRefreshEnable(false); //下拉，暂时不需要
            mListview.setFooterHintText("");
            mListview.setOnLoadMoreListener(this);
        }
    }
    /**
     * 刷新结束控制下拉刷新和底部的一些状态的提示
     */
    public void setListviewRefreshStatus() {
        if (mListview != null) {
            mListview.stopLoadMore();
            mListview.stopRefresh();
            mListview.setPullRefreshEnable(false);
        }
    }

    public abstract void refreshData();

    @Override
    public void onLoadMore() {

    }

    public void onRefresh() {

    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared before refreshData runs, so later visible callbacks do not reload
        // again unless setNeedRefresh(true) is called once more.
        if(isVisibleToUser && needRefresh) {
            needRefresh = false;
            refreshData();
        }
    }
}
