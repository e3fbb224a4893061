/*
 * Runs a username and password login screen. initView binds the widgets, initListener wires the
 * clicks, the clear buttons and the keyboard send action, and initData fills in the last stored
 * login name. Submitting trims both fields, and validateLogin stores them in user_name and
 * user_password or shows a toast for blank input. requestLogin then calls the session controller
 * and maps its result codes to a stored entity status and local broadcasts. On the session success
 * broadcasts, the fragment saves the auto-login flag and a record time, then finishes the host
 * activity.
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
import android.widget.Toast;

import com.synerel.sdk.api.IWXKAPICallback;
import com.synerel.sdk.api.ParametersUtils;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.custom.SessionCreator;
import com.synerel.sdk.custom.SessionSupport;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.session.R;
import com.synerel.sdk.session.common.utils.StringHelper;
import com.synerel.sdk.session.common.utils.UserEntityKeeper;
import com.synerel.sdk.session.common.utils.Utils;
import com.synerel.sdk.session.control.SessionActionConstants;
import com.synerel.sdk.session.control.SessionController;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.synerel.sdk.session.ui.activity.RegisterActivity;
import com.synerel.sdk.session.ui.activity.UpgradeActivity;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;

/**
 * 用户登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    protected EditText userName_ET;

    protected EditText passWord_ET;

    protected CheckBox autoLogin_CB;

    protected View login_BTN;

    protected TextView forgetPW_TV;

    protected View register_BTN;

    protected View weixinLogin_LL;

    /**
     * Set only by validateLogin, from the trimmed input, and read by requestLogin and its success
     * callback, so requestLogin depends on validateLogin having run first for the current input.
     */
    protected String user_name;

    protected String user_password;

    protected View userDelView;

    protected View passwordDelView;

    /**
     * Result codes of validateLoginUsernameAndPassword; validateLogin switches on them and counts
     * OK_VALIDATED, and any value not listed here, as valid.
     */
    public final static int ERROR_USERNAME_PWD_EMPTY = -6;

    public final static int ERROR_USERNAME_EMPTY = -1;

    public final static int ERROR_PASSWORD_EMPTY = -2;

    public final static int OK_VALIDATED = 0;

    protected SessionController mSessionController;


    /*********************** override **************************/

    public LoginFragment() {
        // Fetched once at construction and shared by login, password reset, WeiXin login and the
        // onDestroy callback.
        mSessionController = SessionCreator.getSessionController();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.login_fragment;
    }


	@Override
	public void onStart() {
		super.onStart();
	}
    @Override
    protected void initView(View view) {
        // initListener and initData dereference these fields without null checks, so they rely on
        // this binding having been done and on the layout containing every id.
        userName_ET = (EditText) view.findViewById(R.id.userName_ET);
        passWord_ET = (EditText) view.findViewById(R.id.passWord_ET);
        userDelView = view.findViewById(R.id.username_del);
        passwordDelView  = view.findViewById(R.id.password_del);
        autoLogin_CB = (CheckBox) view.findViewById(R.id.autoLogin_CB);
        forgetPW_TV = (TextView) view.findViewById(R.id.forgetPW_TV);
        login_BTN = view.findViewById(R.id.login_BTN);
        register_BTN = view.findViewById(R.id.register_BTN);
        weixinLogin_LL = view.findViewById(R.id.login_weixin_TV);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Four actions are subscribed, but onReceiveBroadcast acts on only the first three, so a
        // WeiXin login success broadcast reaches this fragment and does nothing here.
        String[] filters = {SessionActionConstants.SESSION_REGISTER_SUCCESS,
                SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS,
                SessionActionConstants.SESSION_LOGIN_SUCCESS,
				SessionActionConstants.SESSION_WEIXIN_LOGIN_SUCCESS
        };
        return filters;
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent data) {

        // The entity is re-read from storage rather than taken from the intent, so on any of these
        // three paths the stored auto flag ends up matching the checkbox at the moment the
        // broadcast arrives.
        if (SessionActionConstants.SESSION_REGISTER_SUCCESS.equals(action)
                || SessionActionConstants.SESSION_OTHER_LOGIN_SUCCESS.equals(action)
				|| SessionActionConstants.SESSION_LOGIN_SUCCESS.equals(action)) {
            // 保存是否自动登录
            UserEntity entity = UserEntityKeeper.readAccessToken();
            entity.setAuto(autoLogin_CB.isChecked());
            UserEntityKeeper.writeAccessToken(entity);

            // The record time is written before finish() so it is stored even though the screen
            // closes right after.
            PreferencesUtils.addConfigInfo(getActivity(), "USER_RECORDTIME", ParametersUtils.getExactlyCurrentTime());

            // 关闭
            getActivity().finish();
        }

    }

    @Override
    protected void initListener() {
        userName_ET.setOnClickListener(this);
        passWord_ET.setOnClickListener(this);
        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        forgetPW_TV.setOnClickListener(this);
        login_BTN.setOnClickListener(this);
        register_BTN.setOnClickListener(this);
        weixinLogin_LL.setOnClickListener(this);
        // Each clear button is visible only while its field has text; afterTextChanged also runs
        // for programmatic setText, so the prefill in initData shows the button and clearing in
        // onClick hides it.
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action on the password field submits; returning false for any
                // other action leaves it to the default editor handling.
                if (v.getId() == R.id.passWord_ET && actionId == EditorInfo.IME_ACTION_SEND) {
                    doLogin();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // With a stored name, focus goes to the password field so only the password needs typing;
        // a blank name focuses the username field instead.
        UserEntity userEntity = UserEntityKeeper.readAccessToken();
        String name = userEntity.getLoginName();
        userName_ET.setText(name);

        if (StringHelper.isBlank(name)) {
            userName_ET.requestFocus();
        } else {
            passWord_ET.requestFocus();
        }
    }


    /*********************** 业务处理 **************************/

    /**
     * 提交登录去服务器登录
     */
    protected void doLogin() {
        // Both values are trimmed, so surrounding spaces in a password are dropped before it is
        // validated and sent.
        String name = userName_ET.getText().toString().trim();
        String password = passWord_ET.getText().toString().trim();
        if (validateLogin(name, password)) {
            requestLogin();
        }
    }

    protected void requestLogin() {
        // The progress indicator is hidden in each of the three callback methods, so a new
        // callback path must hide it as well.
        SessionSupport.showProgress(getActivity());
        mSessionController.login(user_name, user_password, null, new IWXKAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                SessionSupport.hideProgress(getActivity());
                UserEntity userEntity = null;
                if (data != null) {
                    userEntity = (UserEntity) data;
                    userEntity.setLoginName(user_name);
                    userEntity.setAuto(autoLogin_CB.isChecked());
                    userEntity.setRememberLoginName(true);
                    // 2000 is the same value onDestroy passes to sessionCallback.
                    userEntity.setType(2000);
                    // Save time is wall-clock milliseconds since the epoch.
                    userEntity.setSaveTime(System.currentTimeMillis());
                }
                ToastUtils.showToast(msg);
                // Codes 1, 3 and 4 persist the entity with a status, or only broadcast failure when
                // no entity came back; code 2 only broadcasts failure and leaves the stored entity
                // untouched. Unknown codes do nothing beyond the toast above.
                if (userEntity == null && (code == 1 || code == 3 || code == 4)) {
                    LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                    return;
                }
                switch (code) {
                    case 1:
                        /*
                            1登陆成功
                        */
                        userEntity.setLoginStatus(UserEntity.LOGIN_STATUS_SUCCESS);
                        // Stored before the success broadcast, so onReceiveBroadcast in this
                        // fragment reads this entity back and only rewrites its auto flag.
                        UserEntityKeeper.writeAccessToken(userEntity);
                        LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_SUCCESS);
                        break;

                    case 2:
                        /*
                            2登录失败
                         */
                        LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                        break;


                    case 3:
                        /*
                            3登录禁止
                        */
                        userEntity.setLoginStatus(UserEntity.LOGIN_STATUS_FORBIDDEN);
                        UserEntityKeeper.writeAccessToken(userEntity);
                        LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                        break;

                    case 4:
                        /*
                            4登录无权限
                        */
                        userEntity.setLoginStatus(UserEntity.LOGIN_STATUS_UNAUTHORITY);
                        UserEntityKeeper.writeAccessToken(userEntity);
                        // Code 4 stores the unauthorised status, then opens UpgradeActivity before
                        // broadcasting failure.
                        Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                        startActivity(intent);
                        LocalBroadcasts.sendLocalBroadcast(SessionActionConstants.SESSION_LOGIN_FAILURE);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                // Server failures and network errors only toast; neither sends
                // SESSION_LOGIN_FAILURE, so broadcast listeners hear of failures only through
                // onSuccess codes.
                SessionSupport.hideProgress(getActivity());
                ToastUtils.showToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                SessionSupport.hideProgress(getActivity());
                ToastUtils.showToast(apiStatus.getMessage());
            }
        });
    }

    /**
     * 校验输入用户名密码
     */
    protected boolean validateLogin(String username, String password) {
        // The inputs are stored before validating, so even rejected input overwrites user_name and
        // user_password.
        boolean isValid = false;
        int error = OK_VALIDATED;

        // 将输入内容保存
        user_name = username;
        user_password = password;

        error = validateLoginUsernameAndPassword(user_name, user_password);
        switch (error) {

            case ERROR_USERNAME_PWD_EMPTY:
                // 用户名和密码均为空
                Toast.makeText(getActivity(), R.string.session_login_validate_login_fail_tips1, Toast.LENGTH_SHORT).show();
                userName_ET.requestFocus();
                break;

            case ERROR_USERNAME_EMPTY:
                // 提示用户名不能为空
                Toast.makeText(getActivity(), R.string.session_login_validate_login_fail_tips2, Toast.LENGTH_SHORT).show();
                userName_ET.requestFocus();
                break;

            case ERROR_PASSWORD_EMPTY:
                // 提示密码不能为空
                Toast.makeText(getActivity(), R.string.session_login_validate_login_fail_tips3, Toast.LENGTH_SHORT).show();
                passWord_ET.requestFocus();
                break;

            case OK_VALIDATED:
                isValid = true;
                break;

            // Unknown codes pass as valid, so a subclass returning extra codes from
            // validateLoginUsernameAndPassword gets them through to requestLogin.
            default:
                isValid = true;
                break;

        }
        return isValid;
    }

    /**
     * 输入合法性判断
     */
    protected int validateLoginUsernameAndPassword(String username, String password) {
        // The both-blank case is checked first so it wins over the single-field cases; for example
        // ("", " ") gives -6, ("", "x") gives -1 and ("bob", "") gives -2.
        if (isBlank(username) && isBlank(password)) {
            return ERROR_USERNAME_PWD_EMPTY;
        }

        if (isBlank(username)) {
            return ERROR_USERNAME_EMPTY;
        }

        if (isBlank(password)) {
            return ERROR_PASSWORD_EMPTY;
        }
        return OK_VALIDATED;
    }

    /**
     * 输入空判断
     */
    protected boolean isBlank(String s) {
        // Whitespace-only input counts as blank, since "  " trims to length 0.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 前往注册页
     */
    public void goRegister() {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 前往重置密码页
     */
    public void goResetPsd() {
        // goResetPsd passes the activity, whereas the forget-password click in onClick passes the
        // application context.
        mSessionController.startFindPassword(getActivity());
    }

    public void goLoginWX() {
        mSessionController.startWeiXinLogin(getActivity());
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.username_del) {
            // Clearing fires the text watcher, which hides this clear button again.
            userName_ET.setText("");
        } else if (id == R.id.password_del) {
            passWord_ET.setText("");
        } else if (id == R.id.forgetPW_TV) {
            mSessionController.startFindPassword(getActivity().getApplicationContext());
        } else if (id == R.id.login_BTN) {
            doLogin();
        } else if (id == R.id.register_BTN) {
            goRegister();
        } else if (id == R.id.login_weixin_TV) {
            // Records a page entry for analytics, then sets the controller's WeiXin type to
            // TYPE_WX_LOGIN before starting the WeiXin flow.
            CpPage page = new CpPage(CpConfig.page_prefix + "login_weixin");
            CpPage.enter(page);
            mSessionController.setWxType(SessionController.TYPE_WX_LOGIN);
            mSessionController.startWeiXinLogin(getActivity().getApplicationContext());
        }
    }

    /**
     * Calls wxLogin with the fixed argument "admin"; on success, code 2 opens BindActivity and
     * code 3 opens UpgradeActivity, each with a toast, and other codes do nothing. Unlike
     * requestLogin, it shows no progress indicator and stores no entity.
     */
    public void testWxLogin() {
        mSessionController.wxLogin("admin", new IWXKAPICallback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                switch (code) {
                    case 2: // 去绑定
                        Intent bindIntent = new Intent(fragmentActivity, BindActivity.class);
                        startActivity(bindIntent);
                        ToastUtils.showToast(msg);
                        break;
                    case 3: // 需要升级
                        Intent upgradeIntent = new Intent(fragmentActivity, UpgradeActivity.class);
                        startActivity(upgradeIntent);
                        ToastUtils.showToast(msg);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onFailed(Object data, int code, String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                ToastUtils.showToast(apiStatus.getMessage());
            }
        });
    }


    /**
     * Reports 2000 to the controller's session callback, then hides the soft keyboard for both
     * fields before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // 回调
        mSessionController.sessionCallback(2000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        super.onDestroy();
    }

}
