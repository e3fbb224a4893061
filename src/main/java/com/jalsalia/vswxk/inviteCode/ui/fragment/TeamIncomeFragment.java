/*
 * Shows team income as a header, holding the member count and level-one and level-two income for
 * this month and last month, above a member list loaded page by page. requestLoadData chooses
 * between a full reload (mLoadMore false: counters reset and members cleared) and the next page
 * (mLoadMore true). Both paths go through getTeamIncome to the shared callback. The callback
 * replaces or extends mTeamIncomeEntity, redraws the header and the list, moves mCurrentPage on,
 * and keeps pull-up enabled only while fewer members are held than the server total. mLoadMore
 * must be set before each requestLoadData call, because the callbacks read it to choose which
 * refresh header to close and how to report a failure.
 */
package com.jalsalia.vswxk.inviteCode.ui.fragment;

import res.Layouts;
import app.res2.StringRes;
import res.ViewIds;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshListView;
import com.jalsalia.vswxk.inviteCode.model.entity.InviteTeamIncomeL1Entity;
import com.jalsalia.vswxk.inviteCode.model.entity.InviteTeamIncomeL2Entity;
import com.jalsalia.vswxk.inviteCode.ui.adapter.TeamIncomeAdapter;
import com.jalsalia.vswxk.main.controller.MainController;

import java.util.List;

import app.res3.SessionUtils;

import remote.InviteApiService;

