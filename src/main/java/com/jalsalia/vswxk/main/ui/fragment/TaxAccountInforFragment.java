/*
 * Shows a user's tax and payout account details: real-name review status, ID card upload state,
 * the payout method, a wallet entry and a withdrawal bank card entry. Data enters either from the
 * hosting TaxAccountInfoActivity's cached model (requestNameAuth) or from a fresh
 * queryTaxAndPayInfo request. Either way it reaches refreshData, which is the single place that
 * decides what every row shows. The update button and the bank manage button first query the
 * account status through IncomeTaxController. The update button's result is then routed by
 * validateUseStatus and workFollow into binding, verification or authorization pages. initView
 * must run before initData, because initData writes to views that initStatusView looks up.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;
import app.session.SessionActions;
import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.ExpandTextView;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.CommonNormalDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.AccountPayInfoEntity;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.model.entity.TaxAndPayInforEntity;
import com.jalsalia.vswxk.main.ui.activity.TaxAccountInfoActivity;
import com.jalsalia.vswxk.main.ui.controller.IncomeDialogController;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.manager.NameAuthBankCardApi;
import com.jalsalia.vswxk.promotion.ui.activity.SpecialCordovaWebActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;

/**
 * Implements View.OnClickListener only for the ID photo upload row; the update button and the
 * edit-name link use onMultiClickListener instead.
 */
public class TaxAccountInforFragment extends BaseFragment implements View.OnClickListener {
    public static String TAG = "TaxAccountInforActivity";
    /**
     * Argument key under which initData reads the AccountPayInfoEntity passed to this fragment.
     */
    public static String STATUS_KEY = "STATUS_KEY";
    private int PAGE_STATUS;
    private TitleBarView mTitleBarView;
    private LoadingLayout mLoadingLayout;
    private TextView updateDialogTipTv;
    private RelativeLayout mNormalTipView;
    private ExpandTextView person_card, personcard_photo, union_name, status_review;
    private ExpandTextView pay_name, bank_people_name, pay_card_no, bank_card_no, open_card_idno;
    private RelativeLayout up_load_container;
    private TextView upload_img, update_tips_tv, update_btn;
    private TextView mUplaodTip;
    private TextView mTVUpdateName;
    private ExpandTextView cashEntry;
    private ViewGroup cashContainer;
    private ViewGroup bankContainer;//银行卡管理centain

    /**
     * True when the passed entity carries an accountStatus; setUpGradeViewVisible shows the
     * upgrade banner only when this is true.
     */
    private boolean isFromUseCenter;
    private FrameLayout top_upgrade_container;
    private RelativeLayout pay_no_infor_container;

    /**
     * Comes from the fragment arguments or from refreshView; its fromEdit flag drives the title
     * bar and its accountStatus drives isFromUseCenter.
     */
    private AccountPayInfoEntity mPayInfoEntity;
    private TextView bankEntry;//银行卡管理entry
    /**
     * 绑定的银行卡管理按钮
     */
    private TextView bankButton;



    /**
     * In edit mode the back arrow is hidden and a right-hand "完成" button is shown. That button
     * also uses backListener, so tapping it finishes the page. When fromEdit is false the bar
     * keeps the state initTitleBar gave it.
     */
    private void finishTitleBar() {
        if (mPayInfoEntity != null && mPayInfoEntity.fromEdit) {
            if (mTitleBarView != null) {
                mTitleBarView.setLeftBtnVisiable(false);
                mTitleBarView.setRightBtnVisiable(true);
                mTitleBarView.setRightBtnText("完成");
            }
        }
    }

