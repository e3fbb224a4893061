/*
 * Runs the login screen that takes an account name and password and signs the user in through the
 * session manager. Setup prefills the last stored login name, wires click and text listeners, and
 * subscribes to session broadcasts. A login attempt flows from doLogin through validateLogin,
 * which stores the trimmed name and password in fields, then requestLogin, which reads those
 * fields. A success result saves the user entity and broadcasts ACTION_LOGIN_SUCCESS. This
 * fragment receives that broadcast itself, stores the auto-login choice and a record time, and
 * closes its activity.
 */
package com.synerel.sdk.session.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import app.res3.IdRes2;
import app.res3.LayoutRes;
import app.res3.StringRes;

import broadcast.LocalBroadcastHelper;

import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.api.SignedParams;
import com.synerel.sdk.base.utils.PrefConfigStore;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.synerel.sdk.session.ui.activity.RegisterActivity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;
import com.jalsalia.vswxk.commons.utils.VSLog;

import user.UserManager;
import validation.Validator;
import com.synerel.sdk.session.common.utils.Utils;

import app.session.SessionActions;
import app.session.SessionManager;

/**
 * 登陆页面
 */
public class OldLoginFragment extends BaseFragment implements View.OnClickListener {

    //error
    public static final int OK_VALIDATED = 0;
    /**
     * Result codes of validateLoginUsernameAndPassword, which validateLogin turns into toasts. Any
     * value not listed in its switch, such as OK_VALIDATED, counts as valid.
     */
    public static final int ERROR_USERNAME_EMPTY = -1;
    public static final int ERROR_PASSWORD_EMPTY = -2;
    public static final int ERROR_USERNAME_PWD_EMPTY = -6;

    //ui
    protected EditText userName_ET;
    protected EditText passWord_ET;
    protected View userDelView;
    protected View passwordDelView;
    protected TextView forgetPW_TV;
    protected View login_BTN;
    protected View register_BTN;
    protected View weixinLogin_LL;

    //data
    protected String user_name;
    /**
     * Set by validateLogin and read later by requestLogin, so validation must run before each
     * request.
     */
    protected String user_password;
    //自动登陆CheckBox
    protected CheckBox autoLogin_CB;

    public OldLoginFragment() {
    }

