/*
 * Shows a list of rebate tasks fetched through RebateController, with a title bar, a
 * pull-to-refresh list and a LoadingLayout that switches between the loading, error, empty and
 * content states. initData reads the task entity from the intent or saved state and then calls
 * requestLoadData. The callback either hands the response to processLoadData, which builds the
 * adapter and may open the guide screen, or goes to onFailLoadData. requestLoadData uses
 * loadingLayout and mPullToRefreshListView, which initView assigns, so initView must have run
 * before initData. Pull-down, the retry button and three broadcast actions all re-run the same
 * request.
 */
package com.jalsalia.vswxk.rebate.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.base.utils.PreferenceUtils;
import com.jalsalia.vswxk.main.ui.activity.GuideFlipperActivity;
import com.jalsalia.vswxk.rebate.model.entity.ChildTaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.GetTaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.model.entity.TaskSuperRebateBannerEntity;
import com.jalsalia.vswxk.rebate.model.entity.TaskSuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.adapter.TaskRebateAdapter;

import com.jalsalia.vswxk.rebate.controller.RebateController;
import broadcast.BroadcastActions;
import constants.PageNames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskSuperRebateActivity extends BaseCommonActivity {

    /**
     * Used as the key both for the intent extra and for the saved-instance bundle, so one entity
     * round-trips through either path.
     */
    public static final String TASK_SUPERREBATE_KEY = "TASK_SUPERREBATE_KEY";

    /**
     * Last response that processLoadData accepted; while it is non-null, a failed reload keeps the
     * current list instead of showing the error page.
     */
    private GetTaskSuperRebateEntity getTaskSuperRebateEntity;

    private TitleBarView mTitleBarView;
    private LoadingLayout loadingLayout;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TaskRebateAdapter mAdapter;
    /**
     * Both flags are read only once, in initPTRListView, so changing them after initView has no
     * effect on the list.
     */
    private boolean bPullRefreshEnable = true;
    private boolean bPageShow = false;

    /**
     * Within this class it is only restored and saved again; the load request does not take it as
     * an argument.
     */
    private TaskSuperRebateEntity taskSuperRebateEntry;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_task_superrebate;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent is read first, so the bundle below fills the entity only when the intent did
        // not carry one.
        processIntent();
        processBundle(savedInstanceState);
        requestLoadData();
    }

    public void processIntent() {
        taskSuperRebateEntry = (TaskSuperRebateEntity) getIntent().getSerializableExtra(TASK_SUPERREBATE_KEY);
    }

    public void processBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The intent value wins over the saved one; the bundle is cleared once the entity has
            // been taken out of it.
            if(taskSuperRebateEntry == null) {
                taskSuperRebateEntry = (TaskSuperRebateEntity) savedInstanceState.getSerializable(TASK_SUPERREBATE_KEY);
                savedInstanceState.clear();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar();
        initPTRListView();
        initLoadFailView();
    }

    /**
     * Builds ten local items with the same fields. Even indexes get mainTaskStatus 1 and odd
     * indexes 0, and each item has three child tasks with taskType 1 to 3, where only the second
     * has taskStatus 1. The result goes through processLoadData exactly as a server response
     * would.
     */
    public void initDemoData(){
        List<SuperRebateEntity> superRebateEntities = new ArrayList<>();
        for(int i = 0; i < 10; i++) {
            SuperRebateEntity superRebateEntity = new SuperRebateEntity();
            superRebateEntity.imgUrl = "http://images.example/2015/04/24/3297/720-2265.jpg";
            superRebateEntity.name = "雅诗兰黛";
            superRebateEntity.price = 1000.0;
            superRebateEntity.rebate = 50.0;
            superRebateEntity.discount = 0.9;
            superRebateEntity.maxGoodNum = 3;
            superRebateEntity.wxSchemeType = 9;
            superRebateEntity.sign = "%";
            if(i%2 == 0) {
                superRebateEntity.type = 1;
                superRebateEntity.mainTaskStatus = 1;
            } else {
                superRebateEntity.type = 1;
                superRebateEntity.mainTaskStatus = 0;
            }
            List<ChildTaskSuperRebateEntity> childTaskSuperRebateEntities = new ArrayList<>();
            for(int j = 0; j < 3; j++) {
                ChildTaskSuperRebateEntity childTaskSuperRebateEntity = new ChildTaskSuperRebateEntity();
                childTaskSuperRebateEntity.taskType = j + 1;
                childTaskSuperRebateEntity.taskDesc = "子任务描述";
                if(j==1) {
                    childTaskSuperRebateEntity.taskStatus = 1;
                }
                childTaskSuperRebateEntities.add(childTaskSuperRebateEntity);
            }
            superRebateEntity.taskList = childTaskSuperRebateEntities;
            superRebateEntities.add(superRebateEntity);
        }
        GetTaskSuperRebateEntity getTaskSuperRebateEntity = new GetTaskSuperRebateEntity();
        TaskSuperRebateBannerEntity taskSuperRebateBannerEntity = new TaskSuperRebateBannerEntity();
        taskSuperRebateBannerEntity.taskSuperRebateBannerTitle = "广告";
        taskSuperRebateBannerEntity.taskSuperRebateBannerUrl = "http://banner.example/upload/actpics/cps/0/2015/11/27/110/h2hb4i131wsiz72.jpg";
        getTaskSuperRebateEntity.list = superRebateEntities;
        getTaskSuperRebateEntity.taskSuperRebateBanner = taskSuperRebateBannerEntity;

        processLoadData(getTaskSuperRebateEntity);
    }

    @Override
    protected void initListener() {
        // If any view was not found, no refresh listener is attached and pull-down does nothing.
        if (mPullToRefreshListView == null || mListView == null || loadingLayout == null) {
            return;
        }

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestLoadData();
            }

            // Left empty because initPTRListView turns pull-up loading off.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops whatever super stored, so the bundle carries only the task entity.
        outState.clear();
        outState.putSerializable(TASK_SUPERREBATE_KEY, taskSuperRebateEntry);
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(R.id.titlebar);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Paging is off: pull-up loading is disabled, hasMoreData is false, and scroll loading follows
     * bPageShow, which is false by default.
     */
    private void initPTRListView() {

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrlv_content);
        mListView = mPullToRefreshListView.getRefreshableView();
        // 设置 ptr 是否可用
        mPullToRefreshListView.setPullRefreshEnabled(bPullRefreshEnable);
        // 设置 ptr 上拉自动加载是否可用
        if (bPageShow) {
            mPullToRefreshListView.setScrollLoadEnabled(true);
        } else {
            mPullToRefreshListView.setScrollLoadEnabled(false);
        }
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
    }

    private void initLoadFailView() {

        loadingLayout = ((LoadingLayout) findViewById(R.id.loading_view));
        loadingLayout.showBackBtn(false);
        // Retry re-runs the same request that initData makes.
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLoadData();
            }
        });
    }

    private void requestLoadData() {

        // The loading state is shown for pull-down refreshes too, covering the list until a
        // callback arrives.
        loadingLayout.showLoading();

        RebateController.getInstance().getTaskSuperRebateList(new VipAPICallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                onFailLoadData(exception, NET_ERROR);
            }

            @Override
            public void onSuccess(Object obj) {
                // The content state is restored first, so processLoadData can still switch to the
                // empty state afterwards.
                dismissLoadView();
                processLoadData(obj);
            }

            @Override
            public void onFailed(VipAPIStatus exception) {
                onFailLoadData(exception, SERVER_ERROR);
            }
        });
    }
    /**
     * Only NET_ERROR is compared in showLoadView; any other value leads to the empty state.
     */
    int NET_ERROR = 1;
    int SERVER_ERROR = 2;

    /**
     * The toast shows the status message. The error page appears only if nothing has loaded yet,
     * and it is the NET_ERROR page whichever code was passed in.
     */
    private void onFailLoadData(final VipAPIStatus exception, final int error) {
        dismissLoadView();
        ToastUtils.showToast(exception.getMessage());

        if (getTaskSuperRebateEntity == null) {
            showLoadView(NET_ERROR);
        }
    }

    /**
     * For example, type 1 (NET_ERROR) calls showError, while type 2 (SERVER_ERROR) sets the empty
     * tip and calls showEmpty.
     */
    private void showLoadView(final int type) {
        if (type == NET_ERROR) {
            loadingLayout.showError();
        } else {
            loadingLayout.setEmptyTip(R.string.fail_data_empty);
            loadingLayout.showEmpty();
        }
    }

    private void dismissLoadView() {
        loadingLayout.showContent();
        // Ends the pull-down indicator that a refresh gesture started.
        mPullToRefreshListView.onPullDownRefreshComplete();
    }

    private void processLoadData(Object obj) {
        if (obj == null) {
            return;
        }
        // The cast assumes the controller returns a GetTaskSuperRebateEntity; it is stored before
        // the list check, so even an empty result counts as loaded for onFailLoadData.
        getTaskSuperRebateEntity = (GetTaskSuperRebateEntity) obj;
        // The title changes only when the banner exists and has a non-empty title; otherwise the
        // previous title stays.
        if(getTaskSuperRebateEntity.taskSuperRebateBanner != null && !TextUtils.isEmpty(getTaskSuperRebateEntity.taskSuperRebateBanner.taskSuperRebateBannerTitle)) {
            mTitleBarView.setTitle(getTaskSuperRebateEntity.taskSuperRebateBanner.taskSuperRebateBannerTitle);
        }
        mAdapter = new TaskRebateAdapter(this, getTaskSuperRebateEntity);
        List<SuperRebateEntity> superRebateEntities = getTaskSuperRebateEntity.list;
        // When the list is null or empty, the new adapter is not attached: the list view keeps any
        // earlier adapter and the empty state covers it.
        if(superRebateEntities == null || superRebateEntities.size() == 0) {
            showLoadView(SERVER_ERROR);
        } else {
            // The guide check runs after every non-empty load; whether the guide opens depends on
            // the preference check in showGuide.
            mListView.setAdapter(mAdapter);
            //显示新手指导
            showGuide();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-enter event each time the activity resumes, not only when it is first
        // created.
        CpPage.enter(new CpPage(PageNames.PAGE_PREFIX + "mission"));
    }

    @Override
    protected String[] provideBroadcastActions() {
        // The parent's actions are kept and the three task, rebate and user actions are added, so
        // the base class still receives its own broadcasts.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(BroadcastActions.ACTION_TASK_UPDATED);
        actionList.add(BroadcastActions.ACTION_REBATE_UPDATED);
        actionList.add(BroadcastActions.ACTION_USER_UPDATED);

        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Any of the three update actions triggers a full reload, with the same loading state as a
        // manual refresh.
        if (action.equals(BroadcastActions.ACTION_TASK_UPDATED)
                || action.equals(BroadcastActions.ACTION_REBATE_UPDATED)
                || action.equals(BroadcastActions.ACTION_USER_UPDATED)) {
            requestLoadData();
        }
    }
    /**
     * 显示新手指导
     */
    private void showGuide() {
        // Opens the guide flipper with show type 2 only when the preference helper reports a first
        // show for this key.
        if (PreferenceUtils.isFirstShow(this, "KEY_GUIDE_TASK_LIST")) {
            Intent intent = new Intent(this, GuideFlipperActivity.class);
            intent.putExtra("key_guider_show_type", 2);
            startActivity(intent);
        }
    }
}
