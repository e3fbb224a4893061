/*
 * Drives a verification-code form bound to an existing layout, in one of two modes: a phone-number
 * input with its own button, or, when a known mobile is supplied, no input and a separate get-code
 * button. Every constructor funnels into init, which binds the views, attaches listeners and calls
 * updateView to set isNeedInputPhone. Either button leads to requestCaptchaCode, which validates
 * the typed number, lets an optional GetCodeListener take over, then asks the SessionManager for a
 * code using either the typed number passed through ImageUtils or the stored hash. On success a
 * 60-second CountDownTimer disables the active button and shows the seconds left, and refreshView
 * re-enables it when the countdown ends; onDestroy cancels the timer.
 */
package com.synerel.sdk.session.common.views;

import app.gson.ImageUtils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.common.DelTextWatcher;

import app.res3.GlobalState;
import res.R;

import app.session.SessionManager;

import validation.Validator;

public class FDSView implements View.OnClickListener {
    /**
     * Checked only after a typed number has passed validation, so an intercepting listener also
     * skips the network call, the success flag and the countdown.
     */
    public static interface GetCodeListener {
        /**
         * 返回 true 时拦截默认的获取验证码请求
         */
        boolean interceptGetCode();
    }
    /**
     * States for setViewState: OPEN enables the button and restores its label and color, while any
     * other value, CLOSE included, only disables it.
     */
    private static final int CLOSE = 0;
    private static final int OPEN = 1;

    private Activity mActivity;
    private View mFDSView;
    private ViewGroup mInputPhoneView;
    public Button mBtnGetVerifyCode; // '获取验证码'
    private Button mBtnNewGetVerifyCode; // '获取验证码' 已有手机号时显示
    private TextView mGetSecureCodeTip;
    public EditText mPhoneNumberET;
    private EditText mVerifyCodeET;
    private Resources mRs;
    /**
     * Typed number, stored only after it passes Validator.isPhoneNumber; the getters map null to
     * an empty string.
     */
    private String inputMobile;
    /**
     * Known number; a non-empty value makes updateView hide the input and show
     * mBtnNewGetVerifyCode, and it fills the default tip text.
     */
    private String mobile;
    /**
     * Sent to the server as-is in known-number mode, in place of the typed number.
     */
    private String mobileHash;
    private ImageView mPhoneNumberDelImg;
    private ImageView mVerifyCodeDelImg;
    private int verifyCodeType;
    private GetCodeListener getCodeListener;
    /**
     * Cleared at the start of every request that gets past the mode tip and set only in onSuccess,
     * so it reflects the latest request.
     */
    private boolean isVerifyCodeSuccess = false;
    /**
     * Set only by updateView; it selects which button the timer, refreshView and the tip logic
     * work on.
     */
    private boolean isNeedInputPhone = false;
    /**
     * Fetched as a field initializer, so it is already set when the constructor body runs init.
     */
    private final SessionManager mSessionController = AppServices.getSession();

    private String tip;

    public FDSView(Activity context, View fdsView, int verifyCodeType) {
        this(context, fdsView, verifyCodeType, "");
    }

    public FDSView(Activity context, View fdsView, int verifyCodeType, String mobile) {
        this(context, fdsView, verifyCodeType, mobile, "");
    }
    
    public FDSView(Activity context, View fdsView, int verifyCodeType, String mobile, String mobileHash) {
        this(context, fdsView, verifyCodeType, mobile, mobileHash, "");
    }
    
    public FDSView(Activity context, View fdsView, int verifyCodeType, String mobile, String mobileHash, String inputMobile) {
        this(context, fdsView, verifyCodeType, mobile, mobileHash, inputMobile, "");
    }

    /**
     * tip is stored before init because updateView may call showToGetCodeTip, which uses a
     * non-empty tip in place of the formatted default.
     */
    public FDSView(Activity activity, View fdsView, int verifyCodeType, String mobile, String mobileHash, String inputMobile, String tip){
        this.tip = tip;
        init(activity, fdsView, verifyCodeType, mobile, mobileHash, inputMobile);
    }
    
    private void initListener(){
        mBtnGetVerifyCode.setOnClickListener(this);
        mPhoneNumberET.addTextChangedListener(new DelTextWatcher(mPhoneNumberDelImg));
        mVerifyCodeET.addTextChangedListener(new DelTextWatcher(mVerifyCodeDelImg));
        mPhoneNumberDelImg.setOnClickListener(this);
        mVerifyCodeDelImg.setOnClickListener(this);
        mBtnNewGetVerifyCode.setOnClickListener(this);
    }

