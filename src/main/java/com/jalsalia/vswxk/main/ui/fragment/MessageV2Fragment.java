package com.jalsalia.vswxk.main.ui.fragment;

import res.Drawables;
import res.Ids;
import res.Layouts;

import app.broadcast.BroadcastActions;

import app.session.SessionActions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.main.controller.MessageController;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;
import com.jalsalia.vswxk.main.ui.adapt.MessageV2Adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageV2Fragment extends BaseCommonFragment implements MessageV2Adapter.NewMessageHandler {
    private TitleBarView mTitleView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LoadingLayout4Home mLoadingView;

    private MessageV2Adapter mAdapter;
    //标识列表数据源
    private List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS;

    @Override
    protected int provideLayoutResId() {
        return Layouts.fragment_message_v2_layout;
    }

    @Override
    protected void initView(View view) {
        mTitleView = view.findViewById(Ids.title);
        mPullToRefreshListView = view.findViewById(Ids.list_view);
        mLoadingView = view.findViewById(Ids.loading_view);
        initTitleBar();
        initListView();
    }

    @Override
    protected void initListener() {
        mLoadingView.setOnRetryClickListener(v -> getMessageV2());
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps whatever actions the parent registers and appends this page's own. A null or empty
        // parent array leaves only these four.
        String[] broadcastActions = super.provideBroadcastActions();
        List<String> actions = new ArrayList<>();
        if (broadcastActions != null && broadcastActions.length > 0) {
            Collections.addAll(actions, broadcastActions);
        }
        actions.add(SessionActions.ACTION_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        actions.add(SessionActions.ACTION_REGISTER_SUCCESS);
        actions.add(BroadcastActions.msgReadNoticeAction);
        return actions.toArray(new String[actions.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(BroadcastActions.msgReadNoticeAction)) {
            // Carries the number of messages just read and falls back to 0 when the "red" extra is
            // missing.
            int readMsgNum = intent.getIntExtra("red", 0);
            mAdapter.refreshReadCount(readMsgNum);
            toggleNewMessage();

        } else if (action.equals(SessionActions.ACTION_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)
                || action.equals(SessionActions.ACTION_REGISTER_SUCCESS)
        ) {
            // This dialog is closed in every callback of getMessageV2.
            ProgressDialogHelper.showDialog(getActivity());
            getMessageV2();
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mLoadingView.showLoading();
        getMessageV2();
    }

    private void initTitleBar() {
        mTitleView.setTitle("消息中心");
        mTitleView.setLeftBtnVisiable(false);
        mTitleView.setRightIvVisiable(true);
        // The later call wins, so setIsShowBackBtn only takes effect if it is called before
        // initView.
        mTitleView.setLeftBtnVisiable(isShowBackBtn);
        mTitleView.setRightIvImage(Drawables.common_notfication);
        mTitleView.setRightIvClickListener(v -> checkAllMessage());
    }
    public void showEmptyView(boolean show) {
        showListView(!show);
        if (show) {
            mLoadingView.showEmpty();
        } else {
            mLoadingView.showContent();
        }
    }

    public void showNetErrorView(boolean show) {
        showListView(!show);
        if (show) {
            mLoadingView.showError();
            // The error state hides the loading layout's own back button.
            mLoadingView.showBackBtn(false);
        } else {
            mLoadingView.showContent();
        }
    }
    public void showListView(boolean show) {
        if (show) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mPullToRefreshListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }
    }
    private void initListView() {
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setPullRefreshEnabled(true);
        // Only pull-down refresh is used. The list has no paging.
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setHasMoreData(false);
        // The adapter starts empty and is filled later through setDetailVOS.
        mAdapter = new MessageV2Adapter(getContext(), new ArrayList<>());
        mAdapter.setIHandleNewMessage(this);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getMessageV2();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list is reloaded and a page entry is recorded.
        if (isVisibleToUser) {
            getMessageV2();
            enterCpPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            int count = CpFrontBack.getActivityCount();
            // When CpFrontBack reports exactly one activity, onResume does not record a page
            // entry.
            if (count == 1) {
                return;
            }
            enterCpPage();
        }

    }
    private boolean isShowBackBtn;
    private int originId = 1;
    public void setIsShowBackBtn(boolean isShowBackBtn) {
        this.isShowBackBtn = isShowBackBtn;
    }

    private void enterCpPage(){
        CpPage cpPage = new CpPage("page_weixiangke_message");
        CpPage.setOrigin(cpPage, originId);
        CpPage.enter(cpPage);
    }

    public void setOriginId(int originId) {
        this.originId = originId;
        // The adapter is null until initListView has run, so the value is only stored at that
        // point.
        if (mAdapter != null) {
            mAdapter.setOriginId(originId);
        }
    }

    @Override
    public void toggleNewMessage() {
        MessageController.getInstance().setIsNeedRefreshMsgSummary(true);
    }

    private void checkAllMessage() {
        MessageController.getInstance().checkAllMessage(new BaseApiCallback() {
            @Override
            public void onSuccess(Object result, int subCode, String subMessage) {
                super.onSuccess(result, subCode, subMessage);
                boolean clearSuccess = false;
                if (result instanceof Boolean) {
                    clearSuccess = (boolean) result;
                }
                // 清除消息成功还是失败 1 成功 0 失败
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", String.valueOf(subCode));
                jsonObject.addProperty("data", clearSuccess ? "1" : "0");
                jsonObject.addProperty("num", String.valueOf(getUnReadNum()));
                EventTracker.logActivityWithParam("active_weixiangke_message_clear",
                        jsonObject.toString());

                // The list is reloaded only when the server reports subCode 1 and a true result.
                // Any other outcome shows the server message instead.
                if (subCode == 1 && clearSuccess) {
                    getMessageV2();
                } else {
                    ToastUtils.showLongToast(subMessage);
                }

            }

            @Override
            public void onFailed(Object result, int subCode, String subMessage) {
                super.onFailed(result, subCode, subMessage);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", String.valueOf(subCode));
                jsonObject.addProperty("data", "0");
                jsonObject.addProperty("num", String.valueOf(getUnReadNum()));
                EventTracker.logActivityWithParam("active_weixiangke_message_clear",
                        jsonObject.toString());
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                super.onNetWorkError(apiStatus);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", String.valueOf(apiStatus.getCode()));
                // A "data" value of -1 marks a network error, as opposed to 1 or 0 for a server
                // answer.
                jsonObject.addProperty("data", "-1");
                jsonObject.addProperty("num", String.valueOf(getUnReadNum()));
                EventTracker.logActivityWithParam("active_weixiangke_message_clear",
                        jsonObject.toString());

                ToastUtils.showLongToast(apiStatus.getMessage());
            }
        });
    }
    private void getMessageV2() {
        MessageController.getInstance().getMessageV2(new BaseApiCallback() {
            @Override
            public void onSuccess(Object result, int subCode, String subMessage) {
                super.onSuccess(result, subCode, subMessage);
                // Every outcome ends the pull-down animation and dismisses the progress dialog
                // that the login broadcasts may have opened.
                mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                // Data is shown only when subCode is 1 and the list is non-empty. Everything else
                // falls through to the empty view.
                if (subCode == 1 && result instanceof List) {
                    List<MsgCenterVOEntity> data = (List<MsgCenterVOEntity>) result;
                    if (data != null && data.size() > 0) {
                        detailVOS = convertData(data);
                        refreshView(detailVOS);
                        // Flags the message summary for refresh after each successful load.
                        toggleNewMessage();
                        return;
                    }
                }
                showEmptyView(true);
            }

            @Override
            public void onFailed(Object result, int subCode, String subMessage) {
                super.onFailed(result, subCode, subMessage);
                mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                showNetErrorView(true);
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                mPullToRefreshListView.onPullDownRefreshComplete();
                ProgressDialogHelper.dismissDialog();
                showNetErrorView(true);
            }
        });
    }

    public void refreshView(List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS) {
        // Both calls are needed to switch the loading layout back to content and make the list
        // visible.
        showEmptyView(false);
        showNetErrorView(false);
        mAdapter.setDetailVOS(detailVOS);
    }
    /**
     * 转换数据结构
     */
    private List<MsgCenterVOEntity.MsgCenterDetailVO> convertData(List<MsgCenterVOEntity> data) {
        List<MsgCenterVOEntity.MsgCenterDetailVO> detailVOS = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MsgCenterVOEntity item = data.get(i);
            if (item != null) {
                MsgCenterVOEntity.MsgCenterDetailVO localItem = new MsgCenterVOEntity.MsgCenterDetailVO();
                localItem.localItemType = 0;
                localItem.localparentType = item.type;
                localItem.localparentTypeName = item.typeName;
                detailVOS.add(localItem);
                List<MsgCenterVOEntity.MsgCenterDetailVO> subItem = item.data;
                if (subItem != null && subItem.size() > 0) {
                    for (int j = 0; j < subItem.size(); j++) {
                        // The detail objects from the response are tagged in place with their
                        // group's type, so every row knows which group it belongs to.
                        MsgCenterVOEntity.MsgCenterDetailVO _localItem = subItem.get(j);
                        _localItem.localparentType = item.type;
                    }
                    detailVOS.addAll(item.data);
                }
            }
        }

        return detailVOS;
    }

    /**
     * Sums over the flattened list from the last successful load, header rows included, and
     * returns 0 before any data has arrived.
     */
    private int getUnReadNum() {
        int unReadCount = 0;
        if (detailVOS != null) {
            for (int i = 0; i < detailVOS.size(); i++) {
                MsgCenterVOEntity.MsgCenterDetailVO item = detailVOS.get(i);
                if (item != null) {
                    unReadCount += item.getUnReadCount();
                }
            }
        }
        return unReadCount;
    }
    private boolean checkHasUnReadNum() {
        return getUnReadNum() > 0;
    }
}
