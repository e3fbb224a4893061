/*
 * Drives a username and password login screen: it wires up the input fields, keeps the login
 * button enabled only while both fields hold text, and on submit trims and validates the input
 * before either running a captcha risk check or sending the typed captcha. A plain login that
 * returns code 1 starts an asynchronous challenge-flow lookup. That lookup either shows a risk
 * message, opens a challenge web page, or saves the login entity and refreshes login state.
 * user_name, user_password, captchaCode and mLoginEntity carry data between these asynchronous
 * steps, and the broadcast receiver resumes the saved entity when a challenge-success action
 * arrives. TrackingService is released before each network login and initialised again when a
 * result comes back.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import appres.CommonParams;
import app.res2.ResourceIds2;
import appres.StringRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.synerel.sdk.session.ui.activity.RegisterActivity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper;
import com.jalsalia.vswxk.main.ui.repository.ChallengeFlowResult;
import com.jalsalia.vswxk.main.ui.repository.LoginRepository;

import app.session.SessionActions;
import app.session.SessionManager;

import app.res3.IdRes2;

import com.synerel.sdk.session.common.utils.Utils;
import user.UserManager;

/**
 * Views are looked up in initView, and initListener and initData dereference them, so they rely on
 * initView having run first. Every view given this fragment as its click listener is handled in
 * onClick by comparing view ids.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private CaptchaCheckView captchaCheckView;
    protected EditText userName_ET;
    protected EditText passWord_ET;
    protected View mLoginBtn;
    protected TextView forgetPW_TV;
    protected CheckBox autoLogin_CB;
    protected View weixinLogin_LL;
    /**
     * Fetched once when the fragment is constructed and reused for every login, helper and cleanup
     * call below.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    /**
     * Results of validateLoginUsernameAndPassword. The login onFailed switch uses the same numeric
     * values -1, -2 and -6 to hide the captcha.
     */
    public final static int ERROR_USERNAME_EMPTY = -1;
    public final static int ERROR_PASSWORD_EMPTY = -2;
    public final static int ERROR_USERNAME_PWD_EMPTY = -6;
    public final static int OK_VALIDATED = 0;
    /**
     * Set to null when the low-risk path logs in without a captcha, otherwise holds the user's
     * typed captcha.
     */
    protected String captchaCode;
    protected View captcha_layout;
    /**
     * Both credential fields are written by validateLogin before it checks them, so they hold the
     * trimmed input even when validation fails. requestLogin, the captcha check and the receiver
     * read them later.
     */
    protected String user_password;
    protected String user_name;
    private ImageView mBackView;
    private TextView mVipLoginView;
    /**
     * Toggled by the show-password button and forced back to false when the password is cleared.
     */
    private boolean isShowPwd = false;
    /**
     * Set by checkLoginChallenge. The receiver resumes login only while this is non-null.
     */
    private Object mLoginEntity = null;
    private TextView mMultiLoginRulerView;
    /**
     * 显示密码
     */
    protected View mShowPwd;
    /**
     * 账号清除
     */
    protected View userDelView;
    /**
     * 密码清除
     */
    protected View passwordDelView;
    /**
     * Registered in initView on the application context as not exported, so only broadcasts from
     * inside this app reach it, and it is unregistered in onDestroy.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            // All four conditions are required: the challenge-success action, a saved entity, and
            // non-empty stored credentials. Any other broadcast is ignored.
            if (SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN.equals(intent.getAction()) && mLoginEntity != null
                    && !TextUtils.isEmpty(user_name) && !TextUtils.isEmpty(user_password)) {
                VSLog.debug("challengUser --挑战成功回调--");
                // Releases tracking before continuing, as requestLogin does before a network
                // login.
                TrackingService.release(getActivity());
                intent.getStringExtra("KEY_CHALLENGE_SUCESS_TOKEN");
                intent.getStringExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID");
                continueLoginProcess(mLoginEntity);
            }
        }
    };

    /**
     * The entity must be a UserEntity or the cast throws. It is stored first so the broadcast
     * receiver can finish this same login after an external challenge. The callback is bound to
     * the view lifecycle owner.
     */
    private void checkLoginChallenge(Object entity) {
        mLoginEntity = entity;
        String ucode = ((UserEntity) entity).getUcode();

        LoginRepository.INSTANCE.challengeFlowAsync(getViewLifecycleOwner(), ucode, (result, suc, msg) -> {
            // Re-initialised on every outcome, because requestLogin released it before the login
            // call.
            TrackingService.init(getActivity());
            if (suc) {
                // A login status of -1 only shows the server message, and nothing is saved. Any
                // other status falls through to the challenge-field checks.
                if (result != null && result.getLoginStatus() != null && result.getLoginStatus() == -1) {
                    // login status判断风险
                    ToastUtils.showLongToast(result.getLoginMsg());
                } else if (result == null || TextUtils.isEmpty(result.getChallengeId()) ||
                        TextUtils.isEmpty(result.getSign()) ||
                        TextUtils.isEmpty(result.getCallBackUrl())) {
                    // Reached when the result is null or any of challengeId, sign or callBackUrl
                    // is empty. For example, a result with a challengeId but no sign logs in
                    // directly without a challenge page.
                    continueLoginProcess(entity);
                } else {
                    // go to jump url
                    goToLoginChallengePage(result);
                }
            } else {
                // A failed lookup does not block login, and the entity is saved as if no challenge
                // were needed.
                continueLoginProcess(entity);
            }
            return null;
        });
    }

    /**
     * Persists the credentials with the entity, then asks CashPageLoginState to re-check the login
     * state with a callback that does nothing.
     */
    private void continueLoginProcess(Object entity) {
        LoginSessionHelper.saveLoginEntity(user_name, user_password, entity);
        CashPageLoginState.INSTANCE.checkLoginState(state -> null);
    }

    private void goToLoginChallengePage(ChallengeFlowResult result) {
        // Skipped when the fragment is no longer active. The web page is opened on the result's
        // callBackUrl.
        if (FragmentUtils.isActive(this, getActivity())) {
            // go to jump url
            Intent jumpIntent = new MainController.CordovaH5ActivityBuilder(getActivity(), result.getCallBackUrl()).getIntent();
            requireActivity().startActivity(jumpIntent);
        }
    }

    /**
     * Reports the code as a string under the "code" key, for example {"code":"1"}.
     */
    private void trigLoginStatus(int code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", String.valueOf(code));
        EventTracker.logActivityWithParam("active_weixiangke_wxklogin_status", jsonObject.toString());
    }

    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        // 从登陆用户信息中获取登录名
        String loginName = UserManager.getInstance().getLoginName();
        // Pre-fills the username. Setting text here also fires the username watcher, which shows
        // the delete icon.
        userName_ET.setText(loginName);

    }

    @Override
    protected int provideLayoutResId() {
        return CommonParams.fragment_login;
    }

    @Override
    protected void initView(View contentView) {
        mBackView = mRootView.findViewById(ResourceIds2.back);
        mBackView.setOnClickListener(this);
        userName_ET = (EditText) contentView.findViewById(ResourceIds2.user_name);
        passWord_ET = (EditText) contentView
                .findViewById(ResourceIds2.password);
        userDelView = contentView.findViewById(ResourceIds2.user_name_delete);
        passwordDelView = contentView.findViewById(ResourceIds2.password_delete);
        autoLogin_CB = (CheckBox) contentView.findViewById(IdRes2.auto_login);
        forgetPW_TV = (TextView) contentView.findViewById(ResourceIds2.forget_password);
        mLoginBtn = contentView.findViewById(ResourceIds2.login_button);
        weixinLogin_LL = contentView.findViewById(ResourceIds2.weixin_login);
        captcha_layout = contentView.findViewById(IdRes2.captcha_layout);
        // The captcha view wraps captcha_layout and keeps the captcha state that
        // doCheckAndGetCaptcha queries.
        captchaCheckView = new CaptchaCheckView(getActivity(), captcha_layout);
        mVipLoginView = contentView.findViewById(ResourceIds2.vip_login);
        mShowPwd = contentView.findViewById(ResourceIds2.show_password);
        mMultiLoginRulerView = contentView.findViewById(ResourceIds2.multi_login_rule);
        IntentFilter accountIntentFilter = new IntentFilter();
        accountIntentFilter.addAction(SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN);
        // Registered against the application context, which is why onDestroy unregisters from that
        // same context.
        ContextCompat.registerReceiver(BaseApplication.getAppContext(), broadcastReceiver, accountIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    @Override
    protected void initListener() {
        // 设置按钮点击事件
        userName_ET.setOnClickListener(this);
        passWord_ET.setOnClickListener(this);
        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        forgetPW_TV.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        weixinLogin_LL.setOnClickListener(this);
        mVipLoginView.setOnClickListener(this);
        mShowPwd.setOnClickListener(this);
        // Lengths are checked untrimmed, so a username of "   " with any password enables the
        // button. validateLogin then rejects it through isBlank.
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    userDelView.setVisibility(View.VISIBLE);
                    if (passWord_ET != null && passWord_ET.getText() != null && passWord_ET.getText().length() > 0) {
                        mLoginBtn.setEnabled(true);
                    } else {
                        mLoginBtn.setEnabled(false);
                    }
                } else {
                    // INVISIBLE keeps the delete icon's layout space, so the field does not shift
                    // as text appears or disappears.
                    userDelView.setVisibility(View.INVISIBLE);
                    mLoginBtn.setEnabled(false);
                }
            }
        });

        // Mirrors the username watcher for the button state but does not toggle the password
        // delete icon.
        passWord_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    if (userName_ET != null && userName_ET.getText() != null && userName_ET.getText().length() > 0) {
                        mLoginBtn.setEnabled(true);
                    } else {
                        mLoginBtn.setEnabled(false);
                    }
                } else {
                    mLoginBtn.setEnabled(false);
                }
            }
        });
        mMultiLoginRulerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.user_name_delete) {
            // Clearing the text triggers the username watcher, which hides the delete icon and
            // disables the button.
            userName_ET.setText("");
        } else if (id == ResourceIds2.password_delete) {
            // Clearing the password also resets the field to masked, so the next password is never
            // shown in plain text.
            passWord_ET.setText("");
            isShowPwd = false;
            mShowPwd.setSelected(false);
            passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (id == ResourceIds2.forget_password) {
            mSessionController.initLoginHelper(getActivity());
            EventTracker.logActivity("active_weixiangke_wxklogin_forget_password");

        } else if (id == ResourceIds2.login_button) {
            doLogin();

        } else if (id == ResourceIds2.weixin_login) {
            // The login step is set to MODE_FIRST before the helper is released.
            mSessionController.setLoginStep(SessionManager.MODE_FIRST);
            mSessionController.releaseLoginHelper(getActivity());
            EventTracker.logActivity("active_weixiangke_wxklogin_union_login");
        } else if (id == ResourceIds2.back) {
            // fragmentActivity is null-checked before the back stack is popped.
            if (fragmentActivity != null) {
                getFragmentManager().popBackStack();
            }

        } else if (id == ResourceIds2.vip_login) {
            // The fragment switch happens only inside VipAccountLoginActivity, but the event is
            // logged for any host.
            if (getActivity() instanceof VipAccountLoginActivity) {
                ((VipAccountLoginActivity) getActivity()).switchFragment(VipAccountLoginActivity.TAG_2, VipAccountLoginActivity.TAG_1, null);
            }
            EventTracker.logActivity("active_weixiangke_wxklogin_switch");

            // 显示密码
        } else if (id == ResourceIds2.show_password) {
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                passWord_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mShowPwd.setSelected(isShowPwd);
            if (passWord_ET != null && passWord_ET.getText() != null && !TextUtils.isEmpty(passWord_ET.getText().toString())) {
                String pwdText = passWord_ET.getText().toString();
                if (!TextUtils.isEmpty(pwdText)) {
                    // Places the cursor at the trimmed length. For "abc  " it lands after "c" at
                    // index 3, not at the end.
                    passWord_ET.setSelection(pwdText.trim().length());
                }
            }
        } else if (id == ResourceIds2.multi_login_rule) {
            LoginController.getInstance().loginRuleDialogShow(fragmentActivity);

        }

    }

    /**
     * Returns silently if either field or its text is null. The login event is logged even when
     * validation fails.
     */
    protected void doLogin() {
        if (userName_ET == null || userName_ET.getText() == null) {
            return;
        }

        if (passWord_ET == null || passWord_ET.getText() == null) {
            return;
        }
        String userName = userName_ET.getText().toString();
        String password = passWord_ET.getText().toString();

        // Trims only non-empty input. Leading and trailing spaces never reach the server, so "
        // bob " becomes "bob".
        userName = TextUtils.isEmpty(userName) ? userName : userName.trim();
        password = TextUtils.isEmpty(password) ? password : password.trim();

        // Besides returning the result, this stores the trimmed values into user_name and
        // user_password for the later steps.
        boolean isvalidateSuccess = validateLogin(userName, password);
        if (isvalidateSuccess) {
            doCheckAndGetCaptcha();
        }
        EventTracker.logActivity("active_weixiangke_wxklogin");
    }

    /**
     * If the captcha view has no fetched captcha, it runs a risk check for user_name first.
     * Otherwise it requires the typed captcha before logging in.
     */
    public void doCheckAndGetCaptcha() {
        // 如果短验获取失败，认为不需要获取短验.
        if (!captchaCheckView.isGetCaptchaSuccess()) {
            captchaCheckView.requestCheckMobileLevel(user_name, 6, 5, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    // The callback can arrive after the fragment is gone, so inactive fragments do
                    // nothing.
                    if (!FragmentUtils.isActive(LoginFragment.this, fragmentActivity)) {
                        return;
                    }
                    // 用户风险较低 需要进行登录操作
                    captchaCode = null;
                    requestLogin();
                }
            });

        } else {
            captchaCode = captchaCheckView.getInputCaptcha();
            if (TextUtils.isEmpty(captchaCode)) {
                ToastUtils.showLongToastResId(sdkres.StringRes.captcha_empty);
            } else {
                requestLogin();
            }
        }
    }

    /**
     * Sends the stored user_name, user_password and captchaCode. Each callback returns early if
     * the fragment is no longer active.
     */
    protected void requestLogin() {

        TrackingService.release(getActivity());
        mSessionController.loginPlain(user_name, user_password, captchaCode, new ApiCallback() {
            @Override
            public void onSuccess(Object data, int code, String msg, String trace_id) {
                if (!FragmentUtils.isActive(LoginFragment.this, fragmentActivity)) {
                    return;
                }
                // Only code 1 proceeds to the challenge flow. Any other success code shows the
                // message and re-initialises tracking here, because checkLoginChallenge is not
                // reached.
                if (code == 1) {
                    // check login challenge
                    checkLoginChallenge(data);
                } else {
                    ToastUtils.showLongToast(msg);
                    TrackingService.init(getActivity());
                }
                trigLoginStatus(code);
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                if (!FragmentUtils.isActive(LoginFragment.this, fragmentActivity)) {
                    return;
                }
                TrackingService.init(getActivity());
                switch (code) {
                    // For these codes the captcha is cleared and the whole login is re-run from
                    // the current field contents.
                    case 2002:
                    case 2004:
                    case 2005:
                        captchaCheckView.clearCaptcha();
                        doLogin();
                        break;
                    case 110000:
                        // The message is blanked so no toast is shown. A non-null data is cast to
                        // UserEntity and its bind id is passed in the bundle to the switched
                        // fragment.
                        msg = "";
                        if (data != null) {
                            String userId = ((UserEntity) data).getBindUseId();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("USE_BINDID_ID_KEY", true);
                            bundle.putString("USE_BINDID", userId);
                            if (getActivity() instanceof VipAccountLoginActivity) {
                                ((VipAccountLoginActivity) getActivity()).switchFragment(VipAccountLoginActivity.TAG_2, VipAccountLoginActivity.TAG_1, bundle);
                            }
                        }
                        break;
                    // These share the values of the validation error constants and clear and hide
                    // the captcha.
                    case -1:
                    case -2:
                    case -6:
                        captchaCheckView.clearCaptcha();
                        captchaCheckView.setVisibility(View.GONE);
                        break;
                }
                // Other failure codes fall through the switch and still show their message.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showLongToast(msg);
                }
                // The status event is sent for every failure code, including ones with no switch
                // case.
                trigLoginStatus(code);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                if (!FragmentUtils.isActive(LoginFragment.this, fragmentActivity)) {
                    return;
                }
                TrackingService.init(getActivity());
                // Replaces the exception's message with the localized network-error string before
                // showing it.
                exception.message(fragmentActivity.getString(StringRes.network_exception));
                ToastUtils.showLongToast(exception.getMessage());
            }
        });

    }


    /**
     * Code 2 opens BindActivity and code 3 opens UpgradeActivity, each with a toast. Other success
     * codes do nothing.
     */
    public void testWxLogin() {
        mSessionController.loginWithWechat("admin", new ApiCallback() {

            @Override
            public void onSuccess(Object data, int code, String msg, String trace_id) {
                switch (code) {
                    case 2:
                        Intent fillInfoIntent = new Intent(fragmentActivity, BindActivity.class);
                        startActivity(fillInfoIntent);
                        ToastUtils.showLongToast(msg);
                        break;
                    case 3:
                        Intent informationIntent = new Intent(fragmentActivity, UpgradeActivity.class);
                        startActivity(informationIntent);
                        ToastUtils.showLongToast(msg);
                        break;
                }
            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                ToastUtils.showLongToast(exception.getMessage());
            }
        });
    }

    /**
     * Shows a toast and focuses the offending field on failure. For ("", "x") it returns false
     * with the username focused.
     */
    protected boolean validateLogin(String userName, String userpassword) {
        user_name = userName;
        user_password = userpassword;
        int errorCode = validateLoginUsernameAndPassword(user_name, user_password);
        switch (errorCode) {
            case ERROR_USERNAME_EMPTY:
            case ERROR_PASSWORD_EMPTY:
                // This inner check separates the two cases that share the case label above.
                if (errorCode == ERROR_USERNAME_EMPTY) {
                    ToastUtils.showLongToastResId(sdkres.StringRes.username_empty);
                    userName_ET.requestFocus();
                } else if (errorCode == ERROR_PASSWORD_EMPTY) {
                    ToastUtils.showLongToastResId(sdkres.StringRes.password_empty);
                    passWord_ET.requestFocus();
                }
                return false;
            case ERROR_USERNAME_PWD_EMPTY:
                ToastUtils.showLongToastResId(sdkres.StringRes.username_password_empty);
                userName_ET.requestFocus();
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * True for null or whitespace-only text, so " \t" counts as blank.
     */
    protected boolean isBlank(String string) {
        return string == null || string.trim().length() == 0;
    }

    /**
     * The both-blank check must come first, or it would be masked by the username case. For
     * example, ("", " ") returns -6, not -1.
     */
    protected int validateLoginUsernameAndPassword(String userName, String password) {
        if (isBlank(userName) && isBlank(password)) {
            return ERROR_USERNAME_PWD_EMPTY;
        }
        if (isBlank(userName)) {
            return ERROR_USERNAME_EMPTY;
        }
        if (isBlank(password)) {
            return ERROR_PASSWORD_EMPTY;
        }
        return OK_VALIDATED;
    }

    @Override
    public void onDestroy() {
        // Drops pending session callbacks and hides the keyboard for both fields before the
        // receiver is unregistered.
        mSessionController.clearPendingCallback(2000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        try {
            BaseApplication.getAppContext().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // the receiver is only registered once the view has been created
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the page view on every resume, not only the first.
        CpPage.enter(new CpPage("page_weixiangke_login"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Enters the tracking page with an origin_id property of "0".
     */
    public void toVipLoginCp() {
        CpPage cpPage = new CpPage("page_weixiangke_my_vip");
        CpPage.property(cpPage, "{\"origin_id\":\"0\"}");
        CpPage.enter(cpPage);
    }

    /**
     * Performs the same helper release as the weixin_login click, without setting the login step
     * or logging the event.
     */
    public void goLoginWX() {
        mSessionController.releaseLoginHelper(getActivity());
    }

    public void goRegister() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * Performs the same helper setup as the forget-password click, without logging the event.
     */
    public void goResetPsd() {
        mSessionController.initLoginHelper(getActivity());
    }

}
