/*
 * Builds the invite-earnings page: a banner, realised and estimated income, the invited-user
 * count, and a list of income details inside a pull-to-refresh scroll view. On start, initData
 * requests the income summary and the invite code. Every summary callback that gets past the
 * active-fragment check ends in updateCountAndRequesList, which redraws both count labels from the
 * shared inviteCount field and then fetches the detail list. The list is drawn through
 * refreshUiByList and setHeight. A scroll listener shows or hides a sticky top bar. The invite
 * code, once loaded, is kept for the share button.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import resources.DrawableRes;
import resources.LayoutRes;
import app.res2.ResourceIds;
import app.res2.StringRes;
import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.res3.SessionUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.ObservableScrollView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshBase;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshObservableScrollView;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.UserInfoController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeDetailEntity;
import com.jalsalia.vswxk.main.model.entity.InviteIncomeSummaryEntity;
import com.jalsalia.vswxk.main.ui.fragment.BasePagerFragment;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.ui.adapt.ProfitListAdapter;
import com.jalsalia.vswxk.store.model.entity.InviteCodeEntity;

import income.OtherIncomeNavigator;

import java.lang.reflect.Field;
import java.util.List;

public class InviteFragment extends BasePagerFragment implements View.OnClickListener {
    private TextView inviteProfit;
    private TextView profitRule;
    private TextView noActivateMoney, hasActivateMoney;
    private ListView listView;
    private ProfitListAdapter adapter;
    private int inviteCount = 0;
    private TextView mEmptyTipTxt;
    private ImageView mImage_inviteimage, mImageview_tip;
    private PullToRefreshObservableScrollView mPullScrollView;
    private View mContainerView;
    private VipImageView inviteTitleBg;
    private TitleBarView mTitleBarView;
    private LinearLayout mListContainer;
    private LinearLayout status_bar;
    private TextView inviteCountTv;
    //下拉粘性头部
    private RelativeLayout mStatusView;
    private LinearLayout top_statusbar;
    private TextView profit_title_invotecount;

    private int statusBarHeight = 0;

    private RelativeLayout mStatusViewTop;

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // The height is cached in statusBarHeight, where 0 means not yet read. If the reflective
        // lookup fails, the value stays 0, so every later call tries again.
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal dimen class by reflection; the status_bar_height
                // field holds a resource id, not a pixel size.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(obj);
                // getDimensionPixelSize turns the resource id into pixels for the current screen
                // density.
                statusBarHeight = getResources().getDimensionPixelSize(x);

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragmentInvite;
    }

    @Override
    protected void initView(View contentView) {
        mPullScrollView = (PullToRefreshObservableScrollView) contentView.findViewById(ResourceIds.pullScrollView);
        inviteTitleBg = (VipImageView) contentView.findViewById(ResourceIds.inviteTitleBg);
        mImage_inviteimage = (ImageView) contentView.findViewById(ResourceIds.inviteImage);
        // Sizes the invite button from the screen width: a 1080 px wide screen gives 720 px wide
        // and 216 px high (30% of the width). The cast that follows assumes the parent is a
        // FrameLayout and throws ClassCastException otherwise.
        int width = ((int) (ScreenUtils.getScreenWidth() / 1.5));
        int height = (int) (width * 0.30);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImage_inviteimage.getLayoutParams();
        params.width = width;
        params.height = height;
        mImage_inviteimage.setLayoutParams(params);
        mImage_inviteimage.setOnClickListener(this);
        mImageview_tip = (ImageView) contentView.findViewById(ResourceIds.tipImage);
        mImageview_tip.setOnClickListener(this);
        // The banner uses the bundled drawable when there is no server config or when
        // AndroidUtils.containsUrl rejects the configured value. Otherwise loadImageListener loads
        // the URL and also resizes the invite button.
        if (MainManager.getServerConfig() != null) {
            String newVerInviteBannerUrl = MainManager.getServerConfig().newVerInviteBannerUrl;
            if (!AndroidUtils.containsUrl(newVerInviteBannerUrl)) {
                FrescoHelper.resourceRequest(fragmentActivity, DrawableRes.inviteTitleBg).into(inviteTitleBg);
            } else {
                loadImageListener(inviteTitleBg, newVerInviteBannerUrl);
            }
        } else {

            FrescoHelper.resourceRequest(fragmentActivity, DrawableRes.inviteTitleBg).into(inviteTitleBg);
        }
        initTitleBar();

        inviteProfit = (TextView) contentView.findViewById(ResourceIds.inviteProfit);
        profitRule = (TextView) contentView.findViewById(ResourceIds.profitRule);
        inviteProfit.setOnClickListener(this);
        profitRule.setOnClickListener(this);
        noActivateMoney = (TextView) contentView.findViewById(ResourceIds.noActivateMoney);
        hasActivateMoney = (TextView) contentView.findViewById(ResourceIds.hasActivateMoney);
        profit_title_invotecount = (TextView) contentView.findViewById(ResourceIds.inviteCountTitle);
        mContainerView = contentView.findViewById(ResourceIds.containerView);
        top_statusbar = (LinearLayout) contentView.findViewById(ResourceIds.topStatusbar);
        initListView(contentView);
        // Must run after initListView, because the scroll listener reads status_bar and
        // top_statusbar, which are looked up before this call.
        initScrollView();

        mStatusViewTop = (RelativeLayout) contentView.findViewById(ResourceIds.statusViewTop);
        mStatusViewTop.setOnClickListener(this);
        // Called here only to fill statusBarHeight, since the scroll listener reads the field
        // directly and would otherwise compare against 50dp alone.
        getStatusBarHeight();
    }

    protected void initListView(View contentView) {
        // Looked up in mRootView rather than contentView; its position on screen decides when the
        // sticky top bar appears.
        status_bar = (LinearLayout) mRootView.findViewById(ResourceIds.statusBar);
        inviteCountTv = (TextView) contentView.findViewById(ResourceIds.inviteCountTv);
        mStatusView = (RelativeLayout) contentView.findViewById(ResourceIds.statusView);
        mStatusView.setOnClickListener(this);
        mEmptyTipTxt = (TextView) contentView.findViewById(ResourceIds.emptyTip);
        mListContainer = (LinearLayout) contentView.findViewById(ResourceIds.listContainer);
        listView = (ListView) contentView.findViewById(ResourceIds.listView);
        // Returning true consumes every touch, so the ListView neither scrolls nor handles item
        // taps itself; all scrolling goes to the outer scroll view.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adapter = new ProfitListAdapter(getActivity());
        listView.setAdapter(adapter);
    }


    /**
     * 下拉滑动控制
     */
    public void initScrollView() {
        // 默认打开下拉刷新
        mPullScrollView.setPullRefreshEnabled(true);
        ObservableScrollView scrollView = mPullScrollView.getRefreshableView();
        if (scrollView != null) {
            // fillViewport stretches short content to the scroll view's full height, so pull-down
            // still works when the list is empty.
            scrollView.setFillViewport(true);
            // The container must be removed from the pull wrapper before it is added to the inner
            // scroll view, because a view that still has a parent cannot be added. After the move,
            // its scrolling fires the listener below.
            mPullScrollView.removeView(mContainerView);
            scrollView.addView(mContainerView);
            scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    if (status_bar != null) {
                        int[] location = new int[2];
                        status_bar.getLocationOnScreen(location);
                        int y1 = location[1];
                        // Threshold is statusBarHeight plus 50dp. With a 72 px status bar and
                        // density 3 it is 72 + 150 = 222 px, so the top bar shows once
                        // status_bar's top reaches y ≤ 222. The visibility checks skip redundant
                        // setVisibility calls.
                        if (y1 <= statusBarHeight + ScreenUtils.dpToPx(50.0F)) {
                            if (top_statusbar.getVisibility() == View.GONE || top_statusbar.getVisibility() == View.INVISIBLE) {
                                top_statusbar.setVisibility(View.VISIBLE);
                            }
                        } else if (y1 > statusBarHeight + ScreenUtils.dpToPx(50.0F) && top_statusbar.getVisibility() == View.VISIBLE) {
                            top_statusbar.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
        // 下拉刷新监听
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                //当数据更新时，需要刷新listview的数据
                if (listView != null && adapter != null) {
                    // Resetting the same adapter makes the ListView rebuild its rows before the
                    // new data arrives.
                    listView.setAdapter(adapter);
                }
                // Always passes false here, so the pull-down path does not call refreshComplete.
                requestData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }

        });
    }


    //加载邀请的图片内容
    private void loadImageListener(VipImageView view, String inviteurl) {


        // The image loads into the banner view, but the listener resizes mImage_inviteimage,
        // overriding the size set in initView. Width becomes half the screen. Height is one third
        // of the banner bitmap's height, so a 600 px banner gives 200 px. Heights of 20 px or less
        // fall back to 200dp.
        FrescoHelper.urlRequest(inviteurl).newBuilder().setListener(new ImageSuccessListener() {
            @Override
            public void onSuccess(ImageLoadListener.ImageResult result) {
                if (result != null && mImage_inviteimage != null) {
                    int heightBif = result.getHeight();
                    VSLog.debug("height:" + heightBif);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImage_inviteimage.getLayoutParams();
                    params.width = ScreenUtils.getScreenWidth() / 2;
                    if(heightBif>20){
                        params.height = heightBif/3;

                    }else{
                        params.height =  ScreenUtils.dpToPx(200.0F);
                }
                    mImage_inviteimage.setLayoutParams(params);
                }
            }

            @Override
            public void onFailure() {

            }
        }).build().into(view);
    }


    public void updateCountView() {
        if (inviteCountTv != null) {
            // Formats the count string resource with the current inviteCount, which stays 0 until
            // a summary with data arrives.
            inviteCountTv.setText(getResources().getString(StringRes.inviteCountFormat, String.valueOf(inviteCount)));
        }
    }


    private void refreshComplete() {
        refreshChildData();
    }


    private void refreshChildData() {
        // fragmentList and viewPager come from BasePagerFragment; only the page currently shown is
        // refreshed.
        fragmentList.get(viewPager.getCurrentItem()).refreshData();
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The summary and invite-code requests start independently; the detail list is requested
        // only once a summary callback arrives.
        requestData(false);
        getInviteCode();
    }


    @Override
    protected void initListener() {
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) mRootView.findViewById(ResourceIds.titleBar);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.finish();
            }
        });
        mTitleBarView.setTitle(getString(StringRes.inviteTitle));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dispatches on the clicked view id. Both status views open the same status dialog, and
        // the question-mark image opens the rule dialog.
        if (id == ResourceIds.inviteProfit) {
            MainController.startOldInviteCodeActivity(fragmentActivity);
        } else if (id == ResourceIds.profitRule) {
            //rule
            new MainController.CordovaH5ActivityBuilder(fragmentActivity, "http://h5.example/rules").setTitle(getString(StringRes.rulesTitle)).startActivity();
        } else if (id == ResourceIds.inviteImage) {
            //邀请码分享
            startInviteCodeShare();
        } else if (id == ResourceIds.tipImage) {
            //显示点击问号，弹出对话框
            if (fragmentActivity != null) {
                // Html.fromHtml lets the rule message resource carry markup that the dialog
                // renders as styled text.
                showNewSimpleDialogShow(fragmentActivity.getString(StringRes.ruleTitle), Html.fromHtml(fragmentActivity.getString(StringRes.ruleMessage)));
            }
        } else if (id == ResourceIds.statusViewTop || id == ResourceIds.statusView) {
            if (fragmentActivity != null) {
                showNewSimpleDialogShow(fragmentActivity.getString(StringRes.statusTitle), Html.fromHtml(fragmentActivity.getString(StringRes.statusMessage)));

            }
        }


    }


    public void requestList() {
        // A non-null success result is cast to a List, and a different type would throw
        // ClassCastException. Failure changes nothing on screen, so the previous list stays.
        OtherIncomeNavigator.getInstance().requestIncomeDetails(null, null, new BaseApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (obj != null) {
                    refreshUiByList((List<InviteIncomeDetailEntity>) obj);
                }
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
            }
        });
    }

    private void refreshUiByList(List<InviteIncomeDetailEntity> list) {
        // Callbacks can arrive after the fragment is detached; without this check the view updates
        // below would touch a dead screen.
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        // A null or empty list shows the empty tip and hides the list container. Otherwise setData
        // must come before setHeight so the height is measured from the new rows.
        if (list == null || list.size() <= 0) {
            mEmptyTipTxt.setVisibility(View.VISIBLE);
            mListContainer.setVisibility(View.GONE);
        } else {
            mEmptyTipTxt.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
            adapter.setData(list);
            setHeight();
        }
    }

    /**
     * isRefresh only decides whether refreshComplete reloads the current pager page. onNoResult
     * ends in updateCountAndRequesList without calling onPullDownRefreshComplete, unlike the other
     * three callbacks.
     */
    private void requestData(final boolean isRefresh) {
        OtherIncomeNavigator.getInstance().requestIncomeSummary(null, null, new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
                if (!FragmentUtils.isActive(InviteFragment.this, fragmentActivity)) {
                    return;
                }
                mPullScrollView.onPullDownRefreshComplete();
                if (isRefresh) {
                    refreshComplete();
                }
                // Passing null keeps the previous amounts and inviteCount but still redraws the
                // count labels and reloads the list.
                refreshUiByData(null);
            }

            @Override
            public void onNoResult() {
                super.onNoResult();
                if (!FragmentUtils.isActive(InviteFragment.this, fragmentActivity)) {
                    return;
                }
                if (isRefresh) {
                    refreshComplete();
                }
                updateCountAndRequesList();
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                super.onNetWorkError(error);
                if (!FragmentUtils.isActive(InviteFragment.this, fragmentActivity)) {
                    return;
                }
                mPullScrollView.onPullDownRefreshComplete();
                if (isRefresh) {
                    refreshComplete();
                }
                updateCountAndRequesList();
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                if (!FragmentUtils.isActive(InviteFragment.this, fragmentActivity)) {
                    return;
                }
                mPullScrollView.onPullDownRefreshComplete();
                if (isRefresh) {
                    refreshComplete();
                }
                // A missing or wrongly typed result is treated like no result: the counts are
                // redrawn from the old inviteCount and the list is still requested.
                if (obj == null || !(obj instanceof InviteIncomeSummaryEntity)) {
                    updateCountAndRequesList();
                } else {
                    refreshUiByData((InviteIncomeSummaryEntity) obj);
                }
            }
        });
    }

    /**
     * Writes the same formatted count into both the header label and the list label. It then
     * fetches the detail list, so every summary response is followed by a list reload.
     */
    private void updateCountAndRequesList() {
        if (profit_title_invotecount != null) {
            profit_title_invotecount.setText(getResources().getString(StringRes.inviteCountFormat, String.valueOf(inviteCount)));
        }
        updateCountView();
        requestList();
    }

    private void refreshUiByData(InviteIncomeSummaryEntity entity) {
        if (entity != null) {
            if (hasActivateMoney != null) {
                // An empty income string shows as an empty label rather than the money prefix
                // alone. The same rule applies to the estimated amount below.
                String amount = !TextUtils.isEmpty(entity.realIncome) ? (getResources().getString(StringRes.moneyPrefix) + entity.realIncome) : "";
                hasActivateMoney.setText(amount);
            }

            if (noActivateMoney != null) {
                String amount = !TextUtils.isEmpty(entity.estimateIncome) ? (getResources().getString(StringRes.moneyPrefix) + entity.estimateIncome) : "";
                noActivateMoney.setText(amount);
            }
            // Updated before updateCountAndRequesList so both labels show the new count.
            inviteCount = entity.invitedUserCount;
        }
        updateCountAndRequesList();
    }


    /**
     * A ListView inside a scroll view would show only a fraction of its rows, so its height is set
     * to the sum of all row heights. Each row is built and measured with measure(0, 0), an
     * unspecified spec. Three 120 px rows at density 3 give 360 + 90 (30dp) = 450 px. The cast
     * assumes a LinearLayout parent.
     */
    public void setHeight() {
        int totalHeight = 0;
        int size = adapter.getCount();
        for (int i = 0; i < size; i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = totalHeight + ScreenUtils.dpToPx(30.0F);
        listView.setLayoutParams(params);
    }

    /**
     * 显示dialog
     */
    public void showNewSimpleDialogShow(String title, Spanned htmlMsg) {
        // Guards on fragmentActivity but builds the dialog from getActivity(). The click listener
        // is empty, so the dialog's own handling decides how it closes.
        if (fragmentActivity != null) {
            new CustomSimpleDialog(getActivity(), title, htmlMsg, new CustomSimpleDialog.ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                }
            }).show();
        }
    }


    /**
     * 显示 dialog
     */
    private void showDescriptDialog() {
        if (fragmentActivity == null) {
            return;
        }
        String negative = fragmentActivity.getString(StringRes.confirmText);
        Spanned mgs = Html.fromHtml(fragmentActivity.getString(StringRes.ruleMessage));
        // Builds a dialog with the rule title and message and the confirm text as its one button.
        // Any click dismisses it, and the message is left-aligned.
        DialogViewer dlg = new DialogViewer(fragmentActivity, fragmentActivity.getString(StringRes.ruleTitle), 0, "temp", mgs,
                negative, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isPositive, boolean check) {
                dialog.dismiss();
            }
        });
        dlg.setMessageGravity(Gravity.LEFT);
        dlg.show();
    }

    /**
     * 显示 dialog
     */
    private void showStatusDialog() {
        if (fragmentActivity == null) {
            return;
        }
        String negative = fragmentActivity.getString(StringRes.confirmText);
        Spanned mgs = Html.fromHtml(fragmentActivity.getString(StringRes.statusMessage));
        // Same dialog as showDescriptDialog, but with the status title and message.
        DialogViewer dlg = new DialogViewer(fragmentActivity, fragmentActivity.getString(StringRes.statusTitle), 0, "temp", mgs,
                negative, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isPositive, boolean check) {
                dialog.dismiss();
            }
        });
        dlg.setMessageGravity(Gravity.LEFT);
        dlg.show();
    }

    /**
     * Null until getInviteCode succeeds; startInviteCodeShare does nothing while it is null.
     */
    private InviteCodeEntity mInviteCodeEntity;

    public void getInviteCode() {
        // Returns at once unless SessionUtils reports a logged-in session, so no progress dialog
        // is shown in that case.
        if (!SessionUtils.isLoggedIn(fragmentActivity, true, true)) {
            return;
        }
        // Every callback below dismisses this progress dialog. On success the result is cast to
        // InviteCodeEntity without a type check.
        ProgressDialogHelper.showDialog(fragmentActivity);
        UserInfoController.getInstance().getInviteCode(new BaseApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                ProgressDialogHelper.dismissDialog();
                mInviteCodeEntity = (InviteCodeEntity) obj;
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                ProgressDialogHelper.dismissDialog();
                showError(error.getMessage());
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                ProgressDialogHelper.dismissDialog();
                showError(error.getMessage());
            }
        });
    }

    private void showError(String message) {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        // Dismisses the progress dialog a second time for callers that did not; the toast shows
        // the error's message.
        ProgressDialogHelper.dismissDialog();
        ToastUtils.showLongToast(message);
    }

    private void startInviteCodeShare() {
        if (mInviteCodeEntity == null) {
            return;
        }

        // The share event is logged before the share screen opens, and only when an invite code is
        // present.
        EventTracker.logActivity("active_weixiangke_share_invitcode");
        // Copies the share fields from the loaded invite code into a new BaseSpreadEntity; the
        // share URL is passed to startShare separately.
        BaseSpreadEntity entity = new BaseSpreadEntity();
        entity.description = mInviteCodeEntity.description;
        entity.schemeCode = mInviteCodeEntity.schemeCode;
        entity.shareTitle = mInviteCodeEntity.shareTitle;
        entity.shareImgUrl = mInviteCodeEntity.shareImgUrl;
        entity.shareType = 2;
        MainController.startShare(fragmentActivity, entity, mInviteCodeEntity.shareUrl, 0x0ff);
    }
}
