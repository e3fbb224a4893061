/*
 * A base for list pages that sit inside a scroll layout. It wires an XListViewNoHeader with
 * pull-to-refresh, load-more and the header all turned off, and leaves data loading, restyling and
 * the scrollable view to subclasses. A caller can mark the page stale with setNeedRefresh. The
 * next time the page becomes visible, the flag is cleared and refreshData runs once.
 */
package com.jalsalia.vswxk.base.ui.fragment;

import android.view.View;

import com.jalsalia.vswxk.base.ui.widget.listview.XListViewNoHeader;

public abstract class ScrollAbleFragment extends BaseCommonFragment implements XListViewNoHeader.LoadRefreshListener, ComponentFactory {
    public XListViewNoHeader mListview;
    protected boolean needRefresh = false;

    /**
     * Does nothing until a subclass has assigned mListview; after that, this fragment receives the
     * list's load-more and refresh callbacks, which are empty by default.
     */
    public void initListView() {
        if (mListview != null) {
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(false);
            mListview.setFooterHintText("");
            mListview.setXListViewListener(this);
            mListview.setHeaderViewVisible(false);
        }
    }

    /**
     * Stops both the refresh and load-more indicators and keeps pull-to-refresh turned off.
     */
    public void setListviewRefreshStatus() {
        if (mListview != null) {
            mListview.stopLoadMore();
            mListview.stopRefresh();
            mListview.setPullRefreshEnable(false);
        }
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    public abstract void updateChildView(Object o);

    /**
     * refreshPageStyle
     * 设置页面的效果
     *
     * @param isExpand 是expand还是collapse的情况
     */
    @Override
    public abstract void refreshPageStyle(boolean isExpand);

    /**
     * getScrollableView
     * 你需要返回你的需要获取滚动的view
     */
    @Override
    public abstract View getScrollableView();

    public void requestData(boolean isCache, boolean isFirst) {
    }

    public void requestData(boolean isMore) {
    }

    /**
     * refreshData
     * 跟新数据
     */
    public abstract void refreshData();

    /**
     * loadDataMore
     * 页面加载更多
     */
    public abstract void loadDataMore();

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needRefresh) {
            // The flag is cleared before refreshing, so each setNeedRefresh(true) produces exactly
            // one refreshData call.
            needRefresh = false;
            refreshData();
        }
    }
}
