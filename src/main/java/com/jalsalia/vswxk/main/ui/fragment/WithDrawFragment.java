/*
 * Runs the withdraw sheet inside WithdrawDialogActivity. It reads the withdrawable amount and
 * account status from its arguments and formats the amount. It picks which payout line to show and
 * loads either a default card or a card list through IncomeTaxController callbacks, which update
 * the views only while the fragment is active. The list feeds showBankCard, which skips unusable
 * cards, and toBankList, which opens WithdrawBlankListFragment under tag "sec"; backRefresh takes
 * the picked position back. Submit sends a local broadcast with card data and the face-verify
 * flag, and a fee-estimate request fills the tax and received-amount rows.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.AnimRes;
import res.CommonParams;
import res.ImageComponent;
import app.res2.ResourceIds;
import app.res2.StringRes;

import app.broadcast.BroadcastActions;

import broadcast.LocalBroadcastHelper;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.dialog.GeneralCommonDialog;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.AccountStatusEntity;
import com.jalsalia.vswxk.main.model.entity.BankCardDefaultEntity;
import com.jalsalia.vswxk.main.model.entity.BankCardEntity;
import com.jalsalia.vswxk.main.model.entity.BankCardListEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.GongMallBankCardsModel;
import com.jalsalia.vswxk.main.model.requestandresponse.PreCalculateLaborModel;
import com.jalsalia.vswxk.main.ui.activity.WithdrawDialogActivity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WithDrawFragment extends BaseFragment {
    /**
     * CONTEXT is the submit-intent key for the host activity. BANK_LIST, SELECT_POS and
     * ACCOUNT_STATUS are the argument keys that toBankList uses to build the list fragment.
     */
    public static final String CONTEXT = "withdrawActivityContext";
    public static final String BANK_LIST = "bankList";
    public static final String SELECT_POS = "selectPos";
    public static final String ACCOUNT_STATUS = "ACCOUNT_STATUS";
    /**
     * Index into bankList.bankcardList. showBankCard can move it forward past unusable cards,
     * onResume resets it to 0 after binding, and backRefresh sets it from the list screen. A value
     * at or beyond the list size means no card is shown and submit is disabled.
     */
    private int selectBankCardPos = 0;
    /**
     * Set before leaving to bind a card, so that the next onResume clears it, resets the position
     * and reloads the list. For a bank-manager account initBundle sets it up front, so the first
     * onResume also requests the list.
     */
    private boolean toBindCard = false;
    private boolean isFirstIn = true;//仅首次onResume时初始化数据
    /**
     * Filled by getBankCardList or getGongMallBankList and replaced on every successful load.
     * bankDefault is filled only by getBankCardDefault, which runs when payNameauthType is 2.
     */
    private BankCardListEntity bankList;
    private BankCardDefaultEntity bankDefault;
    private AccountStatusEntity accountStatus;//账户状态
    /**
     * Kept as the raw argument string. It is sent unchanged as the fee-estimate amount and the
     * analytics amount, and only setAmountText formats it for display.
     */
    private String canApplyIncome;//可提现金额
    private PreCalculateLaborModel.PreCalculateLabor preCalculateLabor;//费用预估
    /**
     * Stays false until the face-verify broadcast arrives. It then travels with every later submit
     * intent under FACE_VERIFY_SUCCESS.
     */
    private boolean isFaceVerifySuccess = false;
    private boolean isGongMall = false;//是否设置为工猫账户
    /**
     * When true, the fee estimate is skipped, refreshView leaves the views alone, the list screen
     * opens after each load, and no transition animation is used.
     */
    private boolean isBankManager = false;//是否是银行家，是银行家直接打开银行列表

    private ImageButton close;
    private TextView company;
    private TextView bankCard;
    private TextView vipCard;
    private TextView vipPay;
    private Button submit;
    private LoadingLayout loadingLayout;
    private RelativeLayout contentBg;

    //预计减费部分
    private TextView mAmountTv, mReceivedAmountTv, mTaxesAmountTv;
    private TextView mTaxesAmountTitleTv, mServiceTv, mIllustrateDescTv, mIllustrateDescTitleTv;
    private View mTaxesAmountView, mTaxesAmountDivider, mAmountDivider, mReceiverAmountView, mRuleView;
    /**
     * Number of digits after the decimal point in setAmountText. A value of 2 builds the pattern
     * "0.00", and 0 builds "0" with no point.
     */
    private static final int demical_numbers = 2;

    /**
     * One listener serves the close button, the submit button and the card line, and it dispatches
     * by view id.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == ImageComponent.withdraw_close) {
                // Only broadcasts the close action. Any closing is left to whoever receives it.
                LocalBroadcastHelper.sendAction(BroadcastActions.withdrawDialogCloseAction);
            } else if (id == ImageComponent.withdraw_submit) {
                Intent intent = new Intent(BroadcastActions.withdrawSubmitAction);
                // Real card extras are added only when userType is 1, payNameauthType is 1 and a
                // list is loaded with a card at the current position. payNameauthType 2 with a
                // default card, and every other user type, get empty strings. Any other
                // combination leaves both extras out.
                if (accountStatus.userType == 1) {
                    if (accountStatus.payNameauthType == 1 && bankList != null) {
                        List<BankCardEntity> bankListTemp = bankList.bankcardList;
                        if (bankListTemp != null && !bankListTemp.isEmpty()) {
                            // Guards against a position past the list end, which showBankCard
                            // reaches when it skips every remaining card, or which backRefresh can
                            // set. Without it get() would throw.
                            if (selectBankCardPos >= bankListTemp.size()) {
                                ToastUtils.showLongToast("获取银行卡列表错误,请稍后重试");
                                return;
                            }
                            BankCardEntity card = bankListTemp.get(selectBankCardPos);
                            if (card != null) {
                                intent.putExtra("KEY_WITHDRAW_CARDNO", card.innerAgreeNo);
                                String backName = card.bankName;
                                // Appends the last four characters in brackets. For example, bank
                                // name "A" and "622202******1234" give "A (1234)". Since numLen >
                                // 3 means at least 4, the substring start is never negative; a 1–3
                                // character value such as "12" is appended whole as "A (12)".
                                if (!TextUtils.isEmpty(card.bankcardNoP6s4)) {//格式（银行名称(尾号)）
                                    int numLen = card.bankcardNoP6s4.length();
                                    if (numLen > 3) {
                                        backName += " (" + card.bankcardNoP6s4.substring(numLen - 4, numLen) + ")";
                                    } else {
                                        backName += " (" + card.bankcardNoP6s4 + ")";
                                    }
                                }
                                intent.putExtra("KEY_WITHDRAW_BACKNAME", backName);
                            }
                        }
                    } else if (accountStatus.payNameauthType == 2 && bankDefault != null) {
                        intent.putExtra("KEY_WITHDRAW_CARDNO", "");
                        intent.putExtra("KEY_WITHDRAW_BACKNAME", "");
                    }
                } else {//其他账户类型不传银行卡数据
                    intent.putExtra("KEY_WITHDRAW_CARDNO", "");
                    intent.putExtra("KEY_WITHDRAW_BACKNAME", "");
                }

                // The cast throws ClassCastException if the fragment is hosted by any activity
                // other than WithdrawDialogActivity.
                intent.putExtra(CONTEXT, (WithdrawDialogActivity) getActivity());
                intent.putExtra("FACE_VERIFY_SUCCESS", isFaceVerifySuccess);
                LocalBroadcastHelper.sendLocal(intent);
                // Logged after the broadcast, from whatever payout line is visible at that moment.
                sendSubmitClickCp();
            } else if (id == ImageComponent.withdraw_vip_card) {//更换银行卡
                // The enabled state of submit stands for "a usable card is selected". When submit
                // is disabled, the click starts binding a card; when it is enabled, the click
                // opens the list to switch cards.
                if (accountStatus != null && accountStatus.userType == 1) {
                    if (!submit.isEnabled()) {//绑卡
                        // Makes onResume reload the list and reset the selection when the user
                        // comes back from binding.
                        toBindCard = true;//代表绑银行卡使用
                        if (isGongMall) {
                            //打开工猫添加银行卡
                            gongMallAddBankCard();
                        } else {
                            // Reads bindcardUrl from the loaded bankList, so this path needs a
                            // list response to have arrived.
                            MainController.CordovaH5ActivityBuilder builder = new MainController.CordovaH5ActivityBuilder(getActivity(), bankList.bindcardUrl);
                            builder.setTitle("绑定银行卡");
                            builder.startActivity();
                        }
                    } else {//更换银行卡
                        toBankList();
                    }
                }
            }
        }
    };

    /**
     * A serializable handle that returns a BaseCommonActivity; extending Serializable lets an
     * implementer be carried as an Intent or Bundle extra.
     */
    public interface IContext extends Serializable {
        BaseCommonActivity getBaseCommonActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int provideLayoutResId() {
        return CommonParams.fragment_withdraw;
    }

    @Override
    protected void initView(View root) {
        close = (ImageButton) root.findViewById(ImageComponent.withdraw_close);
        company = (TextView) root.findViewById(ImageComponent.withdraw_company);
        bankCard = (TextView) root.findViewById(ImageComponent.withdraw_bank_card);
        vipCard = (TextView) root.findViewById(ImageComponent.withdraw_vip_card);
        vipPay = (TextView) root.findViewById(ImageComponent.withdraw_vip_pay);
        submit = (Button) root.findViewById(ImageComponent.withdraw_submit);
        loadingLayout = (LoadingLayout) root.findViewById(ImageComponent.loading_layout);
        contentBg = (RelativeLayout) root.findViewById(ImageComponent.withdraw_content_bg);

        // The same typeface is applied to the three amount views: requested, received and taxes.
        Typeface din_bold = FontManager.getInstance().getTypeface();
        mAmountTv = root.findViewById(ImageComponent.withdraw_amount);
        mReceivedAmountTv = root.findViewById(ImageComponent.withdraw_received_amount);
        mReceivedAmountTv.setTypeface(din_bold);
        mAmountTv.setTypeface(din_bold);
        mTaxesAmountTv = root.findViewById(ImageComponent.withdraw_taxes_amount);
        mTaxesAmountTv.setTypeface(din_bold);
        mTaxesAmountTitleTv = root.findViewById(ImageComponent.withdraw_taxes_amount_title);
        mServiceTv = root.findViewById(ImageComponent.withdraw_service);
        mIllustrateDescTv = root.findViewById(ImageComponent.withdraw_illustrate_desc);
        mRuleView = root.findViewById(ImageComponent.withdraw_rule);
        mIllustrateDescTitleTv = root.findViewById(ImageComponent.withdraw_illustrate_desc_title);
        mTaxesAmountView = root.findViewById(ImageComponent.withdraw_taxes_amount_layout);
        mTaxesAmountDivider = root.findViewById(ImageComponent.withdraw_taxes_amount_divider);
        mAmountDivider = root.findViewById(ImageComponent.withdraw_amount_divider);
        mReceiverAmountView = root.findViewById(ImageComponent.withdraw_received_amount_layout);
    }

    @Override
    protected void initData(View root, Bundle savedInstanceState) {
        // initBundle reads the arguments, formats the amount and may start the fee estimate.
        // initLoadFailView then sets up the retry behaviour the loaders rely on when they show an
        // error.
        initBundle();
        initLoadFailView();
    }

    @Override
    protected void initListener() {
        close.setOnClickListener(onMultiClickListener);
        vipCard.setOnClickListener(onMultiClickListener);
        submit.setOnClickListener(onMultiClickListener);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the parent's actions and adds the face-verify action, so that onReceiveBroadcast
        // gets it. A null or empty parent array is handled by adding nothing from it.
        String[] actions = super.provideBroadcastActions();
        List<String> a = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(a, actions);
        }

        a.add(BroadcastActions.faceVerifySuccessAction);

        return a.toArray(new String[a.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(BroadcastActions.faceVerifySuccessAction)) {
            // The flag is stored first, so that the replayed click through performClick builds a
            // submit intent that already carries the verify result.
            isFaceVerifySuccess = intent.getBooleanExtra("FACE_VERIFY_SUCCESS", false);
            submit.performClick();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on the first resume only; later resumes skip it.
        if (isFirstIn) {
            isFirstIn = false;
            initData();
        }

        // Runs after returning from card binding, and on the first resume for a bank manager. The
        // content background is hidden so the list screen opened by refreshBankList does not
        // appear over the withdraw card.
        if (toBindCard) {//需要刷新银行卡数据
            toBindCard = false;
            selectBankCardPos = 0;
            if (isBankManager) contentBg.setVisibility(View.GONE);//重置为gone
            refreshBankListData();
        }

        // Page entry is logged on every resume, not only the first.
        CpPage.enter(new CpPage("page_weixiangke_withdraw_float"));
    }

    public void refreshBankListData() {
        // Public entry point; getBankCardList decides which source to query from isGongMall.
        getBankCardList();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            canApplyIncome = bundle.getString(WithdrawDialogActivity.CANAPPLYINCOME);
            accountStatus = (AccountStatusEntity) bundle.getSerializable(WithdrawDialogActivity.ACCOUNTSTATUS);
            if (accountStatus != null) {
                // paymentType 6 selects the isGongMall path, which the rest of the class checks
                // before any other payment branch.
                isGongMall = accountStatus.paymentType == 6;
                isBankManager = accountStatus._isBankManager;
                if (isBankManager) {
                    toBindCard = true;//直接当做已经绑定过银行卡一样
                }
            }
            setAmountText(mAmountTv, canApplyIncome);
            // The fee estimate is requested only for non-bank-manager accounts whose amount parses
            // above zero. For example, "0.00" parses to 0, so nothing is requested and the
            // estimate rows keep their layout state.
            if (!isBankManager && NumberUtils.parseDouble(canApplyIncome) > 0) requestPreCalculateLabor();
        }
    }

    private void initLoadFailView() {
        // Starts in content state with no back button or error image. Only the loaders switch it
        // to loading or error.
        loadingLayout.showBackBtn(false);
        loadingLayout.showErrorImg(false);
        loadingLayout.showContent();
        // Retry repeats the fee estimate and reloads the card source: the default card when
        // payNameauthType is 2, otherwise the list.
        loadingLayout.setOnRetryClickListener(v -> {
            requestPreCalculateLabor();
            if (accountStatus.payNameauthType == 2) {
                getBankCardDefault();
            } else {
                getBankCardList();
            }
        });
    }

    /**
     * 根据账户类型初始化到账方式
     */
    public void initData() {
        // Branch order matters. For userType 1, isGongMall wins over paymentType 5, and both win
        // over payNameauthType. For example, paymentType 6 with payNameauthType 2 still loads the
        // list, and paymentType 5 only shows paymentName with no request. A userType 1 account
        // that matches no branch shows none of the payout lines.
        if (accountStatus == null) return;
        if (accountStatus.userType == 1) {
            company.setVisibility(View.GONE);
            if (isGongMall) {
                bankCard.setVisibility(View.GONE);
                vipCard.setVisibility(View.VISIBLE);
                vipPay.setVisibility(View.GONE);
                getBankCardList();
            } else if (accountStatus.paymentType == 5) {
                contentBg.setVisibility(View.VISIBLE);
                bankCard.setVisibility(View.GONE);
                vipCard.setVisibility(View.GONE);
                vipPay.setVisibility(View.VISIBLE);
                vipPay.setText(accountStatus.paymentName);
            } else if (accountStatus.payNameauthType == 2) {
                bankCard.setVisibility(View.VISIBLE);
                vipCard.setVisibility(View.GONE);
                vipPay.setVisibility(View.GONE);
                getBankCardDefault();
            } else if (accountStatus.payNameauthType == 1) {
                vipCard.setVisibility(View.VISIBLE);
                bankCard.setVisibility(View.GONE);
                vipPay.setVisibility(View.GONE);
                getBankCardList();
            }
        } else {
            // Any user type other than 1 shows the company line at once and loads no card data.
            contentBg.setVisibility(View.VISIBLE);
            loadingLayout.showContent();
            company.setVisibility(View.VISIBLE);
            bankCard.setVisibility(View.GONE);
            vipCard.setVisibility(View.GONE);
            vipPay.setVisibility(View.GONE);
        }
    }

    private void getBankCardDefault() {
        // Shows the loading state. Only a BankCardDefaultEntity result is stored and shown; any
        // other success type leaves the content view up with the old data.
        loadingLayout.showLoading();
        IncomeTaxController.getInstance().queryTaxInfo(new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus exception) {
                super.onFailed(exception);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showError();
                }
            }
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showError();
                }
            }

            @Override
            public void onSuccess(Object resultObject) {
                super.onSuccess(resultObject);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showContent();
                    if ((resultObject instanceof BankCardDefaultEntity)) {
                        bankDefault = (BankCardDefaultEntity) resultObject;
                        refreshView();
                    }
                }
            }
        });
    }

    private void getBankCardList() {
        // The isGongMall accounts use their own request, which converts its result into the same
        // BankCardListEntity shape.
        if (isGongMall) {
            getGongMallBankList();
        } else {
            loadingLayout.showLoading();
            IncomeTaxController.getInstance().queryAccountAuth(new BaseApiCallback() {
                @Override
                public void onFailed(VipAPIStatus exception) {
                    super.onFailed(exception);
                    if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                        loadingLayout.showError();
                    }
                }
                @Override
                public void onNetWorkError(VipAPIStatus exception) {
                    super.onNetWorkError(exception);
                    if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                        loadingLayout.showError();
                    }
                }

                @Override
                public void onSuccess(Object resultObject) {
                    super.onSuccess(resultObject);
                    if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                        loadingLayout.showContent();
                        if ((resultObject instanceof BankCardListEntity)) {
                            bankList = (BankCardListEntity) resultObject;
                            // refreshView updates the withdraw card first. refreshBankList then
                            // passes the new list to an open list screen and, for a bank manager,
                            // opens it.
                            refreshView();
                            refreshBankList();
                        }
                    }
                }
            });
        }
    }

    /**
     * 请求工猫银行卡列表
     */
    private void getGongMallBankList() {
        loadingLayout.showLoading();

        // thirdPlatform comes from accountStatus, so this request needs initBundle to have found
        // an account status.
        GongMallBankCardsModel.Param param = new GongMallBankCardsModel.Param();
        param.setThirdPlatform(accountStatus.thirdPlatform);

        IncomeTaxController.getInstance().queryGongMallBankCards(param, new BaseApiCallback() {
            @Override
            public void onFailed(VipAPIStatus exception) {
                super.onFailed(exception);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showError();
                }
            }
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showError();
                }
            }

            @Override
            public void onSuccess(Object resultObject) {
                super.onSuccess(resultObject);
                if (FragmentUtils.isActive(WithDrawFragment.this, fragmentActivity)) { // fragment is not detached?
                    loadingLayout.showContent();
                    if ((resultObject instanceof GongMallBankCardsModel.Entity)) {
                        // A fresh list replaces the previous one on every success. A null or empty
                        // response list leaves it empty, and showBankCard then shows the no-card
                        // text and disables submit.
                        bankList = new BankCardListEntity();
                        bankList.bankcardList = new ArrayList<>();

                        GongMallBankCardsModel.Entity tempEntity = (GongMallBankCardsModel.Entity) resultObject;

                        if (tempEntity.getBankCardList() != null && !tempEntity.getBankCardList().isEmpty()) {
                            for (GongMallBankCardsModel.BankCardBean bean : tempEntity.getBankCardList()) {
                                BankCardEntity tempBankCardEntity = new BankCardEntity();
                                // The card number goes into innerAgreeNo, so submit sends it as
                                // KEY_WITHDRAW_CARDNO. The bean is kept so that showBankCard can
                                // read its availability and splicingBankName its payment name.
                                tempBankCardEntity.innerAgreeNo = bean.getBankCardNo();
                                tempBankCardEntity.bankName = bean.getBankName();
                                tempBankCardEntity.gongMallBankCardBean = bean;
                                bankList.bankcardList.add(tempBankCardEntity);
                            }
                        }

                        refreshView();
                        refreshBankList();
                    }
                }
            }
        });
    }

    /**
     * 工猫添加银行卡
     */
    private void gongMallAddBankCard() {
        // The caller has already set toBindCard, so the list is reloaded when this screen resumes.
        startActivity(MainController.getGongMallAddBankIntent(fragmentActivity));
    }

    private void refreshBankList() {
        if (fragmentActivity != null) {
            // The list fragment is found by the same "sec" tag that toBankList uses when it adds
            // it.
            WithdrawBlankListFragment withdrawBlankListFragment = (WithdrawBlankListFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag("sec");
            if (withdrawBlankListFragment != null) {
                withdrawBlankListFragment.refreshData(bankList);
            }
            // A bank manager is taken straight to the list after every load, whether it is the
            // first one or a refresh.
            if (isBankManager) {
                toBankList();
            }
        }
    }

    private void refreshView() {
        // Returning here keeps contentBg as it was, hidden by onResume for a bank manager, and
        // skips the card label.
        if (isBankManager) return;//银行家不更新view
        contentBg.setVisibility(View.VISIBLE);
        showBankCard();
    }

    private void showBankCard() {
        // payNameauthType 2 shows bankDefault on the plain card line, and every other type uses
        // the selectable list on vipCard.
        if (accountStatus.payNameauthType == 2) {
            if (bankDefault != null) {
                bankCard.setText(splicingBankName(bankDefault.bankCardType, bankDefault.bankName, bankDefault.bankCardNoP6s4));
            }
        } else {
            int size = bankList.bankcardList.size();
            // Position 0 of an empty list, or a position pushed past the end by skipping, both end
            // here with submit disabled.
            if (size <= 0 || selectBankCardPos >= size) {
                vipCard.setText(StringRes.withdraw_no_bank_card);
                submit.setEnabled(false);
            } else {
                BankCardEntity item = bankList.bankcardList.get(selectBankCardPos);

                //信用卡直接跳到下一张 或者 工猫处理（如果标记为 不可提现，则自动跳到下一张，直到为全部供用户选择）
                if (item.cardType == 2
                        || (isGongMall
                        && item.gongMallBankCardBean != null
                        && item.gongMallBankCardBean.getAvailable() != null
                        && item.gongMallBankCardBean.getAvailable() != 1)) {

                    // The increment is kept in the field, so submit and the list screen use the
                    // adjusted position. Recursion ends once a usable card is found or the
                    // position reaches the size. For example, [credit card, debit card] at 0 moves
                    // to 1 and shows the debit card. For the isGongMall case, a null availability
                    // counts as usable, and only a non-null value other than 1 is skipped.
                    selectBankCardPos++;
                    showBankCard();
                    return;
                }

                //展示当前选中的卡
                vipCard.setText(splicingBankName(bankList.bankcardList.get(selectBankCardPos)));
                submit.setEnabled(true);
            }
        }
    }

    private String splicingBankName(BankCardEntity data) {
        // A null entry gives "". For an isGongMall card that has a bean, the bean's payment name
        // is returned as is, with no type or tail added.
        if (data == null) return "";

        if (isGongMall) {//工猫账户使用支付名称
            if (data.gongMallBankCardBean != null) {
                return data.gongMallBankCardBean.getPaymentName();
            }
        }

        return splicingBankName(data.cardType, data.bankName, data.bankcardNoP6s4);
    }

    private String splicingBankName(int cardType, String bankName, String bankCardNo) {
        // The tail is the piece right after the first comma. If there is no comma, it is the piece
        // after the first run of "*". For example, "1234,5678" gives "5678". No separator, or an empty
        // number, gives "".
        if (TextUtils.isEmpty(bankCardNo)) {
            return "";
        } else {
            // Only cardType 2 is labelled as a credit card; every other value gets the
            // savings-card label.
            String cardTypeStr = cardType == 2 ? "信用卡" : "储蓄卡";
            String[] tail = bankCardNo.split(",");
            if (tail.length <= 1) {
                tail = bankCardNo.split("\\*+");
            }
            // Only tail[1] is used. For example, "12**34**56" has no comma, so it splits on runs
            // of "*" into ["12","34","56"] and gives "34".
            return tail.length > 1 ? String.format(getResources().getString(StringRes.withdraw_bank_card_format), bankName, cardTypeStr, tail[1]) : "";
        }
    }

    private void toBankList() {
        // Without a host activity there is no FragmentManager, so nothing opens.
        if (fragmentActivity == null) {
            return;
        }

        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!isBankManager) ft.setCustomAnimations(AnimRes.bank_list_enter, AnimRes.bank_list_exit);//银行家没动画

        // The cast throws if another fragment type holds the "sec" tag.
        Fragment f = (WithdrawBlankListFragment) fm.findFragmentByTag("sec");
        if (f != null) {
            // A fragment that is already added is only shown and this one hidden, with no new
            // back-stack entry. A fragment that is found but not added gets re-added with a
            // back-stack entry, so Back brings this sheet back.
            if (!f.isAdded()) {
                ft.addToBackStack(null);
                ft
                        .hide(WithDrawFragment.this)
                        .add(ImageComponent.withdraw_fragment_container, f, "sec")
                        .commit();
            } else {
                ft
                        .hide(WithDrawFragment.this)
                        .show(f)
                        .commit();
            }
        } else {
            // A new list screen gets the current list, selection and account status as arguments.
            // Later loads reach it through refreshBankList instead of new arguments.
            f = new WithdrawBlankListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(BANK_LIST, bankList);
            bundle.putSerializable(SELECT_POS, selectBankCardPos);
            bundle.putSerializable(ACCOUNT_STATUS, accountStatus);
            f.setArguments(bundle);
            ft.addToBackStack(null);
            ft
                    .hide(WithDrawFragment.this)
                    .add(ImageComponent.withdraw_fragment_container, f, "sec")
                    .commit();
        }
    }

    private void sendSubmitClickCp() {
        // The first visible, non-empty line wins, in the order company, bankCard, vipCard, vipPay.
        // The fixed text is used only when none has text.
        CharSequence value = "获取到账方式失败";
        if (company != null && company.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(company.getText())) {
            value = company.getText();
        } else if (bankCard != null && bankCard.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(bankCard.getText())) {
            value = bankCard.getText();
        } else if (vipCard != null && vipCard.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(vipCard.getText())) {
            value = vipCard.getText();
        } else if (vipPay != null && vipPay.getVisibility() == View.VISIBLE
                && !TextUtils.isEmpty(vipPay.getText())) {
            value = vipPay.getText();
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bname", value.toString());
        jsonObject.addProperty("application_amount", canApplyIncome);
        // The two estimate fields are added only after the fee estimate has succeeded. Before that
        // the event carries just the name and the raw amount.
        if (preCalculateLabor != null) {
            jsonObject.addProperty("estimated_taxes", preCalculateLabor.getEstimatedTaxesAmount());
            jsonObject.addProperty("amount_received", preCalculateLabor.getEstimatedReceivedAmount());
        }
        EventTracker.logActivityWithParam("active_weixiangke_withdrawals_comfirm", jsonObject.toString());
    }

    /**
     * 费用预估
     */
    private void requestPreCalculateLabor() {
        PreCalculateLaborModel.Param param = new PreCalculateLaborModel.Param();
        // Sends the unformatted argument string, so the estimate uses the same value that the
        // analytics event reports.
        param.setAmount(canApplyIncome); // 申请金额
        IncomeTaxController.getInstance().preCalculateLabor(param, new BaseApiCallback() {
            @Override
            public void onFailed(Object extraData, int errorType, String errorMessage) {
                super.onFailed(extraData, errorType, errorMessage);
                if (fragmentActivity != null) {
                    // A failed estimate closes the whole host activity, so the withdraw sheet
                    // cannot stay open without an estimate.
                    fragmentActivity.finish();
                }
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                // A network error also shows the network toast before the activity closes.
                ToastUtils.showNetworkError();
                if (fragmentActivity != null) {
                    fragmentActivity.finish();
                }
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (resultObject instanceof PreCalculateLaborModel.PreCalculateLabor) {
                    preCalculateLabor = (PreCalculateLaborModel.PreCalculateLabor) resultObject;
                    if (preCalculateLabor != null) {
                        //到账预估费用
                        if (!TextUtils.isEmpty(preCalculateLabor.getEstimatedTaxesAmount())) {
                            setAmountText(mTaxesAmountTv, preCalculateLabor.getEstimatedTaxesAmount());
                            mTaxesAmountView.setVisibility(View.VISIBLE);
                            mAmountDivider.setVisibility(View.VISIBLE);
                        } else {
                            mTaxesAmountView.setVisibility(View.INVISIBLE);
                            mAmountDivider.setVisibility(View.GONE);
                        }
                        //实际到账金额
                        if (!TextUtils.isEmpty(preCalculateLabor.getEstimatedReceivedAmount())) {
                            setAmountText(mReceivedAmountTv, preCalculateLabor.getEstimatedReceivedAmount());
                            mReceiverAmountView.setVisibility(View.VISIBLE);
                            mTaxesAmountDivider.setVisibility(View.VISIBLE);
                        } else {
                            mReceiverAmountView.setVisibility(View.INVISIBLE);
                            mTaxesAmountDivider.setVisibility(View.GONE);
                        }
                        //联系客服
                        if (!TextUtils.isEmpty(preCalculateLabor.getDestUrl()) && !TextUtils.isEmpty(preCalculateLabor.getUserName())) {
                            mServiceTv.setVisibility(View.VISIBLE);
                            mServiceTv.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    // The estimate object is read when the user taps, so a later
                                    // estimate result changes where the tap goes.
                                    MainJumpController.gotoWxApplet(fragmentActivity, preCalculateLabor.getDestUrl(), preCalculateLabor.getUserName());
                                    EventTracker.logActivity("active_weixiangke_income_customer_service_click");
                                }
                            });

                        } else {
                            mServiceTv.setVisibility(View.GONE);
                        }
                        //费用规则说明
                        if (!TextUtils.isEmpty(preCalculateLabor.getIllustrateDesc())) {
                            mIllustrateDescTitleTv.setVisibility(View.VISIBLE);
                            mIllustrateDescTv.setVisibility(View.VISIBLE);
                            mIllustrateDescTv.setText(preCalculateLabor.getIllustrateDesc());
                        } else {
                            mIllustrateDescTitleTv.setVisibility(View.GONE);
                            mIllustrateDescTv.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(preCalculateLabor.getIllustrateUrl())) {
                            mRuleView.setVisibility(View.VISIBLE);
                            mRuleView.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    UrlRouterManager.getInstance().startRoute(fragmentActivity, preCalculateLabor.getIllustrateUrl());
                                }
                            });
                        } else {
                            mRuleView.setVisibility(View.GONE);
                        }

                        //预估费用说明
                        if (!TextUtils.isEmpty(preCalculateLabor.getTaxesDesc())) {
                            // The end drawable marks the title as tappable and is added only when
                            // there is a description to show in the dialog.
                            mTaxesAmountTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, ResourceIds.ic_taxes_desc, 0);
                            mTaxesAmountTitleTv.setOnClickListener(new OnMultiClickListener() {
                                @Override
                                public void onMultiClick(View v) {
                                    new GeneralCommonDialog(
                                            fragmentActivity,
                                            false,
                                            "温馨提示",
                                            preCalculateLabor.getTaxesDesc(),
                                            "我知道了",
                                            null
                                    ).show();
                                }
                            });
                        } else {
                            mTaxesAmountTitleTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        }

                    }
                }
            }
        });
    }

    /**
     * 设置金额
     */
    public void setAmountText(TextView tv, String str) {
        // An empty string returns early and leaves the view's previous text.
        if (TextUtils.isEmpty(str)) return;
        String pattern = "0";
        if (demical_numbers != 0) {
            pattern += ".";
        }

        // 指定小数点后保留多位
        int sub_numbers = 0;
        while (sub_numbers < demical_numbers) {
            pattern += "0";
            sub_numbers++;
        }

        DecimalFormat format = new DecimalFormat(pattern);
        // DecimalFormat uses the default locale and HALF_EVEN rounding. For example, "1234.5"
        // becomes "1234.50" and "0.125" becomes "0.12". Where the locale's decimal mark is not
        // ".", indexOf returns -1 and the plain text is set.
        String src = format.format(NumberUtils.parseDouble(str));
        int subStart = src.indexOf(".");
        if (subStart == -1) {
            tv.setText(src);
        } else {
            SpannableString spannableString = new SpannableString(src);
            // Shrinks the decimal point and the digits after it to 75%. For "1234.50", the span
            // runs from 4 to 7 and covers ".50".
            spannableString.setSpan(new RelativeSizeSpan(0.75F), subStart, src.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        }
    }

    public void backRefresh(int selectPos) {
        // The list screen's choice is stored first so that refreshView shows that card.
        // refreshView does not redraw for a bank manager, but the new position is still used by
        // submit.
        this.selectBankCardPos = selectPos;
        refreshView();
    }
}
