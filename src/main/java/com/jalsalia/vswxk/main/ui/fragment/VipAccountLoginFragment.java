/*
 * Drives a username and password login screen that can also act as an account-binding page; a
 * boolean read in initData or changePageType switches its hints, title and visible sections. A
 * login click runs validateLogin and then asks VipLoginCaptchaDialog to check a risk level. Its
 * low-level callback stores the captcha code and calls requestLogin, which passes the saved
 * username, password, captcha, bound mobile, bind id, WeChat union id and bind flag to
 * LoginPresenter. The presenter answers through the LoginView callbacks, which restart
 * TrackingService and then either save the user or, by error code, show a tip, open a follow-up
 * activity or request a new image captcha. Later steps arrive by broadcast: an app-context
 * receiver (registered in initData, unregistered in onDestroy) handles challenge success and
 * mobile-captcha login, and the base class's action list delivers the bind-phone result.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import res.LayoutIds;
import res.StringRes;
import res.ViewIds;

import android.app.Dialog;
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
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.VipLoginCaptchaDialog;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.FinalApplication;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;
import com.jalsalia.vswxk.base.ui.widget.dialog.OtherLoginDialog;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.QAModel;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper;
import com.jalsalia.vswxk.main.ui.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.broadcast.BroadcastActions;
import broadcast.LocalBroadcastHelper;
import app.session.SessionActions;
import app.session.SessionManager;

import com.synerel.sdk.session.common.utils.Utils;
import user.UserManager;

/**
 * vip登录fragment
 */
public class VipAccountLoginFragment extends BaseFragment implements View.OnClickListener,LoginPresenter.LoginView{

    /**
     * Read once when the fragment is built; used to reset the login step, release the login helper
     * and clear pending callbacks on destroy.
     */
    protected SessionManager mSessionController = AppServices.getSession();
    private LoginPresenter mLoginPresenter;
    /**
     * True switches the screen into binding mode. It comes from mBindBundle when that is set,
     * otherwise from the host intent's "USE_BINDID_ID_KEY" extra, and defaults to false.
     */
    private boolean isBindPage;
    private TextView mRegisterView;
    private TextView mErrorTip;
    private ImageView mBackView;

    // 用户名、密码
    protected EditText userName_ET;
    protected EditText passWord_ET;
    /**
     * Snapshots taken by validateLogin, not live field text. requestLogin and saveUserEntity send
     * these, and the challenge receiver ignores broadcasts while either is empty, so a challenge
     * result before any login attempt does nothing.
     */
    protected String user_name = "";
    protected String user_password = "";
    /**
     * Filled only by the captcha dialog's low-level callback, so it stays "" until a risk check
     * passes.
     */
    protected String captchaCode = "";
    /**
     * Set from the KEY_BIND_PHONE_KEY extra of the DOLOGIN broadcast and sent with every later
     * requestLogin.
     */
    protected String mBindmobile = "";

    protected View userDelView;
    protected View passwordDelView;
    protected View mShowPwd;
    /**
     * Mirrors the show-password icon's selected state; clearing the password forces it back to
     * false.
     */
    private boolean isShowPwd = false;
    protected TextView mVipLoginBtn;
    // 忘记密码按钮
    private TextView forgetPW_TV;
    /**
     * Created on the first doCheckAndGetCaptcha and reused afterwards. Until then it is null,
     * which changes how failure codes 2002 to 2005 are handled.
     */
    private VipLoginCaptchaDialog mCaptchaDialog;
    /**
     * These three values are taken from the UserEntity of a 110001 failure and passed back to
     * challengeLogin when the challenge-success broadcast arrives.
     */
    private long mBpsUserId;
    private String mBpsPid = "";
    private String mPassWd = "";

    private LinearLayout mBind_container;
    private TextView mContentBar;
    /**
     * When non-null it overrides the intent extras, and it is read again each time the fragment is
     * unhidden.
     */
    private Bundle mBindBundle;
    private LinearLayout mVipLogContainer;
    public String cpsUserIdToBind = "";
    /**
     * Read only from the intent, never from mBindBundle, so a bundle-driven bind page keeps
     * whatever value initData found.
     */
    private String mWechatUnionid = "";
    private TextView more_login_title;
    /**
     * Starts at 0; a 5002 failure sets it to 1, and this class never sets it back. While it is 1,
     * each DOLOGIN broadcast that carries a non-empty mobile sends the login again.
     */
    private int BIND_PHONE_TYPE = 0;
    /**
     * True only from a bind-phone retry until the next login success, failure or network callback,
     * each of which clears it; it goes to the presenter as the bind flag.
     */
    private boolean isBindAction = false;

