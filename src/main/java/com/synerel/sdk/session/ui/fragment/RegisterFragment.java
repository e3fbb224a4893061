/*
 * Drives a two-stage registration screen. The first stage takes a mobile number, passes it through
 * a CaptchaCheckView level or captcha check, and asks RegisterPresenter whether the account
 * exists. The presenter answers through the RegisterView callbacks at the end of the class. One of
 * them builds an FDSView and switches to the second stage, which collects a verification code,
 * password, confirmation, invite code, area and speciality. doRegister gathers those inputs into
 * the presenter, maps its validation code to a tip, and on success requestRegister submits. Form
 * state such as the speciality list and area string lives in the presenter, and the fragment only
 * reads and writes it.
 */
package com.synerel.sdk.session.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.albedor.TrackingService;

import app.gson.ImageUtils;

import app.res3.GlobalState;
import app.res3.IdRes2;
import app.res3.LayoutRes;
import app.res3.StringRes;

import broadcast.LocalBroadcastHelper;

import app.session.SessionActions;

import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.dialog.CustomDialogBuilder;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.common.views.GoodAtDialog;
import com.synerel.sdk.session.common.views.ProvinceCityChooseDialog;

import java.util.List;

import validation.Validator;

import app.login.RegisterPresenter;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, RegisterPresenter.RegisterView {
    private View loginView;
    private ViewGroup registerView;
    private ViewGroup vgInputUserName;

    private EditText etVerifyUserName;
    private ImageView etVerifyUserNameDel;
    private Button btnSendCode;
    private EditText passWordEt;
    private EditText confirmEt;
    private EditText inviteCodeEt;
    private EditText goodEt;
    private EditText areaEt;
    private View passwordDelView;
    private View confirmDelView;
    private View inviteCodeDelView;
    private Button register_BTN;
    private View registerXieyiView;
    /**
     * Assigned only in initFdsView, which runs when the existence check reports back, and read by
     * doRegister afterwards.
     */
    private FDSView mFdsView;

    private CaptchaCheckView captchaCheckView;
    private GoodAtDialog goodAtDialog;

    //Presenter
    private RegisterPresenter registerPresenter;

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        // The presenter gets this fragment as its view, so its results come back through the
        // RegisterView methods below.
        registerPresenter = new RegisterPresenter(this);
    }

    public void initFdsView() {
        // The FDS captcha code is requested as soon as the view is built, so entering the second
        // stage triggers that request.
        mFdsView = new FDSView(fragmentActivity, getRootView(), 4);
        mFdsView.requestCaptchaCode();
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_register;
    }

    @Override
    protected void initView(View rootView) {
        registerXieyiView = rootView.findViewById(IdRes2.register_agreement);
        loginView = rootView.findViewById(IdRes2.go_login);

        registerView = rootView.findViewById(IdRes2.register_layout);

        vgInputUserName = rootView.findViewById(IdRes2.input_username_layout);
        etVerifyUserName = vgInputUserName.findViewById(IdRes2.verify_username_input);
        etVerifyUserNameDel = vgInputUserName.findViewById(IdRes2.username_delete);
        btnSendCode = vgInputUserName.findViewById(IdRes2.send_code_button);

        passWordEt = rootView.findViewById(IdRes2.password_input);
        confirmEt = rootView.findViewById(IdRes2.confirm_password_input);
        inviteCodeEt = rootView.findViewById(IdRes2.invite_code_input);
        areaEt = rootView.findViewById(IdRes2.area_input);
        goodEt = rootView.findViewById(IdRes2.good_at_input);

        passwordDelView = rootView.findViewById(IdRes2.password_delete);
        inviteCodeDelView = rootView.findViewById(IdRes2.invite_code_delete);
        confirmDelView = rootView.findViewById(IdRes2.confirm_password_delete);

        register_BTN = rootView.findViewById(IdRes2.register_button);

        View captchaView = rootView.findViewById(IdRes2.captcha_layout);
        // Wraps the captcha layout from the first stage, and doCheckLevel depends on its state.
        captchaCheckView = new CaptchaCheckView(getActivity(), captchaView);

        //默认输入手机号码界面
        showInputPhoneView(true);
    }

    /**
     * 初始化事件监听器
     */
    @Override
    protected void initListener() {
        etVerifyUserNameDel.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        loginView.setOnClickListener(this);
        inviteCodeDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        confirmDelView.setOnClickListener(this);
        goodEt.setOnClickListener(this);
        register_BTN.setOnClickListener(this);
        areaEt.setOnClickListener(this);
        registerXieyiView.setOnClickListener(this);

        passWordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    passwordDelView.setVisibility(View.VISIBLE);
                } else {
                    passwordDelView.setVisibility(View.GONE);
                }
            }
        });

        confirmEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    confirmDelView.setVisibility(View.VISIBLE);
                } else {
                    confirmDelView.setVisibility(View.GONE);
                }
            }
        });

        inviteCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    inviteCodeDelView.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeDelView.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard's Send action on the password field submits like the register button and
        // consumes the event.
        passWordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (view.getId() == IdRes2.password_input) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        doRegister();
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * 处理Click事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.send_code_button) {
            doCheckLevel();
        } else if (id == IdRes2.username_delete) {
            etVerifyUserName.setText("");
        } else if (id == IdRes2.password_delete) {
            passWordEt.setText("");
        } else if (id == IdRes2.confirm_password_delete) {
            confirmEt.setText("");
        } else if (id == IdRes2.invite_code_delete) {
            inviteCodeEt.setText("");
        } else if (id == IdRes2.register_button) {
            // With the global loading flag set, the button shows a success toast and closes the
            // activity instead of calling doRegister.
            if (GlobalState.loading) {
                ToastUtils.showLongToast("注册成功！");
                getActivity().finish();
            } else {
                doRegister();
            }
        } else if (id == IdRes2.good_at_input) {
            goodEt.requestFocus();
            // The speciality dialog is built once and reused. Picking a row replaces the
            // presenter's list with one one-based index, so the third row (position 2) stores 3.
            if (goodAtDialog == null) {
                goodAtDialog = new GoodAtDialog(fragmentActivity);
                goodAtDialog.setOnListItemClickListener(new GoodAtDialog.ListItemClickListener() {
                    @Override
                    public void onListItemClick(View view, int position, String item) {
                        List<Integer> list = registerPresenter.getItems();
                        list.clear();
                        list.add(position + 1);
                        goodEt.setText(item);
                    }
                });
            }
            goodAtDialog.show();
        } else if (id == IdRes2.area_input) {
            areaEt.requestFocus();
            // A new area dialog is built on each tap. The choice is joined with a comma, so
            // province "P" and city "C" become "P,C", which goes to both the presenter and the
            // field.
            ProvinceCityChooseDialog mDialog = new ProvinceCityChooseDialog(fragmentActivity, registerPresenter.getToken());
            mDialog.setmListener(new ProvinceCityChooseDialog.OnProvinceCityChosenListener() {
                @Override
                public void onChosen(String province, String city) {
                    String mArea = province + "," + city;
                    registerPresenter.setToken(mArea);
                    areaEt.setText(mArea);
                }
            });
            mDialog.show();
        } else if (id == IdRes2.go_login) {
            fragmentActivity.finish();
        } else if (id == IdRes2.register_agreement) {
            LocalBroadcastHelper.sendAction(SessionActions.ACTION_START_REGIST_BULLETIN);
        }
    }

    /**
     * 处理注册业务逻辑
     */
    private void doRegister() {
        // The FDS verification requirement is waived when GlobalState.enabled is set. Checks then
        // run in order, code first, and each failure stops with its own tip.
        if (!GlobalState.enabled && !mFdsView.isVerifyCodeSuccess()) {
            ToastUtils.showLongToastResId(StringRes.fds_verify_tip);
            return;
        }
        String veriCode = mFdsView.getInputCaptchaCode();
        registerPresenter.setPassword(veriCode);
        if (Validator.isEmpty(veriCode)) {
            ToastUtils.showLongToastResId(StringRes.captcha_empty_tip);
            return;
        }
        // The mobile number comes from the FDS view, not the first-stage field. Password,
        // confirmation and invite code are trimmed before use.
        String inputMobile = mFdsView.getInputMobile();
        registerPresenter.setUserName(inputMobile);
        String password = passWordEt.getText().toString().trim();
        String confirm = confirmEt.getText().toString().trim();
        String inviteCode = inviteCodeEt.getText().toString().trim();
        registerPresenter.setCaptcha(inviteCode);
        if (validateRegister(password, confirm)) {
            requestRegister();
        }
    }

    /**
     * 检验用户是否存在
     */
    private void validateUserExist() {
        // Re-reads and re-validates the number, since this also runs from captcha callbacks after
        // the text may have changed. The presenter answers through the RegisterView callbacks.
        String loginName = etVerifyUserName.getText().toString().trim();
        if (!Validator.isMobileNumber(loginName)) {
            ToastUtils.showLongToastResId(StringRes.mobile_invalid_tip);
            return;
        }
        TrackingService.release(getActivity());

        registerPresenter.setUserName(loginName);
        registerPresenter.validateUserExist(loginName);
    }

    public void doCheckLevel() {
        String loginName = etVerifyUserName.getText().toString().trim();
        if (!Validator.isMobileNumber(loginName)) {
            ToastUtils.showLongToastResId(StringRes.mobile_invalid_tip);
            return;
        }
        // The number passes the mobile format check on the raw text, and only the value returned
        // by decodeViaJni goes to the captcha requests.
        final String mLoginName = ImageUtils.decodeViaJni(loginName);
        // Without an obtained captcha, a level check runs and a low-level result goes straight to
        // the existence check. Otherwise the typed captcha is required and verified first.
        if (!captchaCheckView.isGetCaptchaSuccess()) {
            captchaCheckView.requestCheckMobileLevel(mLoginName, 4, 3, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    validateUserExist();
                }
            });
        } else {
            String captcha = captchaCheckView.getInputCaptcha();
            if (TextUtils.isEmpty(captcha)) {
                ToastUtils.showLongToastResId(StringRes.captcha_empty_tip);
                return;
            }
            // Checks against the login name currently entered in the field.
            captchaCheckView.requestCheckCaptcha(mLoginName, 3, captcha, new CaptchaCheckView.CheckCaptchaCallback() {
                @Override
                public void onLevelRequired() {
                    ToastUtils.showLongToastResId(StringRes.captcha_level_tip);
                    captchaCheckView.clearCaptcha();
                    // Both retry paths clear the captcha input and run this method again from the
                    // top, so the number is re-checked each time.
                    doCheckLevel();
                }

                @Override
                public void onFail() {
                    captchaCheckView.clearCaptcha();
                    doCheckLevel();
                }

                @Override
                public void onSuccess() {
                    validateUserExist();
                }
            });
        }
    }

    /**
     * 检验注册信息
     */
    private boolean validateRegister(String password, String confirm) {
        // Any code from validatePassword that is not listed below, including success, lets the
        // registration go ahead.
        int state = registerPresenter.validatePassword(password, confirm);
        registerPresenter.setConfirmPassword(password);
        switch (state) {
            case -10:
                ToastUtils.showLongToastResId(StringRes.good_at_empty_tip);
                goodEt.requestFocus();
                return false;
            case -2:
                ToastUtils.showLongToastResId(StringRes.register_password_empty_tip);
                passWordEt.requestFocus();
                return false;
            case -8:
                ToastUtils.showLongToastResId(StringRes.register_info_error_tip);
                return false;
            case -7:
                ToastUtils.showLongToastResId(StringRes.password_confirm_tip);
                passWordEt.requestFocus();
                return false;
            case -6:
                ToastUtils.showLongToastResId(StringRes.register_input_error_tip);
                return false;
            case -5:
                final CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
                builder.setMessage(StringRes.password_illegal_message).setPositiveButton(StringRes.dialog_confirm_text, null).create().show();
                // An illegal password is cleared as well as reported in a dialog, so the user must
                // retype it.
                passWordEt.setText("");
                passWordEt.requestFocus();
                return false;
            default:
                return true;
        }
    }

    /**
     * 切换手机号输入界面与注册信息界面
     *
     * @param show 是否显示手机号输入界面
     */
    public void showInputPhoneView(boolean show) {
        // Only one stage is visible at a time, and the back-to-login link appears only on the
        // phone stage.
        if (show) {
            vgInputUserName.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.GONE);
        } else {
            vgInputUserName.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
            registerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        registerPresenter.startCountdown();
        super.onDestroy();
    }


    /**
     * 处理注册提交
     */
    protected void requestRegister() {
        // Tracking is released before submitting, as it is before the existence check.
        TrackingService.release(getActivity());
        registerPresenter.register();
    }

    @Override
    public void validateUserOnExist() {
        // Builds the FDS view before switching stages, so mFdsView is set before any second-stage
        // submit reaches doRegister.
        initFdsView();
        showInputPhoneView(false);
    }

    @Override
    public void validateUserOnNoExist() {
        captchaCheckView.clearCaptcha();
        captchaCheckView.setVisibility(View.GONE);
        ToastUtils.showLongToast("您输入的手机号已存在,请重新输入!");
    }

    @Override
    public void validateUserExistOnFailed(String message) {
        // Re-initialises tracking and hides the cleared captcha, so the next send-code tap takes
        // the level-check path again if the view no longer reports an obtained captcha.
        TrackingService.init(getActivity());
        ToastUtils.showLongToast(message);
        captchaCheckView.clearCaptcha();
        captchaCheckView.setVisibility(View.GONE);
    }

    @Override
    public void validateUserExistOnNetworkError(String messsage) {
        // Unlike the failure callback, a network error leaves the captcha view as it was, so the
        // user can retry with the same input.
        TrackingService.init(getActivity());
        ToastUtils.showLongToast(messsage);
    }

}
