/*
 * Shows the invite team page: a banner, an invite image that starts sharing, the invited-user
 * count and the list of invitee income details. initData shows a progress dialog, calls
 * requestData for the income summary, and calls getInviteCode. While the fragment is still active,
 * each summary response ends in updateCountAndRequesList, which writes inviteCount into the title
 * and then calls requestList. requestList's results reach refreshUiByList, which refills
 * inviteEntities and dismisses the dialog. getInviteCode stores mInviteCodeEntity, which
 * startInviteCodeShare needs before it will share anything. Pulling down repeats the
 * summary-then-list sequence.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import app.image.FrescoHelper;
import app.image.ImageLoadListener;
import app.image.ImageSuccessListener;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.res3.SessionUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.widget.MyListView;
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
import com.jalsalia.vswxk.promotion.ui.adapt.InvitedListAdapter;
import com.jalsalia.vswxk.store.model.entity.InviteCodeEntity;

import income.OtherIncomeNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the invite image, tip image, profit text and rule text that
 * initView registers, and routes them by view id in onClick.
 */
public class InviteTeamFragment extends BasePagerFragment implements View.OnClickListener {
    private InvitedListAdapter mAdapter;

    private ImageView mImage_inviteimage, mImageview_tip;
    private View mContainerView, mEmptyView;
    private VipImageView inviteTitleBg;
    private MyListView invitedlistView;
    private PullToRefreshObservableScrollView mPullScrollView;
    private TextView inviteProfit, profitRule, profit_title_invotecount;
    private Button mEmptyBtn;
    private TextView mEmptyTipTxt;
    private TitleBarView mTitleBarView;
    // 邀请人数
    private int inviteCount = 0;
    /**
     * Filled asynchronously by getInviteCode. While it is null, startInviteCodeShare returns
     * without sharing, so early taps do nothing.
     */
    private InviteCodeEntity mInviteCodeEntity;
    /**
     * The adapter is built on this list instance. refreshUiByList clears and refills this same
     * list rather than replacing it, then notifies the adapter.
     */
    private List<InviteIncomeDetailEntity> inviteEntities = new ArrayList<>();

