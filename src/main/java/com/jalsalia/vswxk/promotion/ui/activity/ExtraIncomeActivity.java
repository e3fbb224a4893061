/*
 * Shows a paged, pull-to-refresh list of extra income entries, with a rule link in the title bar.
 * initData fetches page 1. Pulling down fetches page 1 again, and pulling up asks for the next
 * page of 10 while the last response was not the final page. All requests share
 * extraIncomeCallback, which appends results to the list behind the adapter. It then calls
 * loadComplete, which ends the spinner, clears old rows on a fresh first page, or undoes the page
 * step when a later page fails.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ExtraIncomeEntity;
import com.jalsalia.vswxk.main.model.entity.ExtraIncomeListInfoEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.ExtraIncomeListAdapter;

import income.OtherIncomeNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 额外收益
 */
public class ExtraIncomeActivity extends BaseActivity {
    /**
     * Backs the adapter directly, so changes appear after notifyDataSetChanged; being final keeps
     * the adapter's reference valid.
     */
    private final List<ExtraIncomeEntity> extraIncomeList = new ArrayList<>();
    /**
     * Last successful response; it stays null until one arrives, which blocks load-more.
     */
    private ExtraIncomeListInfoEntity extraIncomeListInfo;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ExtraIncomeListAdapter mAdapter;
    /**
     * Page of the request in flight or last finished; 1 means a refresh, higher values mean
     * load-more.
     */
    private int startPage = 1;

    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            if (v.getId() == ResourceIds2.titleBarRightButton) {
                onRuleDescClick();
            }
        }
    };

    /**
     * callback 处理
     */
    BaseApiCallback extraIncomeCallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object result, int callId, String rawData) {
            super.onSuccess(result, callId, rawData);
            // Only callId 1 counts as a list result; any other id ends loading as a failure.
            if (callId == 1) {
                if (result instanceof ExtraIncomeListInfoEntity) {
                    extraIncomeListInfo = (ExtraIncomeListInfoEntity) result;
                    // loadComplete must run before addAll because on page 1 it clears the old
                    // rows; calling it afterwards would wipe the new page too.
                    loadComplete(true);
                    // isLast from this response decides whether scroll-up loading stays on.
                    mPullToRefreshListView.setHasMoreData(!extraIncomeListInfo.isLast);
                    List<ExtraIncomeEntity> list = extraIncomeListInfo.list;
                    extraIncomeList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                loadComplete(false);
            }
        }

        @Override
        public void onFailed(Object result, int callId, String rawData) {
            super.onFailed(result, callId, rawData);
            loadComplete(false);
        }

        @Override
        public void onNetWorkError(VipAPIStatus exceptionStatus) {
            super.onNetWorkError(exceptionStatus);
            loadComplete(false);
        }
    };

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityExtraIncome;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refreshExtraIncomeData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(ResourceIds2.extraIncomeListView);
        mListView = (ListView) mPullToRefreshListView.getRefreshableView();
        initListView();

    }

    @Override
    protected void initListener() {
    }

    /**
     * Each request asks for 10 items of the given page and reports to the shared callback.
     */
    private void getExtraIncomeData(int currentPage) {
        OtherIncomeNavigator.getInstance().queryExtraIncome(currentPage, 10, extraIncomeCallback);

    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(ResourceIds2.titleBar);
        titleBar.setTitle(StringRes.extraIncomeTitle);
        titleBar.setLeftBtnVisiable(true);

        TextView viewById = titleBar.getRightBtn();
        viewById.setVisibility(View.VISIBLE);
        viewById.setText("规则说明");
        viewById.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        viewById.setTextColor(ContextCompat.getColor(ExtraIncomeActivity.this, ColorRes.titleBarRightText));
        viewById.setOnClickListener(onMultiClickListener);
    }

    private void onRuleDescClick() {
        final String ruleUrl = MainManager.getRuleUrl("INCOME");
        new MainController.CordovaH5ActivityBuilder(this, ruleUrl).setTitle(getString(StringRes.ruleDescTitle)).startActivity();
    }

    private void initListView() {
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setScrollLoadEnabled(true);
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        refreshExtraIncomeData();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        loadMoreExtraIncomeData();
                    }
                });
        mAdapter = new ExtraIncomeListAdapter(getApplication(), extraIncomeList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * On page 1, old rows are cleared only on success, so a failed refresh keeps what was shown.
     * On later pages a failure steps startPage back, so the next pull-up retries the same page.
     * For example, with page 2 loaded, a pull-up sets 3; if that fails it returns to 2, and the
     * next pull-up asks for 3 again.
     */
    private void loadComplete(boolean isSuccess) {
        if (startPage == 1) {
            if (isSuccess) {
                extraIncomeList.clear();
            }
            mPullToRefreshListView.onPullDownRefreshComplete();
        } else {
            if (!isSuccess) {
                startPage--;
            }
            mPullToRefreshListView.onPullUpRefreshComplete();
        }
    }

    private void loadMoreExtraIncomeData() {
        // With no response yet, or when the last one was final, nothing is sent and startPage is
        // unchanged.
        if (extraIncomeListInfo != null && !extraIncomeListInfo.isLast) {
            startPage++;
            getExtraIncomeData(startPage);
        }
    }

    private void refreshExtraIncomeData() {
        startPage = 1;
        getExtraIncomeData(startPage);
    }

}