    /**
     * Taken from AppServices when the fragment is constructed and shared by every login, WeChat
     * and helper call below.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    /**
     * 获得初始数据
     */
    @Override
    protected void initData(View contentView, Bundle savedInstanceState) {
        // Prefills the stored login name. When one exists, focus skips to the password field so a
        // returning user only types the password.
        String userName = UserManager.getUserEntity().getLoginName();
        userName_ET.setText(userName);

        if (Validator.isEmpty(userName)) {
            userName_ET.requestFocus();
        } else {
            passWord_ET.requestFocus();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_old_login;
    }

    @Override
    protected String[] provideBroadcastActions() {
        // WeChat success is subscribed here, but onReceiveBroadcast tests only the other three
        // actions, so that action does not close the activity.
        return new String[]{
                SessionActions.ACTION_REGISTER_SUCCESS,
                SessionActions.ACTION_OTHER_LOGIN_SUCCESS,
                SessionActions.ACTION_LOGIN_SUCCESS,
                SessionActions.ACTION_WEIXIN_LOGIN_SUCCESS};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent data) {
        if (SessionActions.ACTION_REGISTER_SUCCESS.equals(action)
                || SessionActions.ACTION_OTHER_LOGIN_SUCCESS.equals(action)
                || SessionActions.ACTION_LOGIN_SUCCESS.equals(action)) {
            // Reached after a login or registration elsewhere, or after requestLogin's own success
            // broadcast. It re-saves the entity with the current auto-login checkbox state and
            // stores the elapsed-time stamp under USER_RECORDTIME before finishing the hosting
            // activity.
            UserEntity entity = UserManager.getUserEntity();
            entity.setAuto(autoLogin_CB.isChecked());
            UserManager.saveUserEntity(entity);
            PrefConfigStore.addConfig(getActivity(), "USER_RECORDTIME", SignedParams.getElapsedMillis());
            getActivity().finish();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView(View contentView) {
        userName_ET = contentView.findViewById(IdRes2.login_username_input);
        passWord_ET = contentView.findViewById(IdRes2.password_input);
        userDelView = contentView.findViewById(IdRes2.username_delete);
        passwordDelView = contentView.findViewById(IdRes2.password_delete);
        autoLogin_CB = contentView.findViewById(IdRes2.auto_login_checkbox);
        forgetPW_TV = contentView.findViewById(IdRes2.forget_password_text);

        login_BTN = contentView.findViewById(IdRes2.login_button);
        register_BTN = contentView.findViewById(IdRes2.register_button);
        weixinLogin_LL = contentView.findViewById(IdRes2.weixin_login_layout);
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initListener() {
        // An exception thrown while attaching click listeners is only logged, and setup carries on
        // to the text watchers.
        try {
            userName_ET.setOnClickListener(this);
            passWord_ET.setOnClickListener(this);
            userDelView.setOnClickListener(this);
            passwordDelView.setOnClickListener(this);
            forgetPW_TV.setOnClickListener(this);
            login_BTN.setOnClickListener(this);
            register_BTN.setOnClickListener(this);
            weixinLogin_LL.setOnClickListener(this);
        } catch (Exception e) {
            VSLog.debug(e.getMessage());
        }
        userName_ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the field has text. Emptying the field,
                // including through the clear button, hides it again.
                if (s != null && s.length() > 0) {
                    userDelView.setVisibility(View.VISIBLE);
                } else {
                    userDelView.setVisibility(View.GONE);
                }
            }
        });

        passWord_ET.addTextChangedListener(new TextWatcher() {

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

        passWord_ET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's Send action starts a login. Returning true consumes it, and
                // any other action falls through to default handling.
                if (view.getId() == IdRes2.password_input) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        doLogin();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void testWxLogin() {
        mSessionController.loginWithWechat("admin", new ApiCallback() {
            @Override
            public void onSuccess(Object data, int loginType, String message, String str) {
                // Only result types 2 and 3 open a follow-up screen, BindActivity or
                // UpgradeActivity respectively. Other types do nothing.
                switch (loginType) {
                    case 2:
                        Intent bindIntent = new Intent(fragmentActivity, BindActivity.class);
                        startActivity(bindIntent);
                        ToastUtils.showLongToast(message);
                        break;
                    case 3:
                        Intent upgradeIntent = new Intent(fragmentActivity, UpgradeActivity.class);
                        startActivity(upgradeIntent);
                        ToastUtils.showLongToast(message);
                        break;
                }
            }

            @Override
            public void onFailed(Object data, int errorCode, String message) {
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {
                ToastUtils.showLongToast(errorStatus.getMessage());
            }
        });
    }

    /**
     * 微信登陆，跳转到微信登陆
     */
    public void goLoginWX() {
        mSessionController.releaseLoginHelper(getActivity());
    }

    /**
     * 跳转到注册
     */
    public void goRegister() {
        startActivity(new Intent(getActivity(), RegisterActivity.class));
    }

    /**
     * 跳转到找回密码
     */
    public void goResetPsd() {
        mSessionController.initLoginHelper(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 处理登录业务逻辑
     */
    protected void doLogin() {
        // Both fields are trimmed before validation, so input made only of spaces is rejected as
        // empty.
        String name = userName_ET.getText().toString().trim();
        final String pw = passWord_ET.getText().toString().trim();

        if (validateLogin(name, pw)) {
            requestLogin();
        }
    }


    /**
     * 具体登陆
     */
    protected void requestLogin() {
        // Tracking is released for the duration of the request and re-initialised as the first
        // step of each of the three callbacks.
        TrackingService.release(getActivity());
        mSessionController.loginPlain(user_name, user_password, null, new ApiCallback() {

            @Override
            public void onSuccess(Object data, int code, String message, String str) {
                TrackingService.init(getActivity());
                // A non-null result is cast to UserEntity and stamped with the typed name, the
                // checkbox state, remember-name, type 2000 and the current wall-clock time before
                // any branch runs.
                UserEntity entity = null;
                if (data != null) {
                    entity = (UserEntity) data;
                    entity.setLoginName(user_name);
                    entity.setAuto(autoLogin_CB.isChecked());
                    entity.setRememberLoginName(true);
                    entity.setType(2000);
                    entity.setSaveTime(System.currentTimeMillis());
                }
                ToastUtils.showLongToast(message);
                // Stops after the toast when no entity came back, except for code 2, which needs
                // no entity because it only broadcasts failure.
                if (entity == null && code != 2) {
                    return;
                }
                // Codes 1, 3 and 4 save the entity with a success, forbidden or unauthority
                // status. Only 1 broadcasts success, which closes the screen through
                // onReceiveBroadcast. Code 4 also opens UpgradeActivity, and any other code does
                // nothing after the toast.
                switch (code) {
                    case 1:
                        entity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
                        UserManager.saveUserEntity(entity);
                        LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_SUCCESS);
                        break;
                    case 2:
                        LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_FAILURE);
                        break;
                    case 3:
                        entity.setLoginStatus(UserEntity.LOGIN_STATUS_FORBIDDEN);
                        UserManager.saveUserEntity(entity);
                        LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_FAILURE);
                        break;
                    case 4://升级
                        entity.setLoginStatus(UserEntity.LOGIN_STATUS_UNAUTHORITY);
                        UserManager.saveUserEntity(entity);
                        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                        startActivity(intent);
                        LocalBroadcastHelper.sendAction(SessionActions.ACTION_LOGIN_FAILURE);
                        break;
                }
            }

            @Override
            public void onFailed(Object data, int code, String message) {
                TrackingService.init(getActivity());
                ToastUtils.showLongToast(message);
            }

            @Override
            public void onNetWorkError(VipAPIStatus errorStatus) {
                TrackingService.init(getActivity());
                ToastUtils.showLongToast(errorStatus.getMessage());
            }
        });
    }


    /**
     * 判断用户名和密码是否为空
     *
     * @param userName 用户名
     * @param password 密码
     * @return true or false
     */
    protected boolean validateLogin(String userName, String password) {
        // Stores the values first, so requestLogin uses them even though the caller passes
        // nothing.
        this.user_name = userName;
        this.user_password = password;
        int state = validateLoginUsernameAndPassword(userName, password);
        // The both-empty case maps to one combined tip and focuses the name field. For example,
        // ("", "") gives -6, not -1.
        switch (state) {
            case ERROR_USERNAME_EMPTY:
                ToastUtils.showLongToastResId(StringRes.username_empty_tip);
                userName_ET.requestFocus();
                return false;
            case ERROR_PASSWORD_EMPTY:
                ToastUtils.showLongToastResId(StringRes.password_empty_tip);
                passWord_ET.requestFocus();
                return false;
            case ERROR_USERNAME_PWD_EMPTY:
                ToastUtils.showLongToastResId(StringRes.username_password_empty_tip);
                userName_ET.requestFocus();
                return false;
            default:
                return true;
        }
    }

    protected boolean isBlank(String value) {
        // Null or whitespace-only counts as blank. For example, "  " trims to length 0 and is
        // blank.
        if (value == null) return true;
        return value.trim().length() == 0;
    }

    protected int validateLoginUsernameAndPassword(String userName, String password) {
        // The combined check must come first. Otherwise both-empty input would be caught by the
        // name-only check and return -1.
        if (isBlank(userName) && isBlank(password))
            return ERROR_USERNAME_PWD_EMPTY;
        if (isBlank(userName))
            return ERROR_USERNAME_EMPTY;
        if (isBlank(password))
            return ERROR_PASSWORD_EMPTY;
        return OK_VALIDATED;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes2.username_delete) {
            // Clearing the text also hides this clear button through the text watcher.
            userName_ET.setText("");
        } else if (id == IdRes2.password_delete) {
            passWord_ET.setText("");
        } else if (id == IdRes2.forget_password_text) {
            //忘记密码
            mSessionController.initLoginHelper(getActivity().getApplicationContext());
        } else if (id == IdRes2.login_button) {
            doLogin();
        } else if (id == IdRes2.register_button) {
            goRegister();
        } else if (id == IdRes2.weixin_login_layout) {
            //跳转微信登陆
            CpPage.enter(new CpPage("page_weixiangke_login_weixin"));
            // Switches the session to MODE_FIRST before handing off with the application context,
            // after recording entry into the WeChat login page.
            mSessionController.setLoginStep(SessionManager.MODE_FIRST);
            mSessionController.releaseLoginHelper(getActivity().getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the session manager's pending callback for 2000, the same literal requestLogin
        // writes as the entity type, and hides the keyboard for both fields before the base
        // teardown.
        mSessionController.clearPendingCallback(2000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        super.onDestroy();
    }
}
