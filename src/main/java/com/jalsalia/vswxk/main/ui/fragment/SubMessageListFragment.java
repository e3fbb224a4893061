/*
 * Lists the messages of one category and subtype taken from the launching intent, paging through
 * MessageListPresenter. initView reads the intent extra and builds the title bar, loading layout
 * and list, and initData shows loading and asks for page 1. The presenter answers through
 * onSucessRefreshUI or onFailedRefreshUI; page is advanced before a load-more request and rolled
 * back when that request fails or returns nothing. Pull-to-refresh and retry both restart from
 * page 1, and onResume logs a page view carrying the category and subtype.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.listview.XListView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.main.model.entity.MsgCenterVOEntity;
import com.jalsalia.vswxk.main.model.entity.StatementMsgVO;
import com.jalsalia.vswxk.main.ui.activity.SubMessageListActivity;
import com.jalsalia.vswxk.main.ui.adapt.SubMsgListAdapter;
import com.jalsalia.vswxk.main.ui.presenter.MessageListPresenter;

import java.util.List;

/**
 * 具体某个消息列表
 */
public class SubMessageListFragment extends BaseCommonFragment implements MessageListPresenter.MessageListView, XListView.XListViewListener {
    private MessageListPresenter mSubMessageListPresenter;
    private LoadingLayout4Home mLoadingLayout;
    private TitleBarView mTitleBarView;
    private XListView mListview;
    /**
     * One-based page counter shared by the request path and the result callbacks.
     */
    private int page = 1;
    private SubMsgListAdapter mMessageListAdapter;
    private boolean mIsLast;
    /**
     * Stays null when the extra is missing or of another type; category and subtype then stay 0.
     */
    private MsgCenterVOEntity.MsgCenterDetailVO mSubMsgSurveyEntity;
    private int messageCategory;
    private int messageSubType;

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        showLoading();
        // The first request is a full refresh, page 1.
        initParamter(false);
    }

    @Override
    protected void initView(View mView) {
        Intent intent = fragmentActivity.getIntent();
        // instanceof covers both a missing extra and a wrong type.
        if (intent.getSerializableExtra(SubMessageListActivity.TAG) instanceof MsgCenterVOEntity.MsgCenterDetailVO) {
            mSubMsgSurveyEntity = (MsgCenterVOEntity.MsgCenterDetailVO) intent.getSerializableExtra(SubMessageListActivity.TAG);
            messageCategory = mSubMsgSurveyEntity.parentType;
            messageSubType = mSubMsgSurveyEntity.subType;
        }
        initTitleBar();
        initLoadFailView();
        initListView();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created lazily, so it is null if no load was ever requested.
        if (mSubMessageListPresenter != null) {
            mSubMessageListPresenter.detachView();
        }
    }

    private void initListView() {
        mListview = (XListView) mRootView.findViewById(R.id.message_list_listview);
        if (mListview != null) {
            // The adapter takes messageCategory, so the intent extra must be read before this
            // runs, as initView does.
            mMessageListAdapter = new SubMsgListAdapter(getActivity(), messageCategory);
            mListview.setFooterViewBackGround(getResources().getColor(R.color.footer_bg_normal), getResources().getColor(R.color.footer_bg_secondary));
            // Load-more stays off until a non-last page arrives in onDataLoaded.
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(true);
            mListview.setFooterHintText("");
            mListview.setXListViewListener(this);
            mListview.setHeaderViewVisible(true);
            mListview.setAdapter(mMessageListAdapter);
        }
    }

    private void initLoadFailView() {
        mLoadingLayout = (LoadingLayout4Home) getRootView().findViewById(R.id.loading_layout);
        mLoadingLayout.showBackBtn(false);
        // Retry is a full reload from page 1.
        mLoadingLayout.setOnRetryClickListener(view -> {
            showLoading();
            initParamter(false);
        });
    }

    private void initParamter(boolean isLoadMore) {
        if (mSubMessageListPresenter == null) {
            // Created once with the category and subtype read in initView.
            mSubMessageListPresenter = new MessageListPresenter(this, messageCategory, messageSubType);
        }
        if (mListview != null) {
            mListview.setFooterHintText("");
        }
        // Example: at page 2, onLoadMore requests page 3; if that page fails or is empty, page
        // goes back to 2.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        if (mSubMessageListPresenter != null) {
            mSubMessageListPresenter.loadMessages(isLoadMore, page);
        }
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) getRootView().findViewById(R.id.title_bar);
        if (mSubMsgSurveyEntity != null && !TextUtils.isEmpty(mSubMsgSurveyEntity.title)) {
            mTitleBarView.setTitle(mSubMsgSurveyEntity.title);
        } else {
            mTitleBarView.setTitle("");
        }
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.setLeftBtnClickListener(onMultiClickListener);
    }

    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Only the back button is handled; it finishes the host activity.
            int id = v.getId();
            if (id == R.id.back_btn && fragmentActivity != null) {
                Intent intent = new Intent();
                // The caller sees the back button as a cancel.
                fragmentActivity.setResult(Activity.RESULT_CANCELED, intent);
                fragmentActivity.finish();
            }
        }
    };


    @Override
    public void onSucessRefreshUI(List data, int total, boolean isLast, boolean isLoadMore) {
        // Results arriving after the fragment is no longer active are dropped.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mLoadingLayout != null) {
                mLoadingLayout.showContent();
            }
            // Both spinners are stopped because either a refresh or a load-more may be pending.
            mListview.stopRefresh();
            mListview.stopLoadMore();
            onDataLoaded(data, isLast, isLoadMore);
        }
    }

    private void onDataLoaded(List<StatementMsgVO> messages, boolean isLast, boolean isLoadMore) {
        if (mListview == null) {
            mLoadingLayout.showEmpty();
            return;
        }
        // Recreates the adapter if it is missing before results are applied.
        if (mMessageListAdapter == null) {
            mMessageListAdapter = new SubMsgListAdapter(getActivity(), messageCategory);
            mListview.setAdapter(mMessageListAdapter);
        }
        if (messages != null && messages.size() > 0) {
            mIsLast = isLast;
            if (mIsLast) {
                //如果是最后一页，隐藏上拉加载
                mListview.setPullLoadEnable(false);
                mListview.setFooterHintText(getString(R.string.lib_load_status_nomore));
            } else {
                mListview.setPullLoadEnable(true);
                mListview.setFooterHintText(getString(R.string.lib_load_status_hint));
            }
            if (isLoadMore) {
                mMessageListAdapter.appendData(messages);
            } else {
                // A full refresh re-sets the adapter and replaces its data, dropping earlier
                // pages.
                mListview.setAdapter(mMessageListAdapter);
                mMessageListAdapter.setData(messages);
            }
        } else {
            // An empty result shows the empty state only when no rows are displayed; otherwise the
            // current list is kept.
            if (mMessageListAdapter.getCount() == 0) {
                mLoadingLayout.showEmpty();
            } else {
                mListview.setFooterHintText(getString(R.string.lib_load_status_hint));
            }
            // Undoes the increment from initParamter so the next load-more asks for the same page
            // again.
            if (isLoadMore && page > 1) {
                page--;
            }
        }

    }

    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }

    @Override
    public void onFailedRefreshUI(String message) {
        // Only a load-more request moves page past 1, so a failed one is rolled back here.
        if (page > 1) {
            page--;
        }
        // Page rollback above happens even when the fragment is inactive; UI updates below do not.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            if (mListview != null) {
                mListview.stopRefresh();
                mListview.stopLoadMore();
            }
            // On failure the empty state replaces the list only when it has no rows.
            if (mLoadingLayout != null && (mMessageListAdapter == null || mMessageListAdapter.getCount() == 0)) {
                mLoadingLayout.showEmpty();
            }
        }
    }


    @Override
    public void onRefresh() {
        initParamter(false);
    }

    @Override
    public void onLoadMore() {
        initParamter(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, with category and subtype sent as strings.
        CpPage subL = new CpPage("page_weixiangke_message_list");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", String.valueOf(messageCategory));
        jsonObject.addProperty("bizType", String.valueOf(messageSubType));
        CpPage.property(subL, jsonObject.toString());
        CpPage.enter(subL);

    }
}