    /**
     * Gives the empty-state button the same share flow as the invite image. OnMultiClickListener
     * delivers its clicks through onMultiClick.
     */
    private void initEmptyTextView() {
        mEmptyBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startInviteCodeShare();
            }
        });
    }

    private void initInvitedListView() {
        // Returning true consumes every touch on the list, so the list neither scrolls nor reacts
        // to row taps itself. Scrolling is left to the enclosing pull-to-refresh scroll view.
        invitedlistView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;

            }
        });
        // Must run before any response reaches refreshUiByList, which calls notifyDataSetChanged
        // on mAdapter.
        mAdapter = new InvitedListAdapter(fragmentActivity,inviteEntities);
        invitedlistView.setAdapter(mAdapter);
    }

    /**
     * The left button finishes the whole host activity rather than popping this fragment.
     */
    private void initTitleBar() { // 初始化标题栏
        mTitleBarView = (TitleBarView) mRootView.findViewById(ResourceIds2.title_bar);
        mTitleBarView.setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragmentActivity.finish();
            }
        });
        mTitleBarView.setTitle(getString(StringRes.invite_team_title));
    }

    /**
     * Loads url into the given view with Fresco, then resizes mImage_inviteimage from the loaded
     * height. Width becomes half the screen; height becomes a third of the image height when that
     * height is over 20, else 200dp. Example: on a 1080px screen a 600px image gives 540 x 200,
     * and a 15px image gives 540 x dpToPx(200).
     */
    private void loadImageListener(final VipImageView inviteImage, String url) {
        FrescoHelper.urlRequest(url)
                .builder()
                .setListener(new ImageSuccessListener() {
                    @Override
                    public void onSuccess(ImageLoadListener.ImageResult imageResult) {
                        // Skips the resize on a null result or before the invite image view is
                        // bound.
                        if (imageResult == null || mImage_inviteimage == null) {
                            return;
                        }
                        int height = imageResult.getHeight();
                        VSLog.debug("height:" + height);
                        // The cast requires the invite image's parent to be a FrameLayout.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImage_inviteimage.getLayoutParams();
                        layoutParams.width = ScreenUtils.getScreenWidth() / 2;
                        if (height > 20) {
                            layoutParams.height = height / 3;
                        } else {
                            layoutParams.height = ScreenUtils.dpToPx(200.0F);
                        }
                        mImage_inviteimage.setLayoutParams(layoutParams);
                    }

                    @Override
                    public void onFailure() {
                    }
                }).build().into(inviteImage);
    }

    /**
     * Asks the child page at the pager's current index to reload through refreshData.
     */
    private void refreshChildData() {
        fragmentList.get(viewPager.getCurrentItem()).refreshData();
    }

    private void refreshComplete() {
        refreshChildData();
    }

    /**
     * Null data, as passed from the failure path, keeps the previous inviteCount. The title then
     * shows the old value, and the list is still requested.
     */
    private void refreshUiByData(InviteIncomeSummaryEntity data) {
        if (data != null) {
            inviteCount = data.invitedUserCount;
        }
        updateCountAndRequesList();
    }

    /**
     * Non-empty data replaces the rows and hides the empty view. Null or empty data clears the
     * rows and shows the empty view, so an empty result wipes an earlier list.
     */
    private void refreshUiByList(List<InviteIncomeDetailEntity> data){
        if(data!=null && data.size()>0){
            inviteEntities.clear();
            inviteEntities.addAll(data);
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.GONE);
            // Dismisses the progress dialog only after the list lays out with its new rows. The
            // listener removes itself on its first call, so each refresh adds one listener that
            // fires once.
            invitedlistView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    if (ProgressDialogHelper.isDialogShowing()) {
                        ProgressDialogHelper.dismissDialog();
                    }
                }
            });
        }else{
            // With nothing to lay out, the dialog is dismissed at once instead of waiting for a
            // layout pass.
            if (ProgressDialogHelper.isDialogShowing()) {
                ProgressDialogHelper.dismissDialog();
            }
            inviteEntities.clear();
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the income summary and passes both null arguments straight through. Each callback
     * first checks that the fragment is still active, because responses can arrive after it has
     * gone. It then ends the pull-refresh animation and, only when refreshing is true, reloads the
     * current child page.
     */
    private void requestData(final boolean refreshing) {
        OtherIncomeNavigator.getInstance().requestIncomeSummary(null, null, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                super.onNetWorkError(vipAPIStatus);
                if (FragmentUtils.isActive(InviteTeamFragment.this, fragmentActivity)) {
                    mPullScrollView.onPullDownRefreshComplete();
                    if (refreshing) {
                        refreshComplete();
                    }
                    // On a network error the count stays as it was, but the list is still
                    // requested, so the progress dialog is still dismissed through the list path.
                    updateCountAndRequesList();
                }
            }

            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
                if (FragmentUtils.isActive(InviteTeamFragment.this, fragmentActivity)) {
                    mPullScrollView.onPullDownRefreshComplete();
                    if (refreshing) {
                        refreshComplete();
                    }
                    refreshUiByData(null);
                }
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (FragmentUtils.isActive(InviteTeamFragment.this, fragmentActivity)) {
                    mPullScrollView.onPullDownRefreshComplete();
                    if (refreshing) {
                        refreshComplete();
                    }
                    // A null result or a result of another type is handled like missing data: the
                    // old count is shown and the list is still requested.
                    if (null != result && result instanceof InviteIncomeSummaryEntity) {
                        refreshUiByData((InviteIncomeSummaryEntity) result);
                    } else {
                        updateCountAndRequesList();
                    }
                }
            }
        });
    }

    /**
     * Builds a left-aligned dialog whose message is parsed from an HTML string resource. Its
     * single confirm button just dismisses it. It returns early if there is no host activity.
     */
    private void showDescriptDialog() {
        if (fragmentActivity == null) {
            return;
        }
        String rightStr = fragmentActivity.getString(StringRes.dialog_confirm);
        final Spanned messageSpanned=Html.fromHtml(fragmentActivity.getString(StringRes.invite_description_message));
        DialogViewer dialogViewer =new DialogViewer(fragmentActivity,fragmentActivity.getString(StringRes.invite_description_title),
                0,"temp",messageSpanned, rightStr, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean fromUser, boolean isRight) {
                dialog.dismiss();
            }
        });
        dialogViewer.setMessageGravity(Gravity.LEFT);
        dialogViewer.show();
    }

    /**
     * Same shape as showDescriptDialog, but with the status title and message strings.
     */
    private void showStatusDialog() {
        if (fragmentActivity == null) {
            return;
        }
        String rightStr = fragmentActivity.getString(StringRes.dialog_confirm);
        final Spanned messageSpanned=Html.fromHtml(fragmentActivity.getString(StringRes.invite_status_message));
        DialogViewer dialogViewer =new DialogViewer(fragmentActivity,fragmentActivity.getString(StringRes.invite_status_title),
                0,"temp",messageSpanned, rightStr, false, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean fromUser, boolean isRight) {
                dialog.dismiss();
            }
        });
        dialogViewer.setMessageGravity(Gravity.LEFT);
        dialogViewer.show();
    }
    /**
     * Returns silently until getInviteCode has succeeded. After that it logs a tracking event and
     * copies the share text, scheme code and image URL into a BaseSpreadEntity. It passes that
     * entity, the share URL and the fixed type values to MainController.startShare.
     */
    private void startInviteCodeShare() {
        if (null == mInviteCodeEntity) {
            return;
        }

        EventTracker.logActivity("active_weixiangke_share_invitcode");

        BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
        baseSpreadEntity.description = mInviteCodeEntity.description;
        baseSpreadEntity.schemeCode = mInviteCodeEntity.schemeCode;
        baseSpreadEntity.shareTitle = mInviteCodeEntity.shareTitle;
        baseSpreadEntity.shareImgUrl = mInviteCodeEntity.shareImgUrl;
        baseSpreadEntity.shareType = 2;
        MainController.startShare(fragmentActivity, baseSpreadEntity, mInviteCodeEntity.shareUrl, 255);
    }

    /**
     * Pairs the count update with a list request, so each summary outcome is followed by a list
     * refresh, which is where the progress dialog gets dismissed.
     */
    private void updateCountAndRequesList() {
        updateInvitedCount(inviteCount); // 总的邀请到手数
        requestList();
    }

    /**
     * The null check covers calls made before initView has bound the title. The count goes into
     * the format string as text, for example 5 becomes "5".
     */
    private void updateInvitedCount(int inviteCount) {
        if (null != profit_title_invotecount) {
            profit_title_invotecount.setText(getResources().getString(StringRes.invited_count_format, String.valueOf(inviteCount)));
        }
    }

    /**
     * Returns early unless SessionUtils reports a logged-in user. Errors only show a toast with
     * the status message, which leaves mInviteCodeEntity unchanged.
     */
    public void getInviteCode() {
        if (!SessionUtils.isLoggedIn(fragmentActivity, true, true)) {
            return;
        }
        UserInfoController.getInstance().getInviteCode(new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
            }

            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                ToastUtils.showLongToast(vipAPIStatus.getMessage());
            }

            @Override
            public void onSuccess(Object result) {
                // Treats the result as an InviteCodeEntity. A null result leaves the field null,
                // so sharing stays a no-op.
                mInviteCodeEntity = (InviteCodeEntity) result;
            }
        });
    }

    /**
     * The progress dialog shown here is dismissed later by the list path, either in
     * refreshUiByList or in requestList's error callbacks.
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        ProgressDialogHelper.showDialog(fragmentActivity);
        requestData(false);
        getInviteCode();
    }

    @Override
    protected void initListener() {
    }

    /**
     * Enables pull-down refresh and moves the page content into the inner refreshable scroll view.
     * fillViewport stretches short content to the viewport height. Pull-up only writes a debug
     * log.
     */
    public void initScrollView() {
        mPullScrollView.setPullRefreshEnabled(true);
        final ObservableScrollView refreshableView = mPullScrollView.getRefreshableView();
        if (refreshableView != null) {
            refreshableView.setFillViewport(true);
            refreshableView.setVerticalScrollBarEnabled(false);
            // An Android view can have only one parent, and addView throws IllegalStateException
            // otherwise, so mContainerView is detached first.
            mPullScrollView.removeView(mContainerView);
            refreshableView.addView(mContainerView);
        }
        mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Passes false, so a pull-down reloads the summary and the list but not the
                // current child page.
                requestData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                VSLog.debug("refreshView dd");
            }
        });
    }

    /**
     * Binds views, registers click handlers and picks the banner source. The order matters:
     * mContainerView and mPullScrollView must both be found before initScrollView moves the
     * container.
     */
    @Override
    protected void initView(View view) {
        mPullScrollView = (PullToRefreshObservableScrollView) view.findViewById(ResourceIds2.pull_scroll_view);
        inviteTitleBg = (VipImageView) view.findViewById(ResourceIds2.invite_title_bg);

        mImage_inviteimage = (ImageView) view.findViewById(ResourceIds2.invite_image);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImage_inviteimage.getLayoutParams();
        // Integer arithmetic on a 108:370 ratio. For example, a 1080px screen gives a width of 490
        // (1080 / 2.2 truncated) and a height of 490*108/370 = 143.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth() / 2.2);
        layoutParams.height = layoutParams.width*108/370;
        mImage_inviteimage.setLayoutParams(layoutParams);
        mImage_inviteimage.setOnClickListener(this);
        mImageview_tip = (ImageView) view.findViewById(ResourceIds2.invite_tip_image);
        mImageview_tip.setOnClickListener(this);
        invitedlistView = (MyListView) view.findViewById(ResourceIds2.invited_list);
        initInvitedListView();
        // Uses the server-configured banner when the config exists and its value passes
        // AndroidUtils.containsUrl. Otherwise it falls back to the bundled default banner
        // resource.
        if (MainManager.getServerConfig() != null) {
            String newVerInviteBannerUrl = MainManager.getServerConfig().newVerInviteBannerUrl;
            if (AndroidUtils.containsUrl(newVerInviteBannerUrl)) {
                loadImageListener(inviteTitleBg,newVerInviteBannerUrl);
            }else{
                FrescoHelper.resourceRequest(fragmentActivity, ResourceIds.invite_title_default_bg).into(inviteTitleBg);
            }
        }else{
            FrescoHelper.resourceRequest(fragmentActivity, ResourceIds.invite_title_default_bg).into(inviteTitleBg);
        }
        initTitleBar();

        inviteProfit = (TextView) view.findViewById(ResourceIds2.invite_profit);

        profitRule = (TextView) view.findViewById(ResourceIds2.profit_rule);
        inviteProfit.setOnClickListener(this);
        profitRule.setOnClickListener(this);
        profit_title_invotecount = (TextView) view.findViewById(ResourceIds2.invite_count_title);
        // Found here, but moved into the scroll view only when initScrollView runs below.
        mContainerView = view.findViewById(ResourceIds2.container); // 最外层
        mEmptyView = view.findViewById(ResourceIds2.invite_empty_view);
        mEmptyTipTxt = (TextView) view.findViewById(ResourceIds2.empty_tip_text);
        mEmptyBtn = (Button) view.findViewById(ResourceIds2.empty_button);
        initEmptyTextView();
        initScrollView();
    }

    /**
     * Routes clicks by view id. The invite image shares the invite code, the profit text opens the
     * old invite-code screen, the rule text opens the rules web page, and the tip image shows the
     * description dialog. A status_view click shows the status dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.invite_image) {//邀请素材
            startInviteCodeShare();
        }else if(id == ResourceIds2.invite_profit){
            MainController.startOldInviteCodeActivity(fragmentActivity);
        }else if(id == ResourceIds2.profit_rule){//邀请规则
            // Opens the rules page in the app's H5 activity, with a localized title.
            new MainController.CordovaH5ActivityBuilder(fragmentActivity, "http://affiliate.example/rules")
                    .setTitle(getString(StringRes.invite_rules_title))
                    .startActivity();
        }else if(id == ResourceIds2.invite_tip_image){
            if (fragmentActivity != null) {
                showNewSimpleDialogShow(fragmentActivity.getString(StringRes.invite_description_title), Html.fromHtml(fragmentActivity.getString(StringRes.invite_description_message)));
            }
        }else if (id == ResourceIds2.status_view) {
            if (fragmentActivity != null) {
                showNewSimpleDialogShow(fragmentActivity.getString(StringRes.invite_status_title), Html.fromHtml(fragmentActivity.getString(StringRes.invite_status_message)));
            }
        }
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_invite_team;
    }


    /**
     * Requests the invitee income details. Network errors and failures only dismiss the progress
     * dialog and leave the current list untouched. A success while the fragment is active goes to
     * refreshUiByList. A null success only dismisses the dialog.
     */
    public void requestList() {
        OtherIncomeNavigator.getInstance().requestIncomeDetails(null, null, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus vipAPIStatus) {
                super.onNetWorkError(vipAPIStatus);
                if (ProgressDialogHelper.isDialogShowing()) {
                    ProgressDialogHelper.dismissDialog();
                }
            }

            @Override
            public void onFailed(VipAPIStatus vipAPIStatus) {
                super.onFailed(vipAPIStatus);
                if (ProgressDialogHelper.isDialogShowing()) {
                    ProgressDialogHelper.dismissDialog();
                }
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                if (FragmentUtils.isActive(InviteTeamFragment.this, fragmentActivity)) {
                    if(result!=null){
                        // Treats a non-null result as a list of InviteIncomeDetailEntity.
                        refreshUiByList((List<InviteIncomeDetailEntity>) result);
                    }else{
                        if (ProgressDialogHelper.isDialogShowing()) {
                            ProgressDialogHelper.dismissDialog();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sizes the list to the sum of its rows' natural heights so that every row shows inside the
     * outer scroll view. For example, three rows of 120px give 360px.
     */
    public void setHeight(){
        try{
            int count = mAdapter.getCount();
            int totalHeight = 0;
            for (int i = 0; i < count; i++) {
                View item = mAdapter.getView(i, null, invitedlistView);
                // Zero measure specs are UNSPECIFIED, so each row reports its natural size.
                item.measure(0,0);
                totalHeight += item.getMeasuredHeight();
            }

            // Requires the list to sit in a RelativeLayout. Any exception, including a failed
            // cast, is printed and the layout is left unchanged.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) invitedlistView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = totalHeight;
            invitedlistView.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a CustomSimpleDialog with the given title and styled text, using getActivity() as its
     * context. Its view-click callback does nothing.
     */
    public void showNewSimpleDialogShow(String title, Spanned info){
        if (fragmentActivity != null) {
            CustomSimpleDialog newSimpleDialog = new CustomSimpleDialog(getActivity(),
                    title, info, new CustomSimpleDialog.ViewClickListener() {
                @Override
                public void onViewClick(View view) {

                }
            });
            newSimpleDialog.show();
        }
    }
}
