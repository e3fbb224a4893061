/*
 * Lets the user bind a phone number by requesting an SMS code and then submitting it for checking.
 * Pressing the code button runs validateUserExist. On a clear result this opens the captcha
 * dialog, and that dialog's low-level callback calls getSmsCode, whose success sets
 * getVerifyCodeSuccess and starts the 60-second resend timer. That flag, a valid phone number and
 * a well-formed code together decide whether the login button is enabled; the two text watchers
 * and the agreement checkbox re-check this. Submitting runs checkPhone, whose failure callback
 * with business code 0 broadcasts the number for login, and a finish broadcast closes the screen.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.res2.ColorRes;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.gson.ImageUtils;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.CaptchaDialog;
import com.jalsalia.vswxk.base.ui.widget.dialog.CustomSimpleDialog;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import validation.Validator;

import app.session.SessionActions;
import app.session.SessionManager;

import broadcast.LocalBroadcastHelper;

import app.res3.DimenRes;
import sdkres.StringRes;

/**
 * Handles its own clicks through onClick, which is registered on the back, clear, code and login
 * views.
 */
public class BindPhoneInputActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "BindPhoneInputActivity";

    private TextView btnGetVerifyCode;//获取验证码
    private EditText mPhoneNumberET;//输入手机号
    private EditText mVerCodeEt;//输入验证码
    private TextView mLoginBtn;//确认
    private ImageView mBackView;//返回键
    private View mPhoneDelView;//手机号清除按钮
    private CheckBox mAgreeCheckBox;//勾选同意复选框
    private TextView mAgreeTv;//协议文案

    /**
     * Built lazily in getCaptchaCodeWithDialog and reused while mCaptchaDialogUserName still
     * matches the requested number.
     */
    private CaptchaDialog mCaptchaDialog;
    /**
     * Number the current mCaptchaDialog was built for; compared on each request to decide whether
     * to rebuild it.
     */
    private String mCaptchaDialogUserName;
    /**
     * Latest number passed to getCaptchaCodeWithDialog. The dialog callback reads this field when
     * it fires, so the SMS goes to the number current at that moment.
     */
    private String mCaptchaUserName;
    private SessionManager mSessionController = AppServices.getSession(); //用户管理的API接口
    /**
     * Set true only by a successful SMS request and reset to false at the start of each
     * validateUserExist. While it is false, toCheckCaptchaCode reports the form as not
     * submittable.
     */
    private boolean getVerifyCodeSuccess = false;
    /**
     * Resources used by the timer and the view-state helpers; it is assigned in initData, so those
     * helpers dereference it only after initData has run.
     */
    private Resources mRs;
    /**
     * Modes for setViewState: CLOSE disables the code button, OPEN restores it.
     */
    private final static int CLOSE = 0;
    private static final int OPEN = 1;
    private static int CURRENT_TYPE;

    /**
     * Counts 60 seconds in 1-second steps after an SMS is sent, keeping the code button disabled
     * until onFinish restores it.
     */
    protected CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
            setViewState(btnGetVerifyCode, CLOSE);
            // Shows whole seconds left; for example, 42500 ms remaining gives 42500 / 1000 = 42 in
            // the label.
            setViewText(btnGetVerifyCode, millisUntilFinished);
        }

        public void onFinish() {
            // refreshView cancels the timer and re-enables the button with its default text.
            refreshView();
        }
    };

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_bindphone_input_view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btnGetVerifyCode = (TextView) findViewById(ResourceIds2.btn_get_verify_code);
        mPhoneNumberET = (EditText) findViewById(ResourceIds2.et_phone_number);
        mVerCodeEt = (EditText) findViewById(ResourceIds2.et_ver_code);
        mLoginBtn = (TextView) findViewById(ResourceIds2.tv_login);
        mBackView = (ImageView)mRootView.findViewById(ResourceIds2.iv_back);
        mPhoneDelView = mRootView.findViewById(ResourceIds2.iv_phone_del);
        mAgreeCheckBox = (CheckBox)findViewById(ResourceIds2.chb_agree);
        // Ticking the box enables login only when the phone number passes Validator.isPhoneNumber
        // and toCheckCaptchaCode finds nothing missing; unticking always disables it.
        mAgreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    String mVercode = getEditTextString(mVerCodeEt);
                    if(Validator.isPhoneNumber(getEditTextString(mPhoneNumberET))&&!toCheckCaptchaCode(mVercode,false)){
                        mLoginBtn.setEnabled(true);
                    }else{
                        mLoginBtn.setEnabled(false);
                    }
                }else{
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        mAgreeTv = (TextView)findViewById(ResourceIds2.tv_agree);
        mBackView.setOnClickListener(this);
        initKTBtnView();
        initAgreeView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mRs = getResources();
        // A missing extra falls back to OPEN; the value is kept in a static field, so all
        // instances of this activity share it.
        CURRENT_TYPE = getIntent().getIntExtra("BindPhoneInputActivity",OPEN);
    }

    @Override
    protected void initListener() {
        mPhoneDelView.setOnClickListener(this);
        btnGetVerifyCode.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id because one listener serves the back, clear, code and login views.
        int v_i = view.getId();
        if(v_i ==ResourceIds2.btn_get_verify_code){
            String mPhonenumber = getEditTextString(mPhoneNumberET);
            // Only emptiness is checked here; validateUserExist rejects malformed numbers with its
            // own toast, so the event is logged for any non-empty input.
            if (!TextUtils.isEmpty(mPhonenumber)) {
                validateUserExist(mPhonenumber);
                CpTracker.logEvent("active_weixiangke_viplogin_bind_mobile_retrieve");
            }else{
                ToastUtils.showLongToast("请先输入手机号");
            }
        }else if(v_i==ResourceIds2.tv_login){
            // The agreement box is required again at submit time, whatever state the button is in.
            if(!mAgreeCheckBox.isChecked()){
                ToastUtils.showLongToast("请先阅读并勾选同意协议");
                return;
            }
            String mCode = getEditTextString(mVerCodeEt);
            String mPhone = getEditTextString(mPhoneNumberET);
            // An invalid number stops here; checkPhone then runs the code checks with toasts.
            if(!Validator.isPhoneNumber(mPhone)){
                ToastUtils.showLongToastResId(StringRes.phone_number_invalid);
            }else{
                CpTracker.logEvent("active_weixiangke_viplogin_bind_mobile");
                checkPhone(mPhone,mCode);
            }
        }else if(v_i==ResourceIds2.iv_back){
            CpTracker.logEvent("active_weixiangke_viplogin_bind_mobile_back");
            finish();
        }else if(v_i==ResourceIds2.iv_phone_del){
            //清空手机号
            mPhoneNumberET.setText("");
        }

    }

    /**
     * 获取输入框的字串
     */
    private String getEditTextString(EditText editText) {
        // Returns an empty string for a null view or null text, so callers can hand the result to
        // TextUtils and Validator without null checks.
        if (editText != null && editText.getText() != null) {
            return editText.getText().toString();
        } else {
            return "";
        }
    }

    public void validateUserExist(final String username) {
        // Clearing the flag first means any earlier SMS no longer counts; a new code must be sent
        // before toCheckCaptchaCode can pass.
        getVerifyCodeSuccess = false;
        if (!Validator.isPhoneNumber(username)) {
            ToastUtils.showLongToastResId(StringRes.phone_number_invalid);
        } else {
            // Most callback branches below pair this with TrackingService.init. In the branch that
            // goes on to the captcha dialog, init is left to getSmsCode's callbacks.
            TrackingService.release(this);
            // The number is passed through ImageUtils.decodeViaJni for this request. The
            // unconverted number goes on to getCaptchaCodeWithDialog, and getSmsCode applies the
            // same call again.
            mSessionController.validateUserExists(ImageUtils.decodeViaJni(username), new ApiCallback() {
                @Override
                public void onSuccess(Object result, int bizCode, String rawResultString, String extraMessage) {
                    // Only business code 1 looks at the result; any other code, or a null result,
                    // just calls TrackingService.init and shows no message.
                    if (bizCode == 1) {//校验成功
                        if (result != null) {
                            // Result 0 continues to the captcha step, result 1 shows the server
                            // text in an error dialog, and any other value does nothing further.
                            if ((int) result == 0) {
                                getCaptchaCodeWithDialog(username);//获取验证码
                            } else if ((int) result == 1) {
                                TrackingService.init(BindPhoneInputActivity.this);
                                showErrorDialogShow("", rawResultString);
                            }
                        } else {
                            TrackingService.init(BindPhoneInputActivity.this);
                        }
                    } else {
                        TrackingService.init(BindPhoneInputActivity.this);
                    }
                }

                @Override
                public void onFailed(Object result, int bizCode, String rawResultString) {
                    TrackingService.init(BindPhoneInputActivity.this);
                    ToastUtils.showLongToast(rawResultString);
                }

                @Override
                public void onNetWorkError(VipAPIStatus error) {
                    TrackingService.init(BindPhoneInputActivity.this);
                    // The error's message is replaced with the local network-error string before
                    // it is shown.
                    error.message(getString(StringRes.network_error));
                    ToastUtils.showLongToast(error.getMessage());
                }
            });
        }
    }

    /**
     * Builds or reuses the captcha dialog for the number and asks it to check the level; the SMS
     * is sent only through its onLowLevel callback.
     */
    private void getCaptchaCodeWithDialog(final String mUserRegistName) {
        // The dialog is built on first use and again for a changed number; later calls for the
        // same number reuse it and only repeat the level check.
        mCaptchaUserName = mUserRegistName;
        if (mCaptchaDialog == null || !mUserRegistName.equals(mCaptchaDialogUserName)) {
            mCaptchaDialogUserName = mUserRegistName;
            mCaptchaDialog = new CaptchaDialog(this, "", "",
                    mUserRegistName, 11, 11, new CaptchaCheckView.LowLevelCallback() {
                        @Override
                        public void onLowLevel() {
                            getSmsCode(mCaptchaUserName);
                        }
                    });
        }
        mCaptchaDialog.requestCheckLevel();
    }

    private void getSmsCode(String mUserName) {
        //获取验证码
        mSessionController.getSecureCode(ImageUtils.decodeViaJni(mUserName), 12, new BaseApiCallback() {
            @Override
            public void onSuccess(Object result) {
                TrackingService.init(BindPhoneInputActivity.this);
                super.onSuccess(result);
                // Setting the flag lets the next check by a text watcher or the checkbox pass
                // toCheckCaptchaCode.
                getVerifyCodeSuccess = true;
                // Starting the timer disables the code button on its first tick, so a new request
                // is blocked for 60 seconds.
                timer.start();
                ToastUtils.showLongToastResId(StringRes.sms_code_sent);
            }

            @Override
            public void onFailed(VipAPIStatus error) {
                super.onFailed(error);
                TrackingService.init(BindPhoneInputActivity.this);
                ToastUtils.showLongToast(error.getMessage());
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(BindPhoneInputActivity.this);
                error.message(mRs.getString(StringRes.network_error));
                ToastUtils.showLongToast(error.getMessage());
            }
        });
    }

    public void refreshView() {
        // Cancelling also covers calls made while the countdown is still running, not only the
        // call from onFinish.
        if (timer != null) {
            timer.cancel();
        }
        setViewState(btnGetVerifyCode, OPEN);
    }

    protected void setViewState(TextView view, int type) {
        // OPEN re-enables the button and restores its label and colour. CLOSE only disables it and
        // leaves the text and colour to setViewText.
        if (type == OPEN) {
            view.setEnabled(true);
            view.setText(StringRes.get_verify_code);
            view.setTextColor(mRs.getColor(ColorRes.verify_code_text));
        } else {
            view.setEnabled(false);
        }
    }

    protected void setViewText(TextView view, long millisUntilFinished) {
        // Integer division truncates, so 9999 ms remaining shows 9.
        view.setText(millisUntilFinished / 1000 + "秒后重新获取");
        view.setTextColor(mRs.getColor(DimenRes.countdown_text));
    }

    /**
     * 弹出错误信息弹窗
     */
    public void showErrorDialogShow(String title, String errorMsg) {
        // The click listener does nothing, so the dialog only presents the message.
        new CustomSimpleDialog(this, title, errorMsg, new CustomSimpleDialog.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        }).show();
    }

    /**
     * 检查验证码是否填写及输入是否正确
     *
     * @param emptyViewId 为true时弹出提示
     * @return true 不可登陆，
     */
    private boolean toCheckCaptchaCode(String verVode, boolean emptyViewId) {
        // Returns true (not submittable) when no SMS has succeeded yet or Validator.isInvalidCode
        // rejects the code; emptyViewId only decides whether a toast explains why. For example,
        // with the flag false any code gives true without the code being examined.
        if (!getVerifyCodeSuccess) {
            if(emptyViewId){
                ToastUtils.showLongToastResId(StringRes.get_verify_code_first);
            }
            return true;
        } else if (Validator.isInvalidCode(verVode)) {
            if(emptyViewId){
                ToastUtils.showLongToastResId(StringRes.verify_code_invalid);
            }
            return true;
        }
        return false;
    }
    public void checkPhone(final String id, final String code) {
        // Shows a toast and stops when toCheckCaptchaCode finds the code not yet requested or
        // invalid.
        if (toCheckCaptchaCode(code,true)) {
            return;
        }

        // Paired with the TrackingService.init at the start of each callback below.
        TrackingService.release(this);
        // The number goes through ImageUtils.decodeViaJni; the code, 12 and false are passed as
        // given.
        mSessionController.checkCaptcha(ImageUtils.decodeViaJni(id), code, 12, false, new ApiCallback() {

            @Override
            public void onSuccess(Object result, int bizCode, String rawReuslt, String extraMessage) {
                // The success callback only calls TrackingService.init; this screen acts on
                // outcomes that arrive through onFailed, chosen by business code.
                TrackingService.init(BindPhoneInputActivity.this);
            }

            @Override
            public void onFailed(Object result, int bizCode, String rawReuslt) {
                TrackingService.init(BindPhoneInputActivity.this);
                switch (bizCode) {
                    // Code 0 calls TrackingService.release again and then sends
                    // ACTION_NOTIFY_VIP_LOGIN_DOLOGIN through LocalBroadcastHelper, with the
                    // entered number under KEY_BIND_PHONE_KEY. If the phone field has since been
                    // emptied, the broadcast is skipped.
                    case 0:
                        String mPhone = getEditTextString(mPhoneNumberET);
                        if(!TextUtils.isEmpty(mPhone)) {
                            TrackingService.release(BindPhoneInputActivity.this);
                            Intent intent  = new Intent();
                            intent.putExtra("KEY_BIND_PHONE_KEY",getEditTextString(mPhoneNumberET));
                            intent.setAction(SessionActions.ACTION_NOTIFY_VIP_LOGIN_DOLOGIN);
                            LocalBroadcastHelper.sendLocal(intent);
                        }
                        break;
                    // Codes 2002 to 2005 show the server text in an error dialog; every other code
                    // is ignored without a message.
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                        showErrorDialogShow("", rawReuslt);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(BindPhoneInputActivity.this);
                error.message(getResources().getString(StringRes.network_error));
                ToastUtils.showLongToast(error.getMessage());
            }
        });
    }

    private void initKTBtnView(){
        mPhoneNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any text shows the clear button. Login is enabled only if the number is valid
                // and toCheckCaptchaCode passes; otherwise the code falls through to disabling it.
                if(editable!=null&&editable.length()>0){
                    mPhoneDelView.setVisibility(View.VISIBLE);
                    if(Validator.isPhoneNumber(editable.toString())){
                        String mVercode = getEditTextString(mVerCodeEt);
                        if(!toCheckCaptchaCode(mVercode,false)){
                            mLoginBtn.setEnabled(true);
                            return;
                        }
                    }
                    mLoginBtn.setEnabled(false);
                }else{
                    // INVISIBLE rather than GONE keeps the clear button's space, so the layout
                    // does not shift.
                    mPhoneDelView.setVisibility(View.INVISIBLE);
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        mVerCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the phone watcher: a non-empty code enables login only with a valid
                // phone number and a passed code check.
                if(editable!=null&&editable.length()>0){
                   if(!toCheckCaptchaCode(editable.toString(),false) && Validator.isPhoneNumber(getEditTextString(mPhoneNumberET))){
                       mLoginBtn.setEnabled(true);
                   }else{
                       mLoginBtn.setEnabled(false);
                   }
                }else{
                    mLoginBtn.setEnabled(false);
                }
            }
        });
    }

    private void initAgreeView() {
        // The two link texts are read from resources and kept final so the click listener can
        // compare against them.
        String spannableAgreeString = getResources().getString(appres.StringRes.agree_protocol);
        final String wxInfo = getResources().getString(appres.StringRes.service_agreement);
        final String serverAgreement = getResources().getString(appres.StringRes.privacy_policy);

        // Both keyword strings and a link colour go to StringUtils.linkKeywords; the listener
        // compares the reported url with each keyword string to choose which page to open.
        Spanned spannable = StringUtils.linkKeywords(spannableAgreeString, new String[]{
                        wxInfo,
                        serverAgreement,
                }, "#5898ef",
                new StringUtils.SpanClickListener() {
                    @Override
                    public void onClick(View view, String url) {
                         if (wxInfo.equals(url)) {
                            MainController.startWxkServiceH5(BindPhoneInputActivity.this);
                        } else if (serverAgreement.equals(url)) {
                             MainController.startPrivacyPolicyH5(BindPhoneInputActivity.this);
                        }
                    }
                });

        // A transparent highlight keeps the text from tinting when a link is tapped;
        // LinkMovementMethod is what delivers taps to the clickable spans.
        mAgreeTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        mAgreeTv.setText(spannable);
        mAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);

        // Another screen can close this one by sending ACTION_FINISH_BIND_PHONE_ACTIVITY;
        // TrackingService.init runs before finishing.
        if (action.equals(SessionActions.ACTION_FINISH_BIND_PHONE_ACTIVITY)) {
            TrackingService.init(this);
            finish();
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Appends this screen's action to whatever the base class registers; a null or empty base
        // array contributes nothing.
        String[] broadcasts = super.provideBroadcastActions();
        List<String> broadcastList = new ArrayList<>();
        if (broadcasts != null && broadcasts.length > 0) {
            Collections.addAll(broadcastList, broadcasts);
        }
        broadcastList.add(SessionActions.ACTION_FINISH_BIND_PHONE_ACTIVITY);
        return broadcastList.toArray(new String[broadcastList.size()]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the phone
        // number and code are on screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating views after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
