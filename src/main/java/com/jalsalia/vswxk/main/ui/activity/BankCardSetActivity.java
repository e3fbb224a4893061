/*
 * Collects a card holder name, ID number, bank card number and phone number, checks them locally,
 * checks the card number remotely, then submits a card verification and polls its status until it
 * ends. The "fromType" extra picks the mode: ADD needs all four fields and a confirmation dialog,
 * while CHANGE fills in and locks the name, hides the ID row and submits without asking. The
 * fields whichError, isBankChecked and bankErrorTips are shared by the text listeners, the focus
 * listener and the network callbacks. Submission runs onClick → doSubmit →
 * verifyBankCardBeforeCheck → (getBankCardInfo) → showSubmitOkDialog → verifyBankCard →
 * delayQueryStatus → queryRunnable → queryVipAPICallback.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ResourceIds3;

import app.gson.ImageUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.albedor.TrackingService;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.BaseApplication;
import com.jalsalia.vswxk.base.ui.activity.BaseCommonActivity;
import com.jalsalia.vswxk.base.ui.widget.ClearEditText;
import com.jalsalia.vswxk.base.ui.widget.TitleBarView;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.main.model.entity.BankCardInforEntity;
import com.jalsalia.vswxk.main.model.entity.BankCardVerifyEntity;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;

import app.res2.ResourceIds2;
import app.res2.StringRes;

import broadcast.LocalBroadcastHelper;

import java.util.List;

import app.session.SessionActions;

/**
 * Serves as the click listener for the title bar back button, the name arrow, the bank arrow and
 * submit, and as the focus listener for all four inputs.
 */