public class TeamIncomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created once in initHeaderView and bound to the header view inflated in initPTRListView; it
     * stays null until initView has run.
     */
    private TeamIncomeHeaderHolder mIncomeViewHolder;

    /**
     * Caches the header TextViews. bindViews must run before bindData, or the fields bindData
     * writes to are still null.
     */
    public class TeamIncomeHeaderHolder {
        public TextView totalView;
        public TextView levelOneThisMonthView;
        public TextView levelOneLastMonthView;
        public TextView levelTwoThisMonthView;
        public TextView levelTwoLastMonthView;

        public TextView helpView;
        public TextView bulletinView;

        public void bindViews(View headView) {
            if (headView == null) {
                return;
            }
            totalView = (TextView) headView.findViewById(ViewIds.invite_team_income_total);
            levelOneThisMonthView = (TextView) headView.findViewById(ViewIds.invite_team_income_level_one_this_month);
            levelOneLastMonthView = (TextView) headView.findViewById(ViewIds.invite_team_income_level_one_last_month);
            levelTwoThisMonthView = (TextView) headView.findViewById(ViewIds.invite_team_income_level_two_this_month);
            levelTwoLastMonthView = (TextView) headView.findViewById(ViewIds.invite_team_income_level_two_last_month);

            helpView = (TextView) headView.findViewById(ViewIds.txt_help);
            bulletinView = (TextView) headView.findViewById(ViewIds.txt_bulletin);
            // 设置下划线
            helpView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            helpView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            helpView.getPaint().setAntiAlias(true);
            // Taps on both header links go to the fragment's onClick, which tells them apart by
            // view id.
            helpView.setOnClickListener(TeamIncomeFragment.this);
            bulletinView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            bulletinView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            bulletinView.getPaint().setAntiAlias(true);
            bulletinView.setOnClickListener(TeamIncomeFragment.this);
        }

        public void bindData(InviteTeamIncomeL1Entity teamIncomeEntity) {
            // A null entity leaves the previous header text in place.
            if (teamIncomeEntity == null) {
                return;
            }
            // The total is a member count, formatted through the people string rather than as
            // money.
            totalView.setText(formatNumString(teamIncomeEntity.total));
            levelOneThisMonthView.setText(formatIncomeString(teamIncomeEntity.levle1IncomeThisM));
            levelOneLastMonthView.setText(formatIncomeString(teamIncomeEntity.levle1IncomeLastM));
            levelTwoThisMonthView.setText(formatIncomeString(teamIncomeEntity.levle2IncomeThisM));
            levelTwoLastMonthView.setText(formatIncomeString(teamIncomeEntity.levle2IncomeLastM));
        }
    }

    private CharSequence formatIncomeString(double drawble) {
        // NaN shows as empty text instead of being formatted.
        if (Double.isNaN(drawble)) {
            return "";
        }
        String money = String.format(getString(StringRes.money), drawble);
        int length = money.length();
        SpannableString spannableString = new SpannableString(money);
        RelativeSizeSpan resSmall = new RelativeSizeSpan(0.7f);
        RelativeSizeSpan resNormal = new RelativeSizeSpan(1f);
        // The spans assume the formatted text has at least four characters. Example: for a
        // formatted string of length 6, index 0 is drawn at 0.7 size, indices 1 to 2 at normal
        // size, and indices 3 to 5 at 0.7 size.
        spannableString.setSpan(resSmall, 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(resNormal, 1, length - 3, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(resSmall, length - 3, length, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private String formatNumString(int num) {
        // Fills the people string's format placeholder with the member count.
        String people = getString(StringRes.people);
        if (Double.isNaN(num)) {
            return String.format(people, 0);
        }
        return String.format(people, num);
    }

    private LoadFailView mLoadFailView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TeamIncomeAdapter mAdapter;

    private InviteTeamIncomeL1Entity mTeamIncomeEntity;

    /**
     * Set to true for a pull-up page request and false for a full reload, always before
     * requestLoadData; the callback and onFailLoadData both branch on it.
     */
    private boolean mLoadMore = false;
    /**
     * Total member count from the last successful response; canLoadMore compares the held member
     * count against it.
     */
    private int mTotal;
    /**
     * The next page to request. It starts at 1, resetData sets it back to 1, and it goes up by one
     * after each successful response.
     */
    private int mCurrentPage = 1;
    long lastRefreshTime = 0;

    @Override
    protected int provideLayoutResId() {
        return Layouts.f_team_income;
    }

    @Override
    protected void initView(View view) {
        initLoadFailView(view);
        initPTRListView(view);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        requestLoadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.txt_help) {
            showIncomeHelpDialog();
        } else if (id == ViewIds.txt_bulletin) {
            // Opens the bulletin screen with the bulletin URL resource and the value 4, passed on
            // unchanged.
            MainController.startGroupBulletinActivity(fragmentActivity, StringRes.url_group_bulletin, 4);
        }
    }

    private void showIncomeHelpDialog() {
        String mContent = fragmentActivity.getString(StringRes.content_tips_team_income);
        String title = fragmentActivity.getString(StringRes.title_tips_team_income);
        // Title and text come from string resources, and the callback dismisses the dialog
        // whichever button is pressed.
        DialogViewer dialogViewer = new DialogViewer(fragmentActivity, null, 0,title, mContent, true, new DialogStateCallback(){
            @Override
            public void onDialogClick(Dialog dialog, boolean confirm, boolean cancel) {
                dialog.dismiss();
            }
        });
        // Aligns the multi-line help text to the left.
        dialogViewer.setMessageGravity(Gravity.LEFT);
        dialogViewer.show();
    }

    private void initLoadFailView(View view) {
        mLoadFailView = (LoadFailView) view.findViewById(ViewIds.loadFailView);
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A retry from the fail view is always a full reload from page 1.
                mLoadMore = false;
                requestLoadData();
            }
        });
    }

    private void initHeaderView(View headView) {
        if (headView == null) {
            return;
        }

        // The holder is created and bound only once, so later calls keep the first header's views.
        if (mIncomeViewHolder == null) {
            mIncomeViewHolder = new TeamIncomeHeaderHolder();
            mIncomeViewHolder.bindViews(headView);
        }
    }

    private void initPTRListView(View view) {
        View headView = LayoutInflater.from(fragmentActivity).inflate(Layouts.f_team_income_head, null);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(ViewIds.pull_to_refresh_team_income);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setPullRefreshEnabled(true);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        mListView.addHeaderView(headView);
        mAdapter = new TeamIncomeAdapter(fragmentActivity);
        mListView.setAdapter(mAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadMore = false;
                // Pull-down goes through the five-second check in refresh, while pull-up at 502
                // loads the next page directly.
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mLoadMore = true;
                requestLoadData();
            }
        });

        initHeaderView(headView);
    }

    public void refresh() {
        long time = System.currentTimeMillis();
        // Same window as the invite income list: a pull within 5,000 ms of the last accepted one
        // only closes the header.
        if (time - lastRefreshTime <= 5 * 1000) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }
        requestLoadData();
        lastRefreshTime = time;
    }

    private void requestLoadData() {
        if (!SessionUtils.isRemembered()) {
            mPullToRefreshListView.onPullDownRefreshComplete();
            return;
        }

        if (!mLoadMore) {
            // A full reload resets the counters and empties the held members before sending the
            // request for page 1.
            resetData();
        }

        getTeamIncome();
    }

    public void resetData() {
        mTotal = 0;
        mCurrentPage = 1;
        if (mTeamIncomeEntity != null && mTeamIncomeEntity.members != null) {
            // The member list is cleared in place and the adapter is notified; mTeamIncomeEntity
            // itself stays until the response replaces it.
            mTeamIncomeEntity.members.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void refreshUiByData() {
        if (mTeamIncomeEntity == null) {
            return;
        }
        if (mIncomeViewHolder != null) {
            mIncomeViewHolder.bindData(mTeamIncomeEntity);
        }

        // The header is updated even when there is no member list to give the adapter.
        if (mTeamIncomeEntity.members == null || mAdapter == null) {
            return;
        }

        mAdapter.setData(mTeamIncomeEntity.members);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles the inner ListView and its pull-to-refresh wrapper together.
     */
    private void showListView(boolean listShow) {
        if(listShow) {
            mListView.setVisibility(View.VISIBLE);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
            mPullToRefreshListView.setVisibility(View.GONE);
        }
    }

    private void showNetErrorView(boolean listShow) {
        // True shows the network-failure view and hides the list; false does the reverse.
        showListView(!listShow);
        if (listShow) {
            mLoadFailView.showNetFailView();
            mLoadFailView.setVisibility(View.VISIBLE);
        } else {
            mLoadFailView.setVisibility(View.GONE);
        }
    }

    private void showEmptyView(boolean listShow) {
        // Same pattern as showNetErrorView, but shows the empty view.
        showListView(!listShow);
        if (listShow) {
            mLoadFailView.showEmptyView();
            mLoadFailView.setVisibility(View.VISIBLE);
        } else {
            mLoadFailView.setVisibility(View.GONE);
        }
    }

    // 获取团队收益
    private void getTeamIncome() {

        ProgressDialogHelper.showDialog(fragmentActivity);
        // Requests the page in mCurrentPage; every page's response arrives at the shared callback
        // below.
        InviteApiService.getInstance().requestTeamIncome(mCurrentPage, callback);
    }

    /**
     * One callback instance is reused for every page, and it reads the fragment's state when the
     * response arrives, not when the request was sent.
     */
    public ApiCallback callback = new ApiCallback() {

        @Override
        public void onFailed(Object apiResult, int type, String message) {
            // A failed page of load more keeps the shown data. A failed full load switches the view.
            onFailLoadData();
        }

        @Override
        public void onNetWorkError(VipAPIStatus vipAPIStatus) {
            onFailLoadData();
        }

        @Override
        public void onSuccess(Object apiResult, int type, String message, String method) {
            ProgressDialogHelper.dismissDialog();
            // Only a type of 1 counts as success; any other type shows a service-error toast and
            // then takes the failure path.
            if (type == 1) {
                if (apiResult == null) {
                    onFailLoadData();
                    return;
                }

                showListView(true);
                InviteTeamIncomeL1Entity mGroupMembers = (InviteTeamIncomeL1Entity) apiResult;
                // The load-more path assumes mTeamIncomeEntity is already set, which holds because
                // pull-up is enabled only after a successful load. The new page's fields are
                // copied onto the held entity before its members are appended.
                if (mLoadMore) {
                    mTeamIncomeEntity.copyOf(mGroupMembers);
                    mTeamIncomeEntity.members.addAll(mGroupMembers.members);
                    mPullToRefreshListView.onPullUpRefreshComplete();
                } else {
                    mTeamIncomeEntity = mGroupMembers;
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    // Hides a fail view left over from an earlier failed full load.
                    showNetErrorView(false);
                }
                refreshUiByData();

                // Example: with a total of 45 and 40 members held after two pages, canLoadMore is
                // true and mCurrentPage becomes 3. Once all 45 are held, pull-up is turned off.
                mTotal = mTeamIncomeEntity.total;
                mCurrentPage++;
                boolean canLoadMore = canLoadMore();
                mPullToRefreshListView.setPullLoadEnabled(canLoadMore);
                mPullToRefreshListView.setHasMoreData(canLoadMore);
            } else {
                ToastUtils.showLongToastResId(StringRes.service_error);
                onFailLoadData();
            }
        }
    };

    private boolean canLoadMore() {
        List<InviteTeamIncomeL2Entity> members = mTeamIncomeEntity.members;
        // A null member list counts as zero, so pull-up stays enabled while the total is above
        // zero.
        int count = members != null ? members.size() : 0;
        return  count < mTotal;
    }

    private void onFailLoadData() {
        // mCurrentPage is left unchanged on failure, so the next pull-up asks for the same page
        // again.
        ProgressDialogHelper.dismissDialog();
        if (mLoadMore) {
            ToastUtils.showLongToastResId(StringRes.service_error);
            mPullToRefreshListView.onPullUpRefreshComplete();
        } else {
            mPullToRefreshListView.onPullDownRefreshComplete();
            showNetErrorView(true);
        }
    }
}
