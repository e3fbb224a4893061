/*
 * Drives a password-reset screen in two stages. The first stage is account entry, checked through
 * a captcha flow. The second stage shows an SMS verification view and two password fields.
 * initView reads the current request from the hosting ResetPsdActivity: it either starts at
 * account entry, or for request 14 puts mobile and hash into the ForgetPasswordPresenter and goes
 * straight to the second stage. From account entry, doCheckLevel runs the captcha checks and then
 * asks the presenter whether the user exists, and the presenter answers through
 * validateUserExistOnExist or validateUserExistOnNoExist. Submitting validates both passwords
 * through the presenter, then requires a successful verify code in the FDSView before calling
 * submit.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.gson.ImageUtils;
import app.login.ForgetPasswordPresenter;
import app.albedor.TrackingService;
import app.res3.GlobalState;
import resources.R;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastManager;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.common.DelTextWatcher;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.ui.activity.ResetPsdActivity;

import validation.Validator;

public class ResetPsdFragment extends BaseFragment implements View.OnClickListener, ForgetPasswordPresenter.ForgetPasswordView {
    private EditText etVerifyUserName;
    private ImageView etVerifyUserNameDel;
    private Button btnSendCode;

    private EditText etResetPsd;
    private EditText etConfirmPsd;
    private ImageView etResetPsdDel;
    private ImageView etConfirmPsdDel;

    private Button btnResetPsdSubmit;

    /**
     * Trimmed new password, captured by checkPassword and later sent by resetPW, so checkPassword
     * must run before resetPW, as doResetPW ensures.
     */
    private String inputPassword;

    private ForgetPasswordPresenter resetPwdPresenter;

    /**
     * Toggled together by showInputPhoneView: either account entry alone, or code entry plus the
     * password fields.
     */
    private ViewGroup vgInputUserName;
    private ViewGroup vgInputCode;
    private ViewGroup vgResetPsd;

    /**
     * Built only by initFdsView, either for request 14 in initView or after the presenter reports
     * that the user exists; resetPW reads it, so the password stage relies on it having been built
     * first.
     */
    private FDSView mFdsView;
    private CaptchaCheckView captchaCheckView;

    /**
     * Both fields are trimmed before validation, so surrounding spaces never reach the presenter;
     * doResetPW interprets the returned code, where 0 means acceptable.
     */
    private int checkPassword() {
        inputPassword = etResetPsd.getText().toString().trim();
        String orgPassword = etConfirmPsd.getText().toString().trim();
        return resetPwdPresenter.validateNewPassword(inputPassword, orgPassword);
    }

    /**
     * Hides the soft keyboard using the decor view's window token; it does nothing once the
     * fragment is detached, and any exception is logged rather than thrown.
     */
    private void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = getActivity().getWindow().getDecorView();
            IBinder binder = focusView.getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        } catch (Exception e) {
            AppLog.info(ResetPsdFragment.class, e.getMessage());
        }
    }

    public ResetPsdFragment() {
        super();
    }

    /**
     * Builds the verification view from presenter state set earlier (scene, mobile, captcha,
     * account). For scene 8 it prefills the phone field with the presenter's account and clicks
     * the get-code button programmatically, so a code request starts at once; for scene 14 the
     * user has to start it.
     */
    private void initFdsView() {
        int scene = resetPwdPresenter.getScene();
        mFdsView = new FDSView(fragmentActivity, getRootView(), scene, resetPwdPresenter.getMobile(), resetPwdPresenter.getCaptcha(), resetPwdPresenter.getAccount());
        if (scene == 8) {
            mFdsView.mPhoneNumberET.setText(resetPwdPresenter.getAccount());
            mFdsView.mBtnGetVerifyCode.performClick();
        }
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        CpPage.enter(new CpPage("page_weixiangke_send_pwd"));
    }

    @Override
    protected void initListener() {
        etVerifyUserNameDel.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        etResetPsdDel.setOnClickListener(this);
        etConfirmPsdDel.setOnClickListener(this);
        btnResetPsdSubmit.setOnClickListener(this);
        setTextChangedListener();
        // The send action on the account field is consumed without starting the check, so only the
        // next button moves the flow forward.
        etVerifyUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.et_verify_user_name_input
                        && actionId == EditorInfo.IME_ACTION_SEND) {
                    return true;
                }
                return false;
            }

        });

        // The send action on the confirm field runs the same validation as the submit button, but
        // without the GlobalState.loading check done in onClick.
        etConfirmPsd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (v.getId() == R.id.et_confirm_password && actionId == EditorInfo.IME_ACTION_SEND) {
                    doResetPW();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView(View view) {
        // The presenter must exist before the branch below writes scene, mobile and captcha into
        // it; initFdsView reads them back later.
        resetPwdPresenter = new ForgetPasswordPresenter(this);
        vgInputUserName = view.findViewById(R.id.vg_input_user_name);
        vgInputCode = view.findViewById(R.id.vg_input_code);
        vgResetPsd = view.findViewById(R.id.vg_reset_psd);

        etVerifyUserName = vgInputUserName.findViewById(R.id.et_verify_user_name_input);
        etVerifyUserNameDel = vgInputUserName.findViewById(R.id.et_verify_user_name_del);
        btnSendCode = vgInputUserName.findViewById(R.id.btn_verify_user_name_submit);

        etResetPsd = vgResetPsd.findViewById(R.id.et_reset_password_input);
        etConfirmPsd = vgResetPsd.findViewById(R.id.et_confirm_password);

        etResetPsdDel = vgResetPsd.findViewById(R.id.et_reset_password_del);
        etConfirmPsdDel = vgResetPsd.findViewById(R.id.et_confirm_password_del);

        btnResetPsdSubmit = vgResetPsd.findViewById(R.id.btn_reset_psw_submit);
        View captchaView = view.findViewById(R.id.captcha_check_view);
        captchaCheckView = new CaptchaCheckView(getActivity(), captchaView);


        // Request 8 starts at account entry without copying mobile data. Request 14 copies mobile
        // and hash and skips to the code/password stage. Any other request copies the mobile data
        // but still starts at account entry with scene 8.
        if (((ResetPsdActivity) fragmentActivity).getCurrentRequest() == 8) {
            showInputPhoneView(true);
            resetPwdPresenter.setScene(8);
        } else {
            resetPwdPresenter.setMobile(((ResetPsdActivity) fragmentActivity).getMobile());
            resetPwdPresenter.setCaptcha(((ResetPsdActivity) fragmentActivity).getMobileHash());
            if (((ResetPsdActivity) fragmentActivity).getCurrentRequest() == 14) {
                resetPwdPresenter.setScene(14);
                showInputPhoneView(false);
                initFdsView();
            } else {
                resetPwdPresenter.setScene(8);
                showInputPhoneView(true);
            }
        }
    }

    /**
     * Validates the typed account, then branches on whether the captcha view already holds a
     * captcha. Without one, it asks for a mobile level check and goes on to the existence check
     * only when the callback reports a low level. With one, it stores and verifies the typed
     * captcha: success leads to the existence check, while failure or a higher-level demand clears
     * the captcha and re-runs this method.
     */
    public void doCheckLevel() {
        final String mobile = etVerifyUserName.getText().toString().trim();
        if (!Validator.isValidAccount(mobile)) {
            toast(getString(R.string.tips_input_user_name));
            return;
        }

        // This derived value goes to the captcha requests, while the raw trimmed text goes to
        // checkUserExist.
        final String account = ImageUtils.decodeViaJni(mobile);

        if (!captchaCheckView.isGetCaptchaSuccess()) {

            captchaCheckView.requestCheckMobileLevel(account, 8, 7, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    // Clears any captcha stored by an earlier attempt before the existence check.
                    resetPwdPresenter.setNewPassword(null);
                    resetPwdPresenter.checkUserExist(mobile);
                }
            });
        } else {
            String captcha = captchaCheckView.getInputCaptcha();
            // Stored before the emptiness test, so an empty captcha still overwrites the earlier
            // value.
            resetPwdPresenter.setNewPassword(captcha);
            if (TextUtils.isEmpty(captcha)) {
                toast(getString(R.string.tips_input_captcha));
                return;
            }


            captchaCheckView.requestCheckCaptcha(account, 7, captcha, new CaptchaCheckView.CheckCaptchaCallback() {

                @Override
                public void onLevelRequired() {
                    toast(getString(R.string.tips_promote_captcha_level));
                    captchaCheckView.clearCaptcha();
                    // Retries from the top with the captcha cleared; which branch it takes next
                    // depends on the state of captchaCheckView.
                    doCheckLevel();
                }

                @Override
                public void onFail() {
                    captchaCheckView.clearCaptcha();
                    doCheckLevel();
                }

                @Override
                public void onSuccess() {
                    resetPwdPresenter.checkUserExist(mobile);
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_verify_user_name_submit) {
            doCheckLevel();
            // Logged on every click, whether or not validation passes.
            EventTracker.logActivity("active_weixiangke_wxklogin_forget_password_next");
            return;
        }
        if (id == R.id.btn_reset_psw_submit) {
            // While GlobalState.loading is set, submit shows a toast and closes the activity
            // instead of resetting.
            if (GlobalState.loading) {
                toast(getString(R.string.tips_loading_cookie));
                if (getActivity() != null) {
                    getActivity().finish();
                }
                return;
            }
            doResetPW();
            return;
        }
        if (id == R.id.et_verify_user_name_del) {
            etVerifyUserName.setText("");
            return;
        }
        if (id == R.id.et_reset_password_del) {
            etResetPsd.setText("");
            return;
        }
        if (id == R.id.et_confirm_password_del) {
            etConfirmPsd.setText("");
        }
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.fragment_reset_password;
    }


    /**
     * Only the two password fields get a watcher, each bound to its own clear icon.
     */
    private void setTextChangedListener() {
        etResetPsd.addTextChangedListener(new DelTextWatcher(etResetPsdDel));
        etConfirmPsd.addTextChangedListener(new DelTextWatcher(etConfirmPsdDel));
    }


    private void showInputPhoneView(boolean show) {
        if (show) {
            vgInputUserName.setVisibility(View.VISIBLE);
            vgInputCode.setVisibility(View.GONE);
            vgResetPsd.setVisibility(View.GONE);
        } else {
            vgInputUserName.setVisibility(View.GONE);
            vgInputCode.setVisibility(View.VISIBLE);
            vgResetPsd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The switch has no default case, so any code outside -3..0 does nothing and shows no message.
     */
    private void doResetPW() {
        int check = checkPassword();
        // result codes of validateNewPassword: 0 means the passwords are acceptable
        switch (check) {
            case -3:
                toast(getString(R.string.error_password_char_invalidate));
                break;
            case -2:
                toast(getString(R.string.error_inconsistent));
                break;
            case -1:
                toast(getString(R.string.error_password_length_invalidate));
                break;
            case 0:
                resetPW();
                break;
        }
    }

    /**
     * Requires a successful code request and a non-blank code before releasing TrackingService;
     * the SMS code reaches the presenter through setNewPassword and the password through submit.
     */
    private void resetPW() {
        if (!mFdsView.isVerifyCodeSuccess()) {
            toast(getString(R.string.tips_need_mobile_verify_code));
            return;
        }

        String code = mFdsView.getInputCaptchaCode();
        if (Validator.isBlank(code)) {
            toast(getString(R.string.tips_input_captcha));
            return;
        }
        TrackingService.release(getActivity());

        resetPwdPresenter.setNewPassword(code);
        resetPwdPresenter.submit(inputPassword);
    }


    private void toast(String message) {
        // Every message hides the keyboard first, so the toast is not covered.
        hideKeyboard();
        ToastManager.showToastWithGravity(BaseApplication.getAppContext(), 0, message, 17, true);
    }

    @Override
    public void validateUserExistOnExist() {
        // Each call builds a fresh FDSView over the root view.
        showInputPhoneView(false);
        initFdsView();
    }

    @Override
    public void validateUserExistOnNoExist() {
        // Shows a fixed message and stays on account entry.
        toast("您输入的账户不存在,请重新输入!");
    }

    @Override
    public void onResume() {
        super.onResume();
        CpPage.enter(new CpPage("page_weixiangke_wxk_forget_password"));
    }
}