public class BankCardSetActivity extends BaseCommonActivity implements View.OnClickListener
        , ClearEditText.TextChangeListener, ClearEditText.FocusChangeListener {

    private TitleBarView mTitleBarView;

    private RelativeLayout normalTipsLayout;
    private RelativeLayout stepTipsLayout;
    private TextView errorTips;

    private ClearEditText nameEt;
    private ImageView nameArrowRight;

    private RelativeLayout idCardLayout;
    private ClearEditText idCardEt;
    private View idCardLine;

    private ClearEditText bankCardEt;
    private TextView bankCardName;
    private ImageView bankCardArrowRight;

    private ClearEditText phoneEt;

    private Button submit;

    /**
     * Intent extra keys and the two mode values; a missing FROMTYPE extra is read as ADD in
     * initData.
     */
    public static final String FROMTYPE = "fromType";
    public static final String CARDHOLDER = "cardholder";
    public static final int ADD = 1;
    public static final int CHANGE = 2;

    private int fromType;

    private String bankListStr = "";

    /**
     * Each field's text listener clears the tip only when whichError points at that field, so
     * editing a different field leaves the current error shown.
     */
    private int whichError = 0; //选中错误项：0什么都不选中，1真实姓名，2身份证号，3银行卡，4预留手机号

    /**
     * Reset to 0 on every bank card edit, so a result checked for an older number is never reused
     * for a changed one.
     */
    private int isBankChecked = 0; //银行卡信息是否已校验：0-未校验，1-已校验，2-已校验并且不合法
    private String bankErrorTips = ""; //如果银行卡信息不合法时，显示的错误提示文案

    /**
     * Created while the activity is built, so it posts to that thread's looper; it only ever
     * carries queryRunnable for the status poll.
     */
    private Handler queryHandle = new Handler();
    /**
     * Set from the verification response and read by every status poll; cleared at the start of
     * each verifyBankCard.
     */
    private String mAuthTxnNo = "";
    /**
     * Each run sends one status query for mAuthTxnNo; queryVipAPICallback reposts it on code 6666,
     * so polling continues until a result other than 6666, a network error, or onDestroy.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            IncomeTaxController.getInstance().queryBankCardAuth(mAuthTxnNo, queryVipAPICallback);
        }
    };

    /**
     * Handles the poll result. requestCode 1 means done: it calls TrackingService.init, broadcasts
     * ACTION_FINISH_REALNAME_FROM_H5 app-wide, then ADD opens the income tax screen and other
     * modes send ACTION_FINISH_REALNAME_ROUTE_DOOR locally, and the activity finishes. Any other
     * requestCode goes to queryFailed.
     */
    private BaseApiCallback queryVipAPICallback = new BaseApiCallback() {
        @Override
        public void onSuccess(Object content, int requestCode, String msg) {
            super.onSuccess(content, requestCode, msg);
            if (requestCode == 1) {//提交成功
                TrackingService.init(mActivity);

                Intent intent = new Intent();
                intent.setAction(SessionActions.ACTION_FINISH_REALNAME_FROM_H5);
                BaseApplication.getAppContext().sendBroadcast(intent);

                if (fromType == ADD) {
                    IncomeTaxController.getInstance().startIncomeTaxActivity(BankCardSetActivity.this);
                } else {
                    LocalBroadcastHelper.sendAction(SessionActions.ACTION_FINISH_REALNAME_ROUTE_DOOR);
                }

                finish();
            } else {//提交失败
                queryFailed(msg);
            }
        }

        @Override
        public void onFailed(Object content, int code, String msg) {
            //错误码为6666时，延时再查询校验状态
            if (code == 6666) {
                delayQueryStatus();
            } else {
                queryFailed(msg);
            }
        }

        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);
            queryFailed(exception.getMessage());
        }
    };

    /**
     * Ends a poll that failed: shows the message, calls TrackingService.init to pair with the
     * release in verifyBankCard, and drops any poll still queued.
     */
    private void queryFailed(String errMsg) {
        showErrorTips(true, errMsg);
        TrackingService.init(mActivity);

        cancelQueryBankAuth();
    }

    /**
     * Schedules one queryRunnable run 2000 ms later.
     */
    private void delayQueryStatus() {
        if (queryHandle != null) {
            queryHandle.postDelayed(queryRunnable, 2000L);
        }
    }

    /**
     * removeCallbacks drops queued runs of queryRunnable, then removeCallbacksAndMessages(null)
     * clears anything else on this handler. Called from queryFailed and onDestroy, so no poll
     * fires after failure or after the screen is gone.
     */
    private void cancelQueryBankAuth() {
        if (queryHandle != null) {
            queryHandle.removeCallbacks(queryRunnable);
            queryHandle.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activityBankCardSet;
    }

    /**
     * Reads fields bound in initView (nameArrowRight, mTitleBarView, submit and others), so it
     * must run after initView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Mode checks elsewhere are not symmetric: enableSubmit treats any value other than ADD
        // like CHANGE, while doSubmit treats any value other than CHANGE like ADD.
        fromType = intent.getIntExtra(FROMTYPE, ADD);

        if (fromType == ADD) {
            nameArrowRight.setVisibility(View.GONE);
        } else if (fromType == CHANGE) {
            mTitleBarView.setTitle(StringRes.changeBankCardTitle);

            normalTipsLayout.setVisibility(View.GONE);
            stepTipsLayout.setVisibility(View.GONE);
            nameArrowRight.setVisibility(View.VISIBLE);
            nameArrowRight.setOnClickListener(this);
            // In CHANGE the ID row is hidden, and neither enableSubmit nor
            // verifyBankCardBeforeCheck looks at the ID field in that mode.
            showIdCardView(false);

            submit.setText(StringRes.changeBankCardSubmit);

            // The holder name comes from the CARDHOLDER extra and cannot be edited; the arrow next
            // to it opens an explanation dialog instead.
            String cardHolder = intent.getStringExtra(CARDHOLDER);
            nameEt.setText(cardHolder);
            nameEt.setEnabled(false);

            bankCardEt.requestFocus();
        }

        // Loads the bank list once for the bank list dialog; until it arrives, the dialog formats
        // in whatever bankListStr holds, initially "".
        getBankList();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs first because it binds mTitleBarView, which initData later retitles in CHANGE mode.
        initTitleBar();

        normalTipsLayout = (RelativeLayout) findViewById(ResourceIds2.normalTipsLayout);
        stepTipsLayout = (RelativeLayout) findViewById(ResourceIds2.stepTipsLayout);
        errorTips = (TextView) findViewById(ResourceIds2.errorTips);

        nameArrowRight = (ImageView) findViewById(ResourceIds2.nameArrowRight);
        nameEt = (ClearEditText) findViewById(ResourceIds2.nameEt);

        idCardLayout = (RelativeLayout) findViewById(ResourceIds2.idCardLayout);
        idCardLine = findViewById(ResourceIds2.idCardLine);
        idCardEt = (ClearEditText) findViewById(ResourceIds2.idCardEt);

        bankCardEt = (ClearEditText) findViewById(ResourceIds2.bankCardEt);
        bankCardName = (TextView) findViewById(ResourceIds2.bankCardName);
        bankCardArrowRight = (ImageView) findViewById(ResourceIds2.bankCardArrowRight);
        bankCardArrowRight.setOnClickListener(this);

        phoneEt = (ClearEditText) findViewById(ResourceIds2.phoneEt);

        submit = (Button) findViewById(ResourceIds2.submit);
        submit.setOnClickListener(this);

        // Each field listener below recomputes whether submit is enabled and clears the tip only
        // if that field caused it.
        nameEt.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSubmit();

                if (whichError == 1) {
                    whichError = 0;
                    showErrorTips(false, "");
                }
            }
        });
        idCardEt.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSubmit();

                if (whichError == 2) {
                    whichError = 0;
                    showErrorTips(false, "");
                }
            }
        });
        bankCardEt.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSubmit();

                if (whichError == 3) {
                    whichError = 0;
                    showErrorTips(false, "");
                }
                // A changed card number also blanks the shown bank name and any stored card error,
                // so the next focus loss or submit checks the card again.
                refreshBankCardName("");
                bankErrorTips = "";
                isBankChecked = 0;
            }
        });
        phoneEt.setTextChangeListener(new ClearEditText.TextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSubmit();

                if (whichError == 4) {
                    whichError = 0;
                    showErrorTips(false, "");
                }
            }
        });

        // The focus listener reacts only to the bank card field; registering it on the others has
        // no effect in onFocusChange.
        nameEt.setFocusChangeListener(this);
        idCardEt.setFocusChangeListener(this);
        bankCardEt.setFocusChangeListener(this);
        phoneEt.setFocusChangeListener(this);
    }

    @Override
    protected void initListener() {
    }

    private void initTitleBar() {
        mTitleBarView = (TitleBarView) findViewById(ResourceIds2.titleBar);
        mTitleBarView.setTitle(StringRes.bankCardTitle);
        mTitleBarView.setLeftBtnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the name arrow and bank arrow open info dialogs, and submit
        // starts the submission path.
        int id = v.getId();
        if (id == ResourceIds2.backButton) {
            finish();
        } else if (id == ResourceIds2.nameArrowRight) {
            showCardHolderDialog();
        } else if (id == ResourceIds2.bankCardArrowRight) {
            showBankListDialog();
        } else if (id == ResourceIds2.submit) {
            // The keyboard is hidden before validation and dialogs run.
            hideSoftInput();
            doSubmit();
        }
    }

    private void showCardHolderDialog() {
        String okText = getString(StringRes.cardHolderButton);
        String message = getString(StringRes.cardHolderMessage);

        // Info dialog only; its callback dismisses on any click and does nothing else.
        new DialogViewer(this, getString(StringRes.cardHolderTitle), 0, message, okText, true, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isGravity, boolean isForced) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showBankListDialog() {
        String okText = getString(StringRes.bankListButton);
        // Puts the comma-joined bank names from getBankList into the message format.
        String message = String.format(getString(StringRes.bankListMessageFormat), bankListStr);

        new DialogViewer(this, getString(StringRes.bankListTitle), 0, message, okText, true, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isGravity, boolean isForced) {
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any pending status poll, so its callback never touches views after destroy.
        cancelQueryBankAuth();
    }

    /**
     * Checks only for emptiness; lengths and formats are checked at submit time. ADD needs all
     * four fields, any other mode only phone and bank card.
     */
    private void enableSubmit() {
        if (fromType == ADD) {
            if (TextUtils.isEmpty(idCardEt.getText().toString()) || TextUtils.isEmpty(nameEt.getText().toString())
                    || TextUtils.isEmpty(phoneEt.getText().toString()) || TextUtils.isEmpty(bankCardEt.getText().toString())) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        } else {
            if (TextUtils.isEmpty(phoneEt.getText().toString()) || TextUtils.isEmpty(bankCardEt.getText().toString())) {
                submit.setEnabled(false);
            } else {
                submit.setEnabled(true);
            }
        }
    }

    /**
     * After local checks pass, the card check state picks the path: 1 continues at once (CHANGE
     * verifies, otherwise the confirmation dialog), 0 starts a remote card check that continues
     * submission from its callback, and 2 shows the stored card error.
     */
    private void doSubmit() {
        if (verifyBankCardBeforeCheck()) {
            if (isBankChecked == 1) {
                if (fromType == CHANGE) {
                    verifyBankCard();
                } else {
                    showSubmitOkDialog();
                }
            } else if (isBankChecked == 0) {
                getBankCardInfo(true);
            } else {
                // The stored text can be empty, for example after a failed card check with an
                // empty message, so a fallback text is used.
                if (TextUtils.isEmpty(bankErrorTips)) {
                    bankErrorTips = getString(StringRes.bankCardInvalidTips);
                }
                showErrorTips(true, bankErrorTips);
            }
        }
    }

    /**
     * Each field value is passed through ImageUtils.decodeViaJni before sending; outside ADD the
     * ID stays "". The mode is sent as the request type.
     */
    private void verifyBankCard() {
        mAuthTxnNo = "";
        String idCard = "";
        if (fromType == ADD) {
            idCard = ImageUtils.decodeViaJni(idCardEt.getText().toString());
        }
        String name = ImageUtils.decodeViaJni(nameEt.getText().toString());
        String phone = ImageUtils.decodeViaJni(phoneEt.getText().toString());
        String bankCard = ImageUtils.decodeViaJni(bankCardEt.getText().toString());

        int requestType = fromType;

        showErrorTips(false, "");
        // Paired with TrackingService.init on every end path below, or with the one in the poll
        // callbacks when polling starts.
        TrackingService.release(mActivity);
        IncomeTaxController.getInstance().verifyCard(new BaseApiCallback() {
            @Override
            public void onSuccess(Object content, int requestCode, String msg) {
                super.onSuccess(content, requestCode, msg);
                // Any requestCode other than 1 is shown as an error and ends the attempt.
                if (requestCode != 1) {
                    showErrorTips(true, msg);
                    TrackingService.init(mActivity);
                    return;
                }
                if (content instanceof BankCardVerifyEntity) {
                    BankCardVerifyEntity bankCardVerifyEntity = (BankCardVerifyEntity) content;
                    if (bankCardVerifyEntity != null) {
                        // A transaction number starts polling and returns early;
                        // TrackingService.init then waits for the poll to finish. An empty number
                        // shows msg and falls through to init.
                        if (!TextUtils.isEmpty(bankCardVerifyEntity.authTxnNo)) {
                            mAuthTxnNo = bankCardVerifyEntity.authTxnNo;
                            delayQueryStatus();
                            return;
                        }
                        showErrorTips(true, msg);
                    }
                }
                TrackingService.init(mActivity);
            }

            @Override
            public void onFailed(Object content, int code, String msg) {
                showErrorTips(true, msg);
                TrackingService.init(mActivity);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
                showErrorTips(true, exception.getMessage());
                TrackingService.init(mActivity);
            }
        }, idCard, name, phone, bankCard, requestType);
    }

    /**
     * Confirmation for ADD; verifyBankCard runs only when the callback reports isForced true, and
     * any other click just dismisses.
     */
    private void showSubmitOkDialog() {
        String okText = getString(StringRes.submitOkPositive);
        String cancelText = getString(StringRes.submitOkNegative);
        String message = getString(StringRes.submitOkMessage);

        new DialogViewer(this, getString(StringRes.submitOkTitle), -1, message, okText, cancelText, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isGravity, boolean isForced) {
                dialog.dismiss();
                if (isForced) {
                    verifyBankCard();
                }
            }
        }).show();
    }

    /**
     * Checks run in order and stop at the first failure, which sets whichError and shows its tip.
     * Example in ADD: name "ab" (2 chars) passes, a 17-char ID fails, so whichError becomes 2.
     * Card numbers need 16–19 chars; the phone needs exactly 11 chars with '1' first.
     */
    private boolean verifyBankCardBeforeCheck() {
        String idCard = idCardEt.getText().toString();
        String name = nameEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String bankCard = bankCardEt.getText().toString();

        if (fromType == ADD) {
            if (name.length() < 2 || name.length() > 15) {
                whichError = 1;
                showErrorTips(true, StringRes.cardHolderLengthTips);
                return false;
            }
            if (idCard.length() != 15 && idCard.length() != 18) {
                whichError = 2;
                showErrorTips(true, StringRes.idCardInvalidTips);
                return false;
            }
        }
        if (bankCard.length() < 16 || bankCard.length() > 19) {
            whichError = 3;
            showErrorTips(true, StringRes.bankCardInvalidTips);
            return false;
        }

        if (!phone.startsWith("1") || phone.length() != 11) {
            whichError = 4;
            showErrorTips(true, StringRes.phoneInvalidTips);
            return false;
        }

        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Recomputes submit enablement and hides any tip whatever field caused it, unlike the
     * per-field listeners in initView.
     */
    @Override
    public void afterTextChanged(Editable s) {
        enableSubmit();
        showErrorTips(false, "");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When focus leaves the bank field with 16–19 chars, the card is checked in the background
        // (isContinue false), so the bank name or error can show before submit.
        if (v.getId() == ResourceIds2.bankCardEt) {
            String bankCard = bankCardEt.getText().toString();
            if (!hasFocus && !TextUtils.isEmpty(bankCard) && bankCard.length() >= 16 && bankCard.length() <= 19) {
                getBankCardInfo(false);
            }
        }
    }

    /**
     * Looks up the card and records the result in isBankChecked, bankErrorTips and the bank name
     * label. With isContinue true it also moves the submission on when the card is accepted.
     */
    private void getBankCardInfo(final boolean isContinue) {
        String bankCard = ImageUtils.decodeViaJni(bankCardEt.getText().toString());

        BaseApiCallback bankCardInfoCallback = new BaseApiCallback() {
            @Override
            public void onSuccess(Object content, int requestCode, String msg) {
                super.onSuccess(content, requestCode, msg);
                // Set to "invalid" first; only a card entity with bankCardType 1 raises it to 1
                // below.
                isBankChecked = 2;//已校验且不合法
                if (content instanceof BankCardInforEntity) {
                    BankCardInforEntity bankCardInforEntity = (BankCardInforEntity) content;
                    if (bankCardInforEntity == null) {
                        return;
                    }
                    if (bankCardInforEntity.bankCardType == 1) {
                        // When reached from doSubmit (isContinue true) submission continues here
                        // as in doSubmit: CHANGE verifies at once, ADD asks for confirmation; a
                        // focus-loss check only records the result.
                        if (isContinue) {
                            if (fromType == CHANGE) {
                                verifyBankCard();
                            } else {
                                showSubmitOkDialog();
                            }
                        }
                        isBankChecked = 1;//银行卡合法
                        bankErrorTips = "";
                        showErrorTips(false, "");
                        String bankName = bankCardInforEntity.bankName;
                        if (!TextUtils.isEmpty(bankName)) {
                            refreshBankCardName(bankName);
                        }
                    } else {
                        // Any other card type is marked not supported; the text is stored so a
                        // later submit can show it again without a new query.
                        refreshBankCardName("");
                        whichError = 3;
                        bankErrorTips = getString(StringRes.bankNotSupportedTips);
                        showErrorTips(true, StringRes.bankNotSupportedTips);
                    }
                } else {
                    // A success without a card entity is handled as a rejection and uses the
                    // server message as the error.
                    refreshBankCardName("");
                    whichError = 3;
                    bankErrorTips = msg;
                    showErrorTips(true, msg);
                }
            }

            @Override
            public void onFailed(Object content, int code, String msg) {
                // A failed lookup marks the card invalid with the server message, so doSubmit
                // shows it instead of querying again.
                isBankChecked = 2;
                bankErrorTips = msg;
                refreshBankCardName("");
                whichError = 3;
                showErrorTips(true, msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                // A network error changes no state or tips, so a submit waiting on this check does
                // not continue.
                super.onNetWorkError(exception);
            }
        };

        IncomeTaxController.getInstance().queryBankCardInfo(bankCardInfoCallback, bankCard);
    }

    /**
     * Joins the returned bank names with commas, e.g. ["A","B","C"] becomes "A,B,C", added onto
     * the current bankListStr. Failures leave it unchanged.
     */
    private void getBankList() {
        IncomeTaxController.getInstance().fetchAccountInfo(new BaseApiCallback() {
            @Override
            public void onSuccess(Object content, int requestCode, String msg) {
                super.onSuccess(content, requestCode, msg);

                if (content instanceof List) {
                    List<String> banks = (List<String>) content;
                    if (banks != null && banks.size() > 0) {
                        String tempListStr = bankListStr;
                        for (int i = 0; i < banks.size(); i++) {
                            if (i == banks.size() - 1) {
                                tempListStr += banks.get(i);
                            } else {
                                tempListStr += banks.get(i) + ",";
                            }
                        }
                        bankListStr = tempListStr;
                    }
                }
            }

            @Override
            public void onFailed(Object content, int code, String msg) {
                super.onFailed(content, code, msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                super.onNetWorkError(exception);
            }
        });
    }

    /**
     * Hides or shows the ID input row together with its divider line.
     */
    private void showIdCardView(boolean isShowIdCard) {
        idCardLayout.setVisibility(isShowIdCard ? View.VISIBLE : View.GONE);
        idCardLine.setVisibility(isShowIdCard ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing sets the given text; hiding also clears the text. The overload below takes a string
     * resource id instead.
     */
    private void showErrorTips(boolean isShow, String errorTipsText) {
        if (isShow) {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText(errorTipsText);
        } else {
            errorTips.setVisibility(View.GONE);
            errorTips.setText("");
        }
    }

    private void showErrorTips(boolean isShow, int errorTipsTextId) {
        if (isShow) {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText(errorTipsTextId);
        } else {
            errorTips.setVisibility(View.GONE);
            errorTips.setText("");
        }
    }

    /**
     * An empty string blanks the label; callers pass "" whenever the card result is unknown or
     * rejected.
     */
    private void refreshBankCardName(String bankCardNameStr) {
        bankCardName.setText(bankCardNameStr);
    }

    /**
     * Uses the decor view's window token, so it works whatever view has focus; it does nothing
     * when the input method manager is not active.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View decorView = getWindow().getDecorView();//使用当前最顶层控件的windowToken
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