    private void initView(View fdsView) {
    	mInputPhoneView = (ViewGroup)fdsView.findViewById(R.id.ll_fds_input_phone);
        mBtnGetVerifyCode = (Button) fdsView.findViewById(R.id.btn_get_verify_code);
        mBtnNewGetVerifyCode = (Button) fdsView.findViewById(R.id.btn_new_get_verify_code);
        mPhoneNumberET = (EditText) fdsView.findViewById(R.id.et_phone_number);
        mGetSecureCodeTip = (TextView) fdsView.findViewById(R.id.tv_get_secure_code_tip);
        mVerifyCodeET = (EditText) fdsView.findViewById(R.id.et_verify_code);
        mPhoneNumberDelImg = (ImageView) fdsView.findViewById(R.id.iv_phone_number_del_img);
        mVerifyCodeDelImg = (ImageView) fdsView.findViewById(R.id.iv_verify_code_del_img);
        // Clearing both fields and hiding the tip lets a reused layout start empty; the tip
        // reappears through updateView or a successful request.
        mPhoneNumberET.setText("");
        mGetSecureCodeTip.setText("");
        mGetSecureCodeTip.setVisibility(View.GONE);
        mVerifyCodeET.setText("");
    }

    public String getInputCaptchaCode() {
        return mVerifyCodeET.getText().toString().trim();
    }

    public String getInputMobile() {
        return TextUtils.isEmpty(inputMobile) ? "" : inputMobile;
    }
    /**
     * Passes the typed number through ImageUtils.decodeViaJni and returns the result; an empty
     * number skips the call and any exception returns an empty string.
     */
    public String getInputMobileEncrypt() {
        String inputMobileEncrypt = "";
        try {
            if (!TextUtils.isEmpty(getInputMobile()))
                inputMobileEncrypt = ImageUtils.decodeViaJni(inputMobile);
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }

        return inputMobileEncrypt;
    }

    public String getMobile() {
        return TextUtils.isEmpty(mobile) ? "" : mobile;
    }

    public String getMobileHash() {
        return TextUtils.isEmpty(mobileHash) ? "" : mobileHash;
    }
    
    public String getTip() {
        return TextUtils.isEmpty(tip) ? "" : tip;
    }
    
    /**
     * Order matters: views must be bound before listeners attach to them, and updateView runs last
     * because it reads mobile and touches the bound views.
     */
    public void init(Activity activity, View fdsView, int verifyCodeType, String mobile, String mobileHash, String inputMobile) {
        mActivity = activity;
        mFDSView = fdsView;
        this.verifyCodeType = verifyCodeType;
        mRs = mActivity.getResources();
        this.mobile = mobile;
        this.mobileHash = mobileHash;
        this.inputMobile = inputMobile;
        initView(mFDSView);
        initListener();
        updateView();
    }