    // 输入框没有内容
    public static final int ERROR_USERNAME_PWD_EMPTY = -6;
    // 用户名为空
    public static final int ERROR_USERNAME_EMPTY = -1;
    // 密码为空
    public static final int ERROR_PASSWORD_EMPTY = -2;
    // 验证通过
    public static final int OK_VALIDATED = 0;

    @Override
    protected int provideLayoutResId() {
        return LayoutIds.fragment_vip_account_login;
    }

    /**
     * The steps run in order: decide bind mode, prefill the saved VIP login name, lay out the page
     * for that mode, create the presenter, and only then register the receiver. The mobile-captcha
     * branch of the receiver calls the presenter without a null check.
     */
    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The bundle wins over the intent. With neither present, bind mode stays off and
        // cpsUserIdToBind keeps "".
        if(mBindBundle != null){
            isBindPage = mBindBundle.getBoolean("USE_BINDID_ID_KEY", false);
            cpsUserIdToBind = mBindBundle.getString("USE_BINDID");
        }else if (fragmentActivity != null && fragmentActivity.getIntent() != null){
            isBindPage = fragmentActivity.getIntent().getBooleanExtra("USE_BINDID_ID_KEY", false);
            cpsUserIdToBind = fragmentActivity.getIntent().getStringExtra("USE_BINDID");
            mWechatUnionid = fragmentActivity.getIntent().getStringExtra("USE_WECHATUNIONID");
        }
        String vipLoginName = UserManager.getInstance().getVipLoginName();
        userName_ET.setText(vipLoginName);
        initBinderUserView();