    /**
     * Reads mPayInfoEntity rather than the intent. It has to run before requestNameAuth, since
     * refreshPayView calls setUpGradeViewVisible, which reads isFromUseCenter. The banner is
     * hidden here up front when the page was not opened with an account status.
     */
    private void getIntentData() {
        if (mPayInfoEntity != null && mPayInfoEntity.accountStatus != null) {
            isFromUseCenter = true;
        } else {
            isFromUseCenter = false;

            if (top_upgrade_container != null) {
                top_upgrade_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the real-name change web page with a fresh random page id. The id goes both into an
     * extra and into the URL through UrlUtils, so the page and the activity share it. Request code
     * 0 returns through onActivityResult, which refreshes the data whatever the result code is.
     */
    private void gotoUpdateRealName() {
        String pageId = UUID.randomUUID().toString();
        Intent intent = new Intent(getActivity(), SpecialCordovaWebActivity.class);
        intent.putExtra("KEY_PAGE_ID", pageId);
        String url = "https://login.example/asserts/login/login.html?f=finance&callback=https%3A%2F%2Fauth.finance.example%2Fh5%2Fgo%3Ftarge_url%3Dhttps%253A%252F%252Fappeal.finance.example%252FselfHelpAppealEntry.html%253Freq_systemid%253Dcps%2526scene%253Dcps";
        url = UrlUtils.addParamsWithPageId(url, null, pageId);
        intent.putExtra("KEY_VIPLOGIN_CHALLENGE", url);
        intent.putExtra("action", "update_real_name");
        startActivityForResult(intent, 0);
        EventTracker.logActivity("active_weixiangke_usercenter_modify_realname");
    }

    private void hideBankView() {
        bankContainer.setVisibility(View.GONE);
        bankEntry.setVisibility(View.GONE);
    }

    private void hideCashView(TaxAndPayInforEntity entity) {
        cashContainer.setVisibility(View.GONE);
        cashEntry.setVisibility(View.GONE);
    }


    /**
     * The retry button re-renders from the host activity's cached model. requestNameAuth works
     * synchronously, so the content can be shown right after it.
     */
    private void initLoadFailView() {
        mLoadingLayout = getRootView().findViewById(IdRes.loading_layout);
        mLoadingLayout.showBackBtn(false);
        mLoadingLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                requestNameAuth();
                showContent();
            }
        });
    }

    /**
     * The cash and bank containers start hidden; refreshData decides later whether to show them.
     * upload_img uses this fragment as its listener, while update_btn and tv_update_name share
     * onMultiClickListener, which dispatches on the view id.
     */
    private void initStatusView() {
        top_upgrade_container = getRootView().findViewById(IdRes.top_upgrade_container);
        pay_card_no = getRootView().findViewById(IdRes.pay_card_no);
        pay_name = getRootView().findViewById(IdRes.pay_name);
        bank_people_name = getRootView().findViewById(IdRes.bank_people_name);
        pay_no_infor_container = getRootView().findViewById(IdRes.pay_no_infor_container);
        bank_card_no = getRootView().findViewById(IdRes.bank_card_no);
        open_card_idno = getRootView().findViewById(IdRes.open_card_idno);

        union_name = getRootView().findViewById(IdRes.union_name);
        person_card = getRootView().findViewById(IdRes.person_card);
        personcard_photo = getRootView().findViewById(IdRes.personcard_photo);
        status_review = getRootView().findViewById(IdRes.status_review);

        //正常提示
        mNormalTipView = getRootView().findViewById(IdRes.normal_tip_view);

        up_load_container = getRootView().findViewById(IdRes.up_load_container);
        mUplaodTip = getRootView().findViewById(IdRes.uplaod_tip);

        upload_img = getRootView().findViewById(IdRes.upload_img);
        upload_img.setOnClickListener(this);

        update_tips_tv = getRootView().findViewById(IdRes.update_tips_tv);
        update_btn = getRootView().findViewById(IdRes.update_btn);
        update_btn.setOnClickListener(onMultiClickListener);

        updateDialogTipTv = getRootView().findViewById(IdRes.updateDialogTip);

        cashContainer = getRootView().findViewById(IdRes.ll_cash_container);
        cashEntry = getRootView().findViewById(IdRes.cash_entry);
        cashContainer.setVisibility(View.GONE);

        bankContainer = getRootView().findViewById(IdRes.bank_container);
        bankEntry = getRootView().findViewById(IdRes.bank_manage_entry);
        bankButton = getRootView().findViewById(IdRes.bank_button);
        bankContainer.setVisibility(View.GONE);

        mTVUpdateName = getRootView().findViewById(IdRes.tv_update_name);
        mTVUpdateName.setOnClickListener(onMultiClickListener);
    }


    /**
     * The left and right title buttons share backListener, so both finish the page and send the
     * status broadcast.
     */
    private void initTitleBar() {
        mTitleBarView = getRootView().findViewById(IdRes.titleBar);
        mTitleBarView.setTitle(StringRes.tax_account_info_title);
        mTitleBarView.setLeftBtnVisiable(true);
        mTitleBarView.setLeftBtnClickListener(backListener);
        mTitleBarView.setRightBtnClickListener(backListener);
    }

