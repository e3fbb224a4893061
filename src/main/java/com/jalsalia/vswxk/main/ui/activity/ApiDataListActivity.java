/*
 * Displays the API data list held by MainController and keeps it current. initPre fetches the list
 * and registers an observer, the adapter is built over that list, and each controller notification
 * makes the adapter redraw. The title bar's right button asks the controller to clear the list,
 * the left button closes the page, and onDestroy unregisters the observer.
 */
package com.jalsalia.vswxk.main.ui.activity;

import res.LayoutIds;
import res.ViewIds;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.model.entity.ApiDataEntity;
import com.jalsalia.vswxk.main.ui.adapt.ApiDataAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ApiDataListActivity extends BaseCommonActivity {
    private List<ApiDataEntity> mDataList;
    private ApiDataAdapter mAdapter;
    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;
    private boolean bPageShow = false;
    private TitleBarView mTitleBarView;
    /**
     * The null check covers notifications that arrive before the adapter exists or after onDestroy
     * has cleared it.
     */
    private Observer mApiDataObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if (mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initPre must come before initPTRListView, because the adapter is created from mDataList.
        initTitleBar();
        initPre();
        initPTRListView();
    }

    private void initTitleBar(){
        mTitleBarView = (TitleBarView) findViewById(ViewIds.apiDataTitleBar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBarView.setTitle("API DATA");
        mTitleBarView.getRightBtn().setText("clear");
        mTitleBarView.setRightBtnVisiable(true);
        mTitleBarView.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen list is not touched here; any redraw depends on the observer being
                // notified.
                MainController.getInstance().clearApiDataList();
            }
        });
    }

    private void initPre(){
        mDataList = MainController.getInstance().getApiDataList();
        MainController.getInstance().addApiDataObserver(mApiDataObserver);
    }

    private void initPTRListView(){
        mPullToRefreshListView = (PullToRefreshListView) findViewById(ViewIds.apiDataListView);
        // The ListView inside the pull-to-refresh wrapper is the view that receives the adapter.
        mListView = (ListView) mPullToRefreshListView.getRefreshableView();

        // Pull-down refresh is off; scroll loading follows bPageShow, which starts false.
        mPullToRefreshListView.setPullRefreshEnabled(false);
        if(bPageShow) {
            mPullToRefreshListView.setScrollLoadEnabled(true);
        } else {
            mPullToRefreshListView.setScrollLoadEnabled(false);
        }

        mAdapter = new ApiDataAdapter(mActivity,mDataList);
        mListView.setAdapter(mAdapter);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.activityApiDataList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the adapter first turns any late observer call into a no-op before the observer
        // is removed.
        mAdapter = null;
        MainController.getInstance().deleteApiDataObserver(mApiDataObserver);
    }
}