    public boolean isVerifyCodeSuccess() {
        return isVerifyCodeSuccess;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_verify_code) {
            mGetSecureCodeTip.setVisibility(View.GONE);
            // While GlobalState.loading is true no request is sent; the tip is shown with a fixed
            // number string instead.
            if (GlobalState.loading) {
                mGetSecureCodeTip.setVisibility(View.VISIBLE);
                mGetSecureCodeTip.setText(String.format(mRs.getString(R.string.fds_get_secure_code_tip), "12500000000"));
            } else {
                requestCaptchaCode();
                EventTracker.logActivity("active_weixiangke_wxklogin_forget_password_retrieve");
            }
        } else if (id == R.id.btn_new_get_verify_code) {
            // Unlike the input-mode button, this one skips the loading check and the event log.
            requestCaptchaCode();
        } else if (id == R.id.iv_phone_number_del_img) {
            mPhoneNumberET.setText("");
        } else if (id == R.id.iv_verify_code_del_img) {
            mVerifyCodeET.setText("");
        }
    }

    public void onDestroy() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Cancels any running countdown, then reopens only the button of the current mode, resetting
     * its label and green color.
     */
    public void refreshView() {
        if (timer != null)
            timer.cancel();

        if (isNeedInputPhone){
            setViewState(mBtnGetVerifyCode, OPEN);
        } else {
            setViewState(mBtnNewGetVerifyCode, OPEN);
        }
    }

    public void requestCaptchaCode() {

        // In known-number mode the tip text is refreshed but its visibility is left as updateView
        // set it; in input mode the tip stays hidden until a request succeeds.
        if (isNeedInputPhone) {
            mGetSecureCodeTip.setVisibility(View.GONE);
        } else {
            showToGetCodeTip();
        }
        isVerifyCodeSuccess = false;
        if (isNeedInputPhone) {
            String phone = mPhoneNumberET.getText().toString();
            // An invalid number shows a toast and returns before inputMobile is replaced, so an
            // earlier valid number stays stored.
            if (!Validator.isPhoneNumber(phone)) {
                ToastUtils.showLongToastResId(R.string.fds_input_phone_empty_tip);
                return;
            } else {
                setInputMobile(phone);
            }
        }

        // The interceptor runs after setInputMobile, so it can read the freshly validated number
        // through getInputMobile.
        if (getCodeListener != null && getCodeListener.interceptGetCode())
            return;

        // Paired with the TrackingService.init call made in each of the three callback paths
        // below.
        TrackingService.release(mActivity);
        String currentMobile = "";
        String currentMobileForShow = "";
        if (isNeedInputPhone) {
            currentMobile = getInputMobileEncrypt(); // 输入手机号码需要加密
            currentMobileForShow = getInputMobile();
        } else {
            currentMobile = getMobileHash(); // 已有hash，不需加密
            currentMobileForShow = getMobile();
        }

        // Final copy so the anonymous callback can put the shown number into the success tip.
        final String displayMobile = currentMobileForShow;
        mSessionController.getSecureCode(currentMobile, verifyCodeType, new BaseApiCallback() {
            @Override
            public void onSuccess(Object obj) {
            	TrackingService.init(mActivity);
                super.onSuccess(obj);
                // A null result still starts the countdown and marks success; it only adds a
                // toast.
                if (obj == null) {
                    ToastUtils.showLongToastResId(R.string.fds_get_verify_code_tip);
                }
                // start restarts the countdown from 60 seconds even if a previous one was running.
                timer.start();
                isVerifyCodeSuccess = true;
                mGetSecureCodeTip.setVisibility(View.VISIBLE);
                mGetSecureCodeTip.setText(String.format(mActivity.getResources().getString(
                        R.string.fds_get_secure_code_tip), displayMobile));
            }

            @Override
            public void onFailed(VipAPIStatus status) {
                super.onFailed(status);
                TrackingService.init(mActivity);
                ToastUtils.showLongToast(status.getMessage());
            }

            @Override
            public void onNetWorkError(VipAPIStatus status) {
            	TrackingService.init(mActivity);
                // The server message is replaced with the net_bad string before the toast, and,
                // unlike onFailed, the superclass handler is not called.
                status.message(mRs.getString(R.string.net_bad));
                ToastUtils.showLongToast(status.getMessage());
            }
        });
    }

    public void setGetCodeListener(GetCodeListener l) {
        this.getCodeListener = l;
    }

    public void setInputMobile(String inputPhone) {
        inputMobile = inputPhone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileHash(String mobileHash) {
        this.mobileHash = mobileHash;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    // 设置获取验证码按钮的可用状态
    protected void setViewState(Button v, int state) {
        // Only OPEN resets label and color; while closed the text comes from setViewText on each
        // tick.
        if (state == OPEN) {
            v.setEnabled(true);
            v.setText(R.string.fds_get_verify_code2);
            v.setTextColor(mRs.getColor(R.color.dark_green));
        } else {
            v.setEnabled(false);
        }
    }

    protected void setViewText(Button v, long millisUntilFinished) {
        // Integer division truncates, so 45,700 ms left shows as "45(s)".
        v.setText(millisUntilFinished / 1000 + "(s)");
        v.setTextColor(mRs.getColor(R.color.gray));
    }

    /**
     * A non-empty tip always wins; otherwise fds_to_get_code_tip is formatted with the typed
     * number in input mode or the known number otherwise.
     */
    public void showToGetCodeTip() {
        if (TextUtils.isEmpty(tip)) {
            String mobile = "";
            if (isNeedInputPhone) {
                mobile = getInputMobile();
            } else {
                mobile = getMobile();
            }
            mGetSecureCodeTip.setText(String.format(mActivity.getResources().getString(R.string.fds_to_get_code_tip), mobile));
        } else {
            mGetSecureCodeTip.setText(tip);
        }
    }

    /**
     * 60,000 ms in 1,000 ms ticks; each tick re-disables and relabels the current mode's button,
     * and onFinish hands back to refreshView to reopen it.
     */
    protected CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isNeedInputPhone){
                setViewState(mBtnGetVerifyCode, CLOSE);
                setViewText(mBtnGetVerifyCode, millisUntilFinished);
            } else {
                setViewState(mBtnNewGetVerifyCode, CLOSE);
                setViewText(mBtnNewGetVerifyCode, millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            refreshView();
        }
    };

    public void updateView() {
    	// In input mode the tip is not touched here and stays hidden from initView; only the
    	// known-number branch shows it at once.
    	if (!Validator.isEmpty(mobile)) {
    		isNeedInputPhone = false;
    		mBtnNewGetVerifyCode.setVisibility(View.VISIBLE);
    		mInputPhoneView.setVisibility(View.GONE);
    		mGetSecureCodeTip.setVisibility(View.VISIBLE);
    		showToGetCodeTip();
    	} else {
    	    isNeedInputPhone = true;
    		mBtnNewGetVerifyCode.setVisibility(View.GONE);
    		mInputPhoneView.setVisibility(View.VISIBLE);
    	}

    }
}