    /**
     * When the fragment has no arguments, mPayInfoEntity stays null, isFromUseCenter becomes false
     * and the title bar stays in normal mode. update_btn is used here, so initView must already
     * have run.
     */
    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPayInfoEntity = (AccountPayInfoEntity) getArguments().getSerializable(STATUS_KEY);
        }
        loadDataFun();
        update_btn.setText(StringRes.update_btn_text);
        update_tips_tv.setVisibility(View.GONE);
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.activity_tax_account_infor;
    }

    @Override
    protected void initView(View rootView) {

        initTitleBar();
        initLoadFailView();
        initStatusView();
    }


    @Override
    protected void initListener() {

    }

    /**
     * Sends "USER_TAX_AUTHSTATUS" locally before closing, so other screens can refresh. The
     * broadcast goes out even if the activity is already gone.
     */
    public void finishPage() {
        LocalBroadcastHelper.sendAction("USER_TAX_AUTHSTATUS");
        if (fragmentActivity != null) {
            fragmentActivity.finish();
        }
    }

    /**
     * The order matters. The title bar depends on mPayInfoEntity, and isFromUseCenter must be set
     * before requestNameAuth renders the upgrade banner.
     */
    private void loadDataFun() {
        this.finishTitleBar();
        getIntentData();
        requestNameAuth();
    }

    /**
     * Falls back to a fixed wallet URL when MainManager has none configured. The loading layout
     * stays up until the login-state check calls back. A null result shows a toast instead of
     * opening the wallet, and content is restored in both cases.
     */
    private void openCash() {
        showLoading();
        String myWalletUrl = MainManager.getMyWalletUrl();
        if(TextUtils.isEmpty(myWalletUrl))
            myWalletUrl = "https://wallet.example/h5/wallet";

        final String url = myWalletUrl;
        // The lambda returns Unit.INSTANCE because checkLoginState takes a Kotlin function type.
        CashPageLoginState.INSTANCE.checkLoginState(checkCashPageLoginState -> {

            if(checkCashPageLoginState != null){
                mLoadingLayout.showContent();
                MainController.openMyWallet(fragmentActivity, url, "");
            }else{
                ToastUtils.showLongToast("打开页面失败,请稍后重试");
            }
            mLoadingLayout.showContent();
            return Unit.INSTANCE;
        });
    }


    /**
     * Makes no network request. It renders whatever model the host activity already holds, and the
     * cast requires the host to be a TaxAccountInfoActivity. A null model is dropped by
     * refreshData.
     */
    private void requestNameAuth() {
        if (getActivity() != null) {
            TaxAccountInfoActivity taxAccountInfoActivity = (TaxAccountInfoActivity) getActivity();
            TaxAndPayInforEntity entity = taxAccountInfoActivity.getTaxPayInforModel();
            refreshData(entity);
        }

    }

    /**
     * The network path for reloading, used after broadcasts and activity results. The response
     * arrives in requesetNameAuthCallBack and is rendered by refreshData.
     */
    private void requestTaxAndPayInfoQuery() {
        NameAuthBankCardApi.getInstance().queryTaxAndPayInfo(requesetNameAuthCallBack);
    }

    /**
     * Failures and network errors show the server message as a toast, but only while the fragment
     * is still active. A success whose data is not a TaxAndPayInforEntity is ignored.
     */
    private BaseApiCallback requesetNameAuthCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus vipAPIError) {
            super.onFailed(vipAPIError);
            if (FragmentUtils.isActive(TaxAccountInforFragment.this, fragmentActivity)) {
                ToastUtils.showLongToast(vipAPIError.getMessage());
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus vipAPIError) {
            super.onNetWorkError(vipAPIError);
            if (FragmentUtils.isActive(TaxAccountInforFragment.this, fragmentActivity)) {
                ToastUtils.showLongToast(vipAPIError.getMessage());
            }

        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (data instanceof TaxAndPayInforEntity) {
                TaxAndPayInforEntity payInforResult = (TaxAndPayInforEntity) data;

                refreshData(payInforResult);

            }

        }
    };

    /**
     * Central render step; it returns early when the fragment is detached or the data is null. The
     * upload row is hidden first and only re-shown by setUploadImgViewVisible inside
     * refreshUnionInfoView. So when payRealnameAuthStatus is not 2, the upload row always stays
     * hidden.
     */
    private void refreshData(TaxAndPayInforEntity data) {
        if(!FragmentUtils.isActive(this, fragmentActivity) || data == null){
            return;
        }

        refreshPayView(data);

        up_load_container.setVisibility(View.GONE);

        // A payRealnameAuthStatus of 2 uses the normal review mapping. Any other value uses the
        // stricter mapping, in which review status 1 also reads as not passed.
        if(data.payRealnameAuthStatus == 2){
            refreshUnionInfoView(data);
        }else{
            refreshUnionInfoViewWhenPayFailed(data);
        }

        //刷新提现管理view
        if (1 == data.showChangeEntrance) {
            showCashView(data);
        } else if (0 == data.showChangeEntrance) {
            hideCashView(data);
        } else {
            hideCashView(data);
        }
        // TextUtils.equals treats a null userContractSign as not equal, so the bank entry is
        // hidden when the field is missing.
        if (TextUtils.equals(data.userContractSign, "1")) {//已签约时显示银行卡管理entry
            showBankView(data);
        } else {
            hideBankView();
        }

    }

    /**
     * The ClickableSpan only styles the text as a blue underlined link, and its onClick does
     * nothing. The actual tap is handled by the listener on the value view, which calls openCash.
     */
    private void showCashView(TaxAndPayInforEntity data) {
        cashContainer.setVisibility(View.VISIBLE);
        cashEntry.setVisibility(View.VISIBLE);
        cashEntry.setTitle("示例支付零钱账户");
        String tipStr = "点击打开>";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tipStr);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(Color.parseColor("#5898ef"));
            }

            @Override
            public void onClick(@NonNull View widget) {

            }
        }, 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cashEntry.setValue(spannableStringBuilder);
        cashEntry.getValueView().setOnClickListener(v -> {
            openCash();
        });
    }

    /**
     * The label embeds the card count; for example, userBankCardCount 2 gives "您绑定了2张提现银行卡".
     * Tapping manage shows a progress dialog and re-queries the account status. The dialog is
     * dismissed on failure, on network error and on success, and on success it is dismissed before
     * the active check, so it is not left on screen. The withdraw dialog opens only when the
     * fragment is active and the data is an AccountStatusEntity.
     */
    private void showBankView(TaxAndPayInforEntity data) {
        bankContainer.setVisibility(View.VISIBLE);
        bankEntry.setVisibility(View.VISIBLE);
        String tipStr = "您绑定了" + data.userBankCardCount + "张提现银行卡";
        bankEntry.setText(tipStr);
        bankButton.setSelected(true);
        bankButton.setOnClickListener(v -> {//点击管理

            ProgressDialogHelper.showDialog(getActivity());
            IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
                @Override
                public void onFailed(VipAPIStatus vipAPIError) {
                    super.onFailed(vipAPIError);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onNetWorkError(VipAPIStatus vipAPIError) {
                    super.onNetWorkError(vipAPIError);
                    ProgressDialogHelper.dismissDialog();
                }

                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    ProgressDialogHelper.dismissDialog();
                    if (!FragmentUtils.isActive(TaxAccountInforFragment.this, fragmentActivity)) {
                        return;
                    }
                    if (data instanceof AccountStatusEntity) {
                        AccountStatusEntity entity = (AccountStatusEntity) data;
                        IncomeTaxController.getInstance().setAccountStatus(entity);
                        IncomeDialogController.openWithdrawDialog(TaxAccountInforFragment.this.getActivity(), null, entity);
                    }
                }
            });
        });

    }

    /**
     * Entry point for the host to swap in a new entity. It reruns the whole load flow, so the
     * title bar, banner flag and rows are all recomputed.
     */
    public void refreshView(AccountPayInfoEntity payInfoEntity) {
        this.mPayInfoEntity = payInfoEntity;
        loadDataFun();
    }

    public void showContent() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showContent();
        }
    }

    /**
     * Maps the review status to the rows. 0 and 3 show not passed with the title hidden, 1 shows
     * reviewing with its title, and 2 hides the status row and shows the passed photo row. Any
     * other value leaves both rows as they were. It then fills the name and ID rows and may
     * re-show the upload row.
     */
    private void refreshUnionInfoView(TaxAndPayInforEntity data) {
        if(data == null)
            return;
        switch (data.status){
            case 0:
            case 3:
                status_review.setVisibility(View.VISIBLE);
                status_review.setValue(getString(StringRes.status_not_passed));
                status_review.getTitleView().setVisibility(View.GONE);
                status_review.setTitle("");
                status_review.setValueColor(ColorRes.text_not_passed);
                personcard_photo.setVisibility(View.GONE);
                break;
            case 1:
                status_review.setVisibility(View.VISIBLE);
                status_review.setTitle(getString(StringRes.status_review_title));
                status_review.setValue(getString(StringRes.status_reviewing));
                status_review.setValueColor(ColorRes.text_reviewing);
                personcard_photo.setVisibility(View.GONE);
                break;
            case 2:
                status_review.setVisibility(View.GONE);

                personcard_photo.setVisibility(View.VISIBLE);
                personcard_photo.setValue(getString(StringRes.personcard_photo_passed));
                break;
        }
        //实名信息
        setPeopelInfoVisbile(data);

        setUploadImgViewVisible(data);

    }

    /**
     * Reads cancelRealNameTip from the host activity's model. When the tip is non-empty, the user
     * must confirm through a dialog before the change page opens; the left button adds no action
     * of its own. With no model or an empty tip, the change page opens directly.
     */
    private void updateRealNameConfirm() {
        if (getActivity() == null) {
            return;
        }

        TaxAccountInfoActivity taxAccountInfoActivity = (TaxAccountInfoActivity) getActivity();
        TaxAndPayInforEntity resultModel = taxAccountInfoActivity.getTaxPayInforModel();

        if (resultModel != null && !TextUtils.isEmpty(resultModel.cancelRealNameTip)) {
            CommonNormalDialog dialog = new CommonNormalDialog(getActivity(), "修改实名信息",
                    resultModel.cancelRealNameTip, "不修改了",
                    "仍要修改", new CommonNormalDialog.DialogClickListener() {
                @Override
                public void onLeftClick(View v) {

                }

                @Override
                public void onRightClick(View v) {
                    gotoUpdateRealName();
                }
            });
            dialog.show();
        } else {
            gotoUpdateRealName();
        }
    }

    /**
     * Used when the pay real-name auth has not passed. Status 1 is grouped with 0 and 3 as not
     * passed, and setUploadImgViewVisible is not called, so the upload row stays hidden.
     */
    private void refreshUnionInfoViewWhenPayFailed(TaxAndPayInforEntity mUnionResultModel) {
        if (mUnionResultModel == null) {
            return;
        }
        switch (mUnionResultModel.status) {
            case 0:
            case 1:
            case 3:
                status_review.setVisibility(View.VISIBLE);
                status_review.setValue(getString(StringRes.status_not_passed));
                status_review.getTitleView().setVisibility(View.GONE);
                status_review.setTitle("");
                status_review.setValueColor(ColorRes.text_not_passed);
                personcard_photo.setVisibility(View.GONE);
                break;
            case 2:
                status_review.setVisibility(View.GONE);

                personcard_photo.setVisibility(View.VISIBLE);
                personcard_photo.setValue(getString(StringRes.personcard_photo_passed));
                break;
        }
        //实名信息
        setPeopelInfoVisbile(mUnionResultModel);
    }

    /**
     * Shared by both title buttons; package-private rather than private.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishPage();
        }
    };

    /**
     * Used by the update button. Failures end silently apart from the base handling. On success
     * the status is stored in IncomeTaxController, and only userType 1 goes on to
     * validateUseStatus; other types stop there.
     */
    private final BaseApiCallback checkAccountStatusCallBack = new BaseApiCallback() {
        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            super.onFailed(apiStatus);

        }

        @Override
        public void onNetWorkError(VipAPIStatus apiStatus) {
            super.onNetWorkError(apiStatus);

        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            if (!FragmentUtils.isActive(TaxAccountInforFragment.this, fragmentActivity)) {
                return;
            }
            if (data instanceof AccountStatusEntity) {
                AccountStatusEntity entity = (AccountStatusEntity) data;
                IncomeTaxController.getInstance().setAccountStatus(entity);
                if (entity != null && entity.userType == 1) {
                    validateUseStatus(entity);
                }

            }
        }
    };
    /**
     * One listener serves two views, so the branch is chosen by view id. Any other id does
     * nothing.
     */
    private OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            int clickId = view.getId();
            if (clickId == IdRes.update_btn) {
                IncomeTaxController.getInstance().queryBaseInfo(checkAccountStatusCallBack);
            } else if (clickId == IdRes.tv_update_name) {
                updateRealNameConfirm();
            }
        }
    };

    /**
     * A positive b2cUserId means an account is already bound and the pay checks run. Exactly 0
     * asks the user to bind one. A negative value does nothing.
     */
    private void validateUseStatus(AccountStatusEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.b2cUserId > 0) {
            workFollow(entity);
        } else if (entity.b2cUserId == 0) {
            showBindVipAccountDialog(entity);
        }
    }

    /**
     * Any button dismisses the dialog. Only the right button starts the login flow, passing true
     * and the userId as a string. The host activity must be a BaseCommonActivity for the cast, and
     * after a successful login the account status is queried again.
     */
    private void showBindVipAccountDialog(final AccountStatusEntity entity) {
        final DialogViewer dialog = new DialogViewer(fragmentActivity, "", 0, getString(StringRes.bind_account_message),
                getString(StringRes.bind_account_left_btn), getString(StringRes.bind_account_right_btn), new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean left, boolean right) {
                dialog.dismiss();
                if (right) {
                    ((BaseCommonActivity) getActivity()).requestForVipLoginCallback(new MainController.ILoginCallback() {
                        @Override
                        public void onLoginSucceed(Context paramContext) {
                            IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
                                @Override
                                public void onFailed(VipAPIStatus apiStatus) {
                                    super.onFailed(apiStatus);

                                }

                                @Override
                                public void onNetWorkError(VipAPIStatus apiStatus) {
                                    super.onNetWorkError(apiStatus);

                                }

                                @Override
                                public void onSuccess(Object data) {
                                    super.onSuccess(data);
                                    if (!FragmentUtils.isActive(TaxAccountInforFragment.this, fragmentActivity)) {
                                        return;
                                    }

                                    if (data instanceof AccountStatusEntity) {
                                        AccountStatusEntity statusEntity = (AccountStatusEntity) data;
                                        // The refreshed status is stored and the flow continues
                                        // with it, so its b2cUserId and pay fields are the ones
                                        // from after login.
                                        IncomeTaxController.getInstance().setAccountStatus(statusEntity);
                                        // continues with the refreshed entity
                                        workFollow(statusEntity);
                                    }

                                }
                            });

                        }
                    }, true, String.valueOf(entity.userId));

                }

            }
        });
        dialog.setMessageGravity(Gravity.CENTER);

        dialog.show();
    }

    /**
     * The account counts as passed when payRealnameAuthStatus is 2 with payNameauthType 1 or 2.
     * When it has not passed, the user is routed to the verify page, which requires login. Type 1
     * passed either routes by account status or, when permitToUsePayInfo is false, opens the pay
     * authorization page. Type 2 passed matches neither branch, so nothing happens; for example,
     * payNameauthType 2 with status 2 ends here without action.
     */
    private void workFollow(AccountStatusEntity entity) {
        boolean isPassAccountStatus;

        if ((entity.payNameauthType == 1 && entity.payRealnameAuthStatus == 2)
                || (entity.payNameauthType == 2 && entity.payRealnameAuthStatus == 2)) {
            isPassAccountStatus = true;
        } else {
            isPassAccountStatus = false;
        }
        if (!isPassAccountStatus) {

            UrlRouterParams urlRouterParams = new UrlRouterParams();
            urlRouterParams.pageUrl = "wxkrouter://user/user_info_verify";
            urlRouterParams.isNeedLogin = true;
            UrlRouterManager.getInstance().startRoute(requireContext(), urlRouterParams);
        } else if (entity.payNameauthType == 1 && entity.payRealnameAuthStatus == 2) {

            if (entity.permitToUsePayInfo) {

                IncomeTaxController.getInstance().routeByAccountStatus(fragmentActivity, entity);
            } else {

                IncomeTaxController.getInstance().startVipPayAuthorizeActivity(fragmentActivity);
            }
        }
    }

    /**
     * The upgrade dialog text comes from the server config when its accountUpgradeDesc is
     * non-empty, and from the default string otherwise. With no userPayInfo, the banner shows only
     * for user-center entry. With pay info, the banner shows when checkPayTypePermitted returns
     * false and the page came from the user center.
     */
    private void refreshPayView(TaxAndPayInforEntity entity) {
        if (entity == null) {
            setUpGradeViewVisible(false);
            return;
        }
        String defaultDesc = getString(StringRes.account_upgrade_desc);
        String dialogDesc;
        if(MainManager.getServerConfig() != null
                && MainManager.getServerConfig().wxkAppGeneralCfgProps != null
                && !TextUtils.isEmpty(MainManager.getServerConfig().wxkAppGeneralCfgProps.accountUpgradeDesc))
            dialogDesc = MainManager.getServerConfig().wxkAppGeneralCfgProps.accountUpgradeDesc;
        else
            dialogDesc = defaultDesc;
        updateDialogTipTv.setText(dialogDesc);
        TaxAndPayInforEntity.UserPayInfoModel mMyselfInfoModel = entity.userPayInfo;
        if (mMyselfInfoModel != null) {
            boolean isPlatformSupported  = IncomeTaxController.getInstance().checkPayTypePermitted(entity, mMyselfInfoModel);
            setUpGradeViewVisible(isPlatformSupported);

            // 1 fills every bank row, 2 fills the two rows with the alipay account and its real
            // name, 3 hides the payout rows, and 4 shows only the bank name. Rows a case does not
            // touch keep their previous visibility, and any other payType changes nothing.
            switch (mMyselfInfoModel.payType) {
                case 1:
                    pay_no_infor_container.setVisibility(View.VISIBLE);

                    pay_card_no.setVisibility(View.VISIBLE);

                    pay_card_no.setTitle(getString(StringRes.bank_name_title));
                    pay_card_no.setValue(mMyselfInfoModel.bankName);
                    pay_name.setVisibility(View.VISIBLE);
                    pay_name.setTitle(getString(StringRes.bank_branch_title));
                    pay_name.setValue(mMyselfInfoModel.bankBranch);
                    bank_people_name.setValue(mMyselfInfoModel.realName);
                    bank_people_name.setVisibility(View.VISIBLE);
                    bank_card_no.setValue(mMyselfInfoModel.bankCardNumber);
                    bank_card_no.setVisibility(View.VISIBLE);
                    open_card_idno.setVisibility(View.VISIBLE);
                    open_card_idno.setValue(mMyselfInfoModel.idNumber);

                    break;

                case 2:
                    pay_no_infor_container.setVisibility(View.VISIBLE);

                    pay_card_no.setVisibility(View.VISIBLE);
                    pay_card_no.setTitle(getString(StringRes.alipay_account_title));
                    pay_card_no.setValue(mMyselfInfoModel.alipay);
                    pay_name.setVisibility(View.VISIBLE);
                    pay_name.setTitle(getString(StringRes.alipay_name_title));
                    pay_name.setValue(mMyselfInfoModel.alipayRealName);

                    break;

                case 3:
                    bank_people_name.setVisibility(View.GONE);
                    pay_name.setVisibility(View.GONE);
                    pay_card_no.setVisibility(View.GONE);
                    pay_no_infor_container.setVisibility(View.GONE);
                    bank_card_no.setVisibility(View.GONE);
                    break;

                // Only this case null-checks the views before using them.
                case 4:
                    if (pay_no_infor_container != null) {
                        pay_no_infor_container.setVisibility(View.VISIBLE);
                    }
                    if (pay_card_no != null) {
                        pay_card_no.setVisibility(View.VISIBLE);
                        pay_card_no.setTitle("银行卡信息");
                        pay_card_no.setValue(mMyselfInfoModel.bankName);
                    }
                    if (bank_people_name != null) {
                        bank_people_name.setVisibility(View.GONE);
                    }
                    if (pay_name != null) {
                        pay_name.setVisibility(View.GONE);
                    }
                    if (bank_card_no != null) {
                        bank_card_no.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            setUpGradeViewVisible(false);
        }
    }

    /**
     * The name row appears only when realname is non-empty. The edit-name link is shown with it
     * only when switch "2494" is on; with the switch off, the link's visibility is left unchanged.
     * An empty name hides both, and the ID row follows idcardNo the same way.
     */
    private void setPeopelInfoVisbile(TaxAndPayInforEntity mUnionResultModel) {
        if (null == mUnionResultModel) {
            return;
        }
        //实名信息
        if (!TextUtils.isEmpty(mUnionResultModel.realname)) {
            union_name.setValue((mUnionResultModel.realname));
            union_name.setVisibility(View.VISIBLE);
            if (SwitchManager.getInstance().getSwitchById("2494")) {
                mTVUpdateName.setVisibility(View.VISIBLE);
            }
        } else {
            union_name.setVisibility(View.GONE);
            mTVUpdateName.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mUnionResultModel.idcardNo)) {
            person_card.setValue(mUnionResultModel.idcardNo);
            person_card.setVisibility(View.VISIBLE);
        } else {
            person_card.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only when review status is 2 and idcardStatus is 2 or 3. With 2 the upload tip is
     * shown, and with 3 the not-passed tip is shown; in both cases the status row is hidden so the
     * upload row replaces it.
     */
    private void setUploadImgViewVisible(TaxAndPayInforEntity mUnionResultModel) {
        if (mUnionResultModel != null) {
            if (mUnionResultModel.status == 2 && (mUnionResultModel.idcardStatus == 2 || mUnionResultModel.idcardStatus == 3)) {
                mUplaodTip.setText(getString(mUnionResultModel.idcardStatus == 2 ? StringRes.personcard_upload_tip : StringRes.personcard_not_pass_tip));
                status_review.setVisibility(View.GONE);
                setUploadViewVisible(mUnionResultModel.idcardStatus);
            }
        }
    }


    /**
     * The banner is visible only when isShow is false and the page came from the user center. For
     * example, isShow false with isFromUseCenter false hides it, and isShow true always hides it.
     */
    private void setUpGradeViewVisible(boolean isShow) {
        if (top_upgrade_container != null) {
            if (!isShow && isFromUseCenter) {
                top_upgrade_container.setVisibility(View.VISIBLE);
            } else {
                top_upgrade_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Its only caller passes 2 or 3, so here it always makes the row visible.
     */
    private void setUploadViewVisible(int idcardType) {
        up_load_container.setVisibility(idcardType == 2 || idcardType == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        VSLog.debug("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        VSLog.debug("onStart");

    }


    /**
     * ThrottleUtils drops rapid repeat taps before opening the income tax activity with status 2.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.upload_img) {
            if (ThrottleUtils.isRapidCall()) {
                return;
            }
            IncomeTaxController.getInstance().startIncomeTaxActivityWithStatus(fragmentActivity, 2);
        }
    }


    /**
     * Ignores the request and result codes. It refreshes the stored account status first, then
     * reloads the tax and pay info through the network path. Only success is handled, so on
     * failure neither step runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //更新实名后，刷新数据
        IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof AccountStatusEntity) {
                    AccountStatusEntity entity = (AccountStatusEntity) data;
                    IncomeTaxController.getInstance().setAccountStatus(entity);

                    requestTaxAndPayInfoQuery();
                }
            }
        });
    }


    /**
     * Keeps every action the base class registers, including the case where its array is null or
     * empty, and appends two more. onReceiveBroadcast also compares against two actions this list
     * does not add.
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] defaultActions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (defaultActions != null && defaultActions.length > 0) {
            Collections.addAll(actionList, defaultActions);
        }
        actionList.add(SessionActions.ACTION_FINISH_REALNAME_ROUTE_DOOR);
        actionList.add(BroadcastActions.withdrawBankDeleteAction);//删除银行卡action
        return actionList.toArray(new String[actionList.size()]);
    }

    /**
     * OCR success reopens the tax account info activity. Finishing the real-name route and
     * deleting a bank card both reload the tax and pay info. A bank card name mismatch first
     * refreshes the stored account status and then reloads. action is dereferenced, so it must not
     * be null.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(SessionActions.ACTION_REALNAME_OCR_SUCCESS)) {
            IncomeTaxController.getInstance().startTaxAccountInfoActivity(fragmentActivity);

        } else if (action.equals(SessionActions.ACTION_FINISH_REALNAME_ROUTE_DOOR)) {
            //更新实名后，刷新数据
            requestTaxAndPayInfoQuery();

        } else if (action.equals(BroadcastActions.withdrawBankDeleteAction)) {
            //刷新数据
            requestTaxAndPayInfoQuery();

        } else if (action.equals(BroadcastActions.addBankcardRealnameNotSameAction)) {
            //银行卡与实名不符，刷新实名状态并进行展示
            IncomeTaxController.getInstance().queryBaseInfo(new BaseApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    if (data instanceof AccountStatusEntity) {
                        AccountStatusEntity entity = (AccountStatusEntity) data;
                        IncomeTaxController.getInstance().setAccountStatus(entity);

                        requestTaxAndPayInfoQuery();
                    }
                }
            });
        }
    }

    /**
     * Null-checked because mLoadingLayout is only assigned in initLoadFailView.
     */
    private void showLoading() {
        if (mLoadingLayout != null) {
            mLoadingLayout.showLoading();
        }
    }
}