        mLoginPresenter = new LoginPresenter(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN);
        intentFilter.addAction(SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN);
        // The receiver is registered on the application context, and RECEIVER_NOT_EXPORTED limits
        // it to broadcasts sent from within the app. Because the app context outlives the
        // fragment, unRegisterReceive in onDestroy must undo this.
        ContextCompat.registerReceiver(BaseApplication.getAppContext(), broadcastReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The back button is looked up from mRootView, while every other view comes from contentView.
     */
    @Override
    protected void initView(View contentView) {
        mBackView = (ImageView) mRootView.findViewById(ViewIds.back_view);
        mBackView.setOnClickListener(this);
        mRegisterView = (TextView) contentView.findViewById(ViewIds.register_view);
        mVipLogContainer = (LinearLayout) contentView.findViewById(ViewIds.vip_login_container);
        mErrorTip = (TextView) contentView.findViewById(ViewIds.error_tip);
        userName_ET = (EditText) contentView.findViewById(ViewIds.user_name_edit);
        passWord_ET = (EditText) contentView.findViewById(ViewIds.password_edit);
        userDelView = contentView.findViewById(ViewIds.user_name_delete);
        passwordDelView = contentView.findViewById(ViewIds.password_delete);
        forgetPW_TV = (TextView) contentView.findViewById(ViewIds.forget_password);
        mVipLoginBtn = (TextView) contentView.findViewById(ViewIds.vip_login_button);
        mShowPwd = contentView.findViewById(ViewIds.show_password);

        mBind_container = (LinearLayout) contentView.findViewById(ViewIds.bind_container);
        mContentBar = (TextView) contentView.findViewById(ViewIds.content_bar);
        more_login_title = (TextView) contentView.findViewById(ViewIds.more_login_title);
    }

    /**
     * All clicks go to onClick. The two watchers together keep the login button enabled only when
     * both fields hold text.
     */
    @Override
    protected void initListener() {
        mRegisterView.setOnClickListener(this);
        userName_ET.setOnClickListener(this);
        passWord_ET.setOnClickListener(this);
        userDelView.setOnClickListener(this);
        passwordDelView.setOnClickListener(this);
        forgetPW_TV.setOnClickListener(this);
        mVipLoginBtn.setOnClickListener(this);
        more_login_title.setOnClickListener(this);
        mShowPwd.setOnClickListener(this);

        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher also checks the other field. For example, with username "a" and an
                // empty password the button stays disabled; typing "x" into the password field
                // then enables it.
                if (s != null && s.length() > 0) {
                    userDelView.setVisibility(View.VISIBLE);
                    if(passWord_ET != null && passWord_ET.getText() != null && passWord_ET.getText().length() > 0){
                        mVipLoginBtn.setEnabled(true);
                    }else{
                        mVipLoginBtn.setEnabled(false);
                    }
                } else {
                    // INVISIBLE rather than GONE, so the clear icon keeps its space in the layout.
                    userDelView.setVisibility(View.INVISIBLE);
                    mVipLoginBtn.setEnabled(false);
                }
            }
        });

        passWord_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    if(userName_ET != null && userName_ET.getText() != null && userName_ET.getText().length() > 0){
                        mVipLoginBtn.setEnabled(true);
                    }else{
                        mVipLoginBtn.setEnabled(false);
                    }
                } else {
                    mVipLoginBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Bind mode swaps the hints, title and button text and hides the normal login block and the
     * more-login entry. Otherwise the login block is shown and setMoreLoginState decides the
     * more-login entry.
     */
    private void initBinderUserView(){
        if(isBindPage){
            userName_ET.setHint(getString(StringRes.bind_user_name_hint));
            passWord_ET.setHint(getString(StringRes.bind_password_hint));
            mBind_container.setVisibility(View.VISIBLE);
            mContentBar.setText(getString(StringRes.bind_title));
            mVipLogContainer.setVisibility(View.GONE);
            mVipLoginBtn.setText(getString(StringRes.bind_login_button));
            more_login_title.setVisibility(View.GONE);
        }else{
            mVipLogContainer.setVisibility(View.VISIBLE);
            setMoreLoginState();
            mBind_container.setVisibility(View.GONE);
        }
    }

    private void setMoreLoginState(){
        // The entry appears only when the host is not showing all login methods first and at least
        // one of the two switches is on. The cast requires the host to be VipAccountLoginActivity.
        boolean vipSwitch = !((VipAccountLoginActivity)fragmentActivity).isShowAllLoginFirst() &&
                (SwitchManager.getInstance().getSwitchById("1942") ||
                        SwitchManager.getInstance().getSwitchById("1929"));
        if(vipSwitch){
            more_login_title.setVisibility(View.VISIBLE);
        }else{
            more_login_title.setVisibility(View.GONE);
        }
    }

    // "挑战成功后的回调"
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Runs on the app context for the two actions registered in initData; other actions fall
        // through unhandled.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && SessionActions.ACTION_CHALLENGE_SUCCESS_FOR_LOGIN.equals(intent.getAction())) {
                if (TextUtils.isEmpty(user_name) || TextUtils.isEmpty(user_password)) {
                    return;
                }
                VSLog.debug("challengUser --挑战成功回调--");
                // Tracking is released before each presenter request and started again in every
                // presenter callback.
                TrackingService.release(getActivity());
                String challengedToken = intent.getStringExtra("KEY_CHALLENGE_SUCESS_TOKEN");
                String challengedId = intent.getStringExtra("KEY_CHALLENGE_SUCESS_CHALLENGED_ID");
                if (mLoginPresenter != null) {
                    String bindUserId = "";
                    String wechatUnionid = "";
                    // The bind id and WeChat union id are sent only on the bind page; the normal
                    // page passes empty strings.
                    if(isBindPage){
                        bindUserId = !TextUtils.isEmpty(cpsUserIdToBind) ? cpsUserIdToBind : "";
                        wechatUnionid = !TextUtils.isEmpty(mWechatUnionid) ? mWechatUnionid : "";
                    }
                    mLoginPresenter.challengeLogin(bindUserId, challengedToken, challengedId, mPassWd, mBpsPid, mBpsUserId,wechatUnionid);
                }
            }else if(intent != null && SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN.equals(intent.getAction())){
                // Unlike the challenge branch, this path does not require a username and password
                // and sends the three environment extras plus the bind id.
                TrackingService.release(getActivity());
                String envirSaturn = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_SATURN");
                String envirViptank = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_VIPTANK");
                String platClientId = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_CLIENTID");
                mLoginPresenter.login(envirSaturn,envirViptank,platClientId,cpsUserIdToBind);
            }
        }
    };

    /**
     * Delivered by the base class for the actions listed in provideBroadcastActions. A missing or
     * empty mobile is ignored, and a retry happens only after a 5002 failure has set
     * BIND_PHONE_TYPE to 1.
     */
    @Override
    protected void onReceiveBroadcast(String action, Intent data) {
        super.onReceiveBroadcast(action, data);
        if (action.equals(SessionActions.ACTION_NOTIFY_VIP_LOGIN_DOLOGIN)) {
            mBindmobile = data.getStringExtra("KEY_BIND_PHONE_KEY");
            if (TextUtils.isEmpty(mBindmobile)) {
                return;
            }
            if (BIND_PHONE_TYPE == 1) {
                //绑定并登录
                isBindAction = true;
                VSLog.debug("bind_phone_login");
                requestLogin();
            }
        }
    }

    /**
     * Adds this screen's action to the base-class actions; a null or empty base array is allowed.
     * For example, a base array of ["A"] becomes ["A", ACTION_NOTIFY_VIP_LOGIN_DOLOGIN].
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(SessionActions.ACTION_NOTIFY_VIP_LOGIN_DOLOGIN);
        return actionList.toArray(new String[actionList.size()]);
    }

    /**
     * Nothing is sent here. Validation stores the field text, and the actual request comes later
     * from the captcha dialog's low-level callback.
     */
    protected void doLogin() {
        if (userName_ET == null || userName_ET.getText() == null || passWord_ET == null || passWord_ET.getText() == null) {
            return;
        }
        if (!validateLogin(userName_ET.getText().toString(), passWord_ET.getText().toString())) {
            return;
        }
        doCheckAndGetCaptcha();
    }

    public void doCheckAndGetCaptcha(){
        //校验风险等级
        if (mCaptchaDialog == null) {
            // The dialog first takes the validated user_name, and later calls overwrite it with
            // the trimmed field text. Only the low-level outcome leads to requestLogin from this
            // class; other outcomes stay inside the dialog.
            mCaptchaDialog = new VipLoginCaptchaDialog(getActivity(), user_name, 5, 5, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    captchaCode = mCaptchaDialog.getCaptchaCode();
                    requestLogin();
                }
            });
        }
        mCaptchaDialog.setUserName(userName_ET.getText().toString().trim());
        mCaptchaDialog.requestCheckLevel();

    }

    /**
     * Branches on the clicked view id; every listener set in initListener and initView lands here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.user_name_delete) {
            userName_ET.setText("");
        } else if (id == ViewIds.password_delete) {
            // Clearing the password also resets masking, so the toggle icon, isShowPwd and the
            // field stay in step.
            passWord_ET.setText("");
            isShowPwd = false;
            mShowPwd.setSelected(false);
            passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else if (id == ViewIds.forget_password) {
            // The page is named with the last validated user_name, which is "" before any login
            // attempt.
            new MainController.CordovaH5ActivityBuilder(fragmentActivity, "https://mlogin.shop.example/asserts/password/recovered.html").setTitle(fragmentActivity.getString(StringRes.forget_password_title)).setName(user_name).startActivity();
            EventTracker.logActivity("active_weixiangke_viplogin_forget_password");
        } else if (id == ViewIds.vip_login_button) {
            doLogin();
            EventTracker.logActivity("active_weixiangke_viplogin");
        } else if (id == ViewIds.back_view) {//返回操作
            onKeyBack();
        } else if (id == ViewIds.show_password) {
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                // HideReturnsTransformationMethod shows the password as plain text.
                passWord_ET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passWord_ET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            mShowPwd.setSelected(isShowPwd);
            // Changing the transformation resets the cursor, so it is moved to the trimmed length.
            // For " ab" (length 3) the cursor lands at 2, not at the end.
            if (passWord_ET != null && passWord_ET.getText() != null && !TextUtils.isEmpty(passWord_ET.getText().toString())) {
                String tempString = passWord_ET.getText().toString();
                if (!TextUtils.isEmpty(tempString)) {
                    passWord_ET.setSelection(tempString.trim().length());
                }
            }
        } else if (id == ViewIds.register_view) {
            // The switch chooses between the native mobile login activity and the H5 registration
            // page.
            if (SwitchManager.getInstance().getSwitchById("3671")) {
                LoginController.getInstance().startVipMobileNativeLoginActivity(fragmentActivity);
            }else{
                new MainController.CordovaH5ActivityBuilder(fragmentActivity, "https://affiliate.shop.example/register?skipIntro=1&skipIndex=1&wxkAppvipLogin=1").setTitle(fragmentActivity.getString(StringRes.register_title))
                        .setName(user_name).startActivity();
            }
            EventTracker.logActivity("active_weixiangke_viplogin_register");
        }else if(id == ViewIds.more_login_title){
            // The VIP option is closed below because this screen is the VIP login, so its click
            // handler is left empty. The WXK option only switches fragments when the host is
            // VipAccountLoginActivity.
            OtherLoginDialog loginDialog = new OtherLoginDialog(getActivity(), new OtherLoginDialog.OtherLoginListener() {
                @Override
                public void onWxkLoginClick() {
                    if(getActivity() instanceof VipAccountLoginActivity){
                        ((VipAccountLoginActivity)getActivity()).switchFragment(VipAccountLoginActivity.TAG_1,VipAccountLoginActivity.TAG_2,null);
                    }
                    EventTracker.logActivity("active_weixiangke_viplogin_switch");
                }

                @Override
                public void onWechatLoginClick() {
                    // Resets the session to its first login step and releases the login helper;
                    // this fragment does not start the WeChat flow itself.
                    mSessionController.setLoginStep(SessionManager.MODE_FIRST);
                    mSessionController.releaseLoginHelper(getActivity());
                    EventTracker.logActivity("active_weixiangke_viplogin_wechat_union_login");
                }

                @Override
                public void onVipLoginClick() {

                }
            });
            loginDialog.setCloseVipLogin(true);
            // The same two switches that setMoreLoginState checks decide which entries stay open,
            // so at least one is open whenever the title is visible.
            loginDialog.setCloseWxkLogin(!SwitchManager.getInstance().getSwitchById("1929"));
            loginDialog.setCloseWechatLogin(!SwitchManager.getInstance().getSwitchById("1942"));
            loginDialog.updateItem();
            loginDialog.show();

            JsonObject params = new JsonObject();
            params.addProperty("source","vip");
            CpTracker.logEventWithParams("active_weixiangke_more_login_method",params);
        }
    }

    /**
     * Sends the stored snapshots, not the current field text, so edits made after validation are
     * not included.
     */
    protected void requestLogin() {
        TrackingService.release(getActivity());
        if (mLoginPresenter != null) {
            mLoginPresenter.loginWithBinding(user_name, user_password, captchaCode,mBindmobile,cpsUserIdToBind, mWechatUnionid, isBindAction);
        }
    }

    /**
     * Logs the page view. The source parameter is set only on the normal page; the bind page sends
     * null params.
     */
    @Override
    public void onResume() {
        super.onResume();
        JsonObject params = null;
        if(!isBindPage){
            params = new JsonObject();
            params.addProperty("source",((VipAccountLoginActivity)fragmentActivity).isShowAllLoginFirst() ? "vip_union_mobile" : "vip");
        }
        CpTracker.enterPageWithParams("page_weixiangke_viplogin",params);

    }

    /**
     * The receiver is unregistered and the keyboard hidden before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mSessionController.clearPendingCallback(2000);
        Utils.hideSoftInput(getActivity(), userName_ET, passWord_ET);
        unRegisterReceive();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * On becoming visible, bind state is read again, so a bundle passed through setBindBundle
     * while hidden takes effect.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            changePageType();
            VSLog.debug("onHiddenChanged");
        }
    }

    /**
     * Only the bundle is read again; intent-derived state from initData is left as is. Errors are
     * logged and swallowed, leaving the current layout.
     */
    public void changePageType(){
        try{
            if(mBindBundle != null){
                isBindPage = mBindBundle.getBoolean("USE_BINDID_ID_KEY", false);
                cpsUserIdToBind = mBindBundle.getString("USE_BINDID");
            }
            initBinderUserView();
        }catch (Exception e){
            VSLog.error(e.getMessage());
        }
    }

    /**
     * Does nothing once the fragment is inactive. On the bind page it asks for confirmation first.
     * Otherwise it goes back to the full method list if the host shows it first, or cancels the
     * deep-link login and closes the activity.
     */
    public void onKeyBack() {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        if(isBindPage){
            showBinderLeaveDialog();
        }else{

            if(fragmentActivity instanceof VipAccountLoginActivity){
                if(((VipAccountLoginActivity)fragmentActivity).isShowAllLoginFirst()){//判断当前是否显示全部 微信等 登录方式
                    getFragmentManager().popBackStack();
                }else {
                    Intent intent = new Intent();
                    // The cancel broadcast goes out and the pending deep link and push jump are
                    // reset before the host is told and finished.
                    intent.setAction(BroadcastActions.deeplinkLoginCancelAction);
                    LocalBroadcastHelper.sendLocal(intent);
                    FinalApplication application = (FinalApplication) BaseApplication.getAppContext();
                    if(application != null){
                        application.resetDeepLink();
                        application.resetPushJump();
                    }
                    ((VipAccountLoginActivity)fragmentActivity).closeCallback();
                    fragmentActivity.finish();
                }
            }
        }
    }

    /**
     * Returns true for null, "" and whitespace-only input; " a " is not blank.
     */
    protected boolean isBlank(String param) {
        boolean bland = true;
        if (param == null) {
            return bland;
        }
        if (param.trim().length() != 0) {
            bland = false;
        }
        return bland;
    }

    /**
     * One-button dialog whose only action is to dismiss; it is shown for failure code 1006.
     */
    private void showBindFailedDialog(){
        DialogViewer bindFailDialog = new DialogViewer(fragmentActivity, fragmentActivity.getString(StringRes.bind_failed_title),
                0, fragmentActivity.getString(StringRes.bind_failed_message), fragmentActivity.getString(StringRes.dialog_negative_button),
                true, new DialogStateCallback() {
            @Override
            public void onDialogClick(Dialog dialog, boolean isForceClose, boolean isClickOk) {
                dialog.dismiss();

            }
        });
        bindFailDialog.setMessageGravity(Gravity.LEFT);
        bindFailDialog.show();
    }

    /**
     * 检查校验用户名密码
     * @return 是否校验通过
     */
    protected boolean validateLogin(String username, String password) {
        // The raw, untrimmed values are stored even when validation fails. Any unlisted code falls
        // into the default branch and passes. For example, ("", "x") gives -1: a username toast,
        // focus on the username field, and a false return.
        user_name = username;
        user_password = password;
        int resultCode = validateLoginUsernameAndPassword(username, password);
        switch (resultCode) {
            case OK_VALIDATED:
            default:
                return true;
            case ERROR_USERNAME_EMPTY:
                ToastUtils.showLongToastResId(loginres.StringRes.username_empty_tip);
                userName_ET.requestFocus();
                break;
            case ERROR_PASSWORD_EMPTY:
                ToastUtils.showLongToastResId(loginres.StringRes.password_empty_tip);
                passWord_ET.requestFocus();
                break;
            case ERROR_USERNAME_PWD_EMPTY:
                ToastUtils.showLongToastResId(loginres.StringRes.username_password_empty_tip);
                userName_ET.requestFocus();
                break;
        }
        return false;
    }


    /**
     * bindTag 1 with a non-null result saves the user; any other tag goes through
     * loginFailedError. A tag of 1 with a null result does neither.
     */
    @Override
    public void onLoginSucessRefreshUI(Object result, int bindTag, String tips) {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        isBindAction = false;
        TrackingService.init(getActivity());
        mErrorTip.setVisibility(View.INVISIBLE);
        if (mCaptchaDialog != null) {
            mCaptchaDialog.setDialogShow(false);
        }
        switch (bindTag){
            case 1://登录成功
                if (result != null) {
                    LoginSessionHelper.saveUserEntity(user_name, user_password, result,true);
                }
                break;
            default:
                loginFailedError(tips);
                break;
        }
    }

    /**
     * The status message is replaced with the generic network tip before the toast, and the
     * captcha dialog is hidden.
     */
    @Override
    public void onNetworkErrorRefreshUI(VipAPIStatus exceptionMessage) {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        isBindAction = false;
        TrackingService.init(getActivity());
        exceptionMessage.message(fragmentActivity.getString(StringRes.network_error_tip));
        ToastUtils.showLongToast(exceptionMessage.getMessage());
        if (mCaptchaDialog != null) {
            mCaptchaDialog.setDialogShow(false);
        }
    }

    /**
     * Codes handled on the page blank tips so no toast follows; unlisted codes toast tips as
     * given. For example, 20002 shows the inline error tip and no toast.
     */
    @Override
    public void onLoginFailedRefreshUI(Object result, int errorType, String tips) {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        isBindAction = false;
        TrackingService.init(getActivity());
        boolean vipLoginCaptchaDialogShowed = false;
        // 已在页面上处理的错误不再弹出提示文案
        switch (errorType) {
            case -1:
            case 20002:
            case 20003:
                mErrorTip.setVisibility(View.VISIBLE);
                tips = "";
                break;
            case 200003:
                // The follow-up activities receive the entity's infoKey and mobile; a
                // non-UserEntity result opens nothing.
                UserEntity envir = getErrorEnvirUserEntity(result);
                if(envir != null){
                    LoginController.getInstance().startBinderWXKAccountActivity(fragmentActivity, envir.infoKey, envir.mobile);
                }
                tips = "";
                break;
            case 1006:
                showBindFailedDialog();
                tips = "";
                break;
            case 200005:
                UserEntity userEntity = getErrorEnvirUserEntity(result);
                if(userEntity != null){
                    LoginController.getInstance().startCreateWXKAccountActivity(fragmentActivity, userEntity.infoKey, userEntity.mobile);
                }
                tips = "";
                break;
            case 5002:
                // handleLoginFailed is skipped below for this code because the bind-phone flow
                // continues and its DOLOGIN broadcast sends the login again.
                BIND_PHONE_TYPE = 1;
                LoginController.getInstance().startBindPhoneActivity(fragmentActivity,BIND_PHONE_TYPE);
                tips = "";
                break;
            case 110001://需要挑战用户
                if(result != null){
                    // The cast requires this code to carry a UserEntity. The stored challenge
                    // fields are used when the H5 challenge page reports success through the
                    // receiver.
                    UserEntity acc = (UserEntity) result;
                    String challengeUrl = acc.challengeUrl;
                    mBpsPid = acc.bpsPid;
                    mBpsUserId = acc.bpsUserId;
                    mPassWd = acc.password;
                    VSLog.debug("challengeurl" + challengeUrl);
                    new MainController.CordovaH5ActivityBuilder(fragmentActivity,
                            challengeUrl).setTitle(fragmentActivity.getString(StringRes.challenge_title)).setName(user_name).startActivity();
                }
                tips = "";
                break;
            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // For these codes the captcha dialog stays open with a new image captcha. If no
                // dialog exists yet, doLogin starts over and creates it.
                if (mCaptchaDialog != null) {
                    mCaptchaDialog.setErrorTipVisible(true);
                    mCaptchaDialog.requestImageCaptchaWhenFailed();
                } else {
                    doLogin();
                }
                vipLoginCaptchaDialogShowed = true;
                break;
            default:
                break;
        }
        if(errorType != 5002){
            LoginSessionHelper.handleLoginFailed();
        }
        // The dialog stays shown only for the 2002 to 2005 branch and is hidden for every other
        // code.
        if (mCaptchaDialog != null) {
            mCaptchaDialog.setDialogShow(vipLoginCaptchaDialogShowed);
        }
        if(!TextUtils.isEmpty(tips)){
            ToastUtils.showLongToast(tips);
        }
    }

    /**
     * Same save or failure handling as a login success, but it leaves isBindAction and the captcha
     * dialog untouched.
     */
    @Override
    public void onChallengeSuccessRefreshUI(Object result, int bindTag, String tips) {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        TrackingService.init(getActivity());
        mErrorTip.setVisibility(View.INVISIBLE);
        switch (bindTag){
            case 1://登录成功
                if (result != null) {
                    LoginSessionHelper.saveUserEntity(user_name, user_password, result,true);
                }
                break;
            default:
                loginFailedError(tips);
                break;
        }
    }

    /**
     * The captcha dialog is hidden first. Codes 200003, 200005 and 5002 open the same follow-up
     * activities as login failure, and any other code shows the tip and runs failure handling.
     */
    @Override
    public void onChallengeFailedRefreshUI(Object result, int errorType, String tips) {
        if(!FragmentUtils.isActive(this,fragmentActivity)){
            return;
        }
        TrackingService.init(getActivity());

        if (mCaptchaDialog != null) {
            mCaptchaDialog.setDialogShow(false);
        }

        switch (errorType) {
            case 200003:
                UserEntity envir = getErrorEnvirUserEntity(result);
                if(envir != null){
                    LoginController.getInstance().startBinderWXKAccountActivity(fragmentActivity, envir.infoKey, envir.mobile);
                }
                break;
            case 200005:
                UserEntity userEntity = getErrorEnvirUserEntity(result);
                if(userEntity != null){
                    LoginController.getInstance().startCreateWXKAccountActivity(fragmentActivity, userEntity.infoKey, userEntity.mobile);
                }
                break;
            case 5002:
                BIND_PHONE_TYPE = 1;
                LoginController.getInstance().startBindPhoneActivity(fragmentActivity,BIND_PHONE_TYPE);
                break;
            default:
                ToastUtils.showLongToast(tips);
                LoginSessionHelper.handleLoginFailed();
                break;
        }
    }

    /**
     * Left empty; this screen shows no QA tips.
     */
    @Override
    public void onQATipsCallBack(QAModel qaModel) {

    }

    /**
     * Shows the tip only when it is non-empty, but always runs the session's failure handling.
     */
    private void loginFailedError(String tips){
        if(!TextUtils.isEmpty(tips)){
            ToastUtils.showLongToast(tips);
        }
        LoginSessionHelper.handleLoginFailed();
    }

    /**
     * Returns null for anything other than a UserEntity, so callers skip the follow-up activity.
     */
    private UserEntity getErrorEnvirUserEntity(Object result){
        if (result != null && result instanceof UserEntity) {
            return (UserEntity)result;
        }
        return null;
    }

    /**
     * 校验用户名密码返回码
     */
    protected int validateLoginUsernameAndPassword(String username, String password) {
        // Both-blank is checked first so it wins over the single-field codes. For example, ("",
        // "") gives -6, not -1.
        if (this.isBlank(username) && this.isBlank(password)) {
            return ERROR_USERNAME_PWD_EMPTY;
        } else if (this.isBlank(username)) {
            return ERROR_USERNAME_EMPTY;
        } else if (this.isBlank(password)) {
            return ERROR_PASSWORD_EMPTY;
        }
        return OK_VALIDATED;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example if initData never ran; the exception is logged.
     */
    private void unRegisterReceive() {
        try {
            BaseApplication.getAppContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            VSLog.error(e.getMessage());
        }
    }

    /**
     * The mobile-captcha and union login results are not handled on this screen, so these four
     * callbacks are empty.
     */
    @Override
    public void onMobileCaptchaLoginSuccess(Object result, int bindTag, String tips) {

    }

    @Override
    public void onMobileCaptchaLoginFailed(Object result, int bindTag, String tips) {

    }

    @Override
    public void onVipUnionLoginSuccess(Object result, int bindTag, String tips) {

    }

    @Override
    public void onVipUnionLoginFailed(Object result, int bindTag, String tips) {

    }

    /**
     * The dialog is dismissed either way, and the activity is finished only when the leave button
     * is pressed.
     */
    private void showBinderLeaveDialog(){
        DialogViewer leaveMsgBox = new DialogViewer(getActivity(), "", 0,
                fragmentActivity.getString(StringRes.bind_leave_message),
                fragmentActivity.getString(StringRes.dialog_negative_button),
                fragmentActivity.getString(StringRes.dialog_leave_button),
                new DialogStateCallback() {
                    @Override
                    public void onDialogClick(Dialog dialog, boolean isForceClose, boolean isClickOk) {
                        dialog.dismiss();
                        if(isClickOk && fragmentActivity != null){
                            fragmentActivity.finish();
                        }
                    }
                });
        leaveMsgBox.setMessageGravity(Gravity.CENTER);
        leaveMsgBox.show();
    }

    /**
     * Takes effect in initData if it is set before the view is built; otherwise it takes effect
     * the next time the fragment is unhidden.
     */
    public void setBindBundle(Bundle bindBundle){
        this.mBindBundle = bindBundle;
    }
}
