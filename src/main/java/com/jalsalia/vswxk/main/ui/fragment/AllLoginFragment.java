/*
 * Presents the login-method choices: an agreement checkbox that gates every button except back,
 * buttons for the account (SDK authorization), phone and register flows, and a dialog of further
 * methods, each shown or hidden by remote switches read in initView. Login results come back
 * through the LoginPresenter.LoginView callbacks, which funnel into handleLoginSuccess or
 * handleLoginFailed. Three inputs start or resume a login: onActivityResult with request code 1
 * carries the SDK authorization response, an application-context receiver passes mobile captcha
 * data to the presenter, and the base-class broadcast ACTION_NOTIFY_VIP_LOGIN_DOLOGIN supplies a
 * bound phone that retries the union login with the stored mUnionLoginRes.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.res2.ColorRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import app.res2.StringRes;

import app.config.PermissionConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.albedor.AppServices;
import app.albedor.TrackingService;

import com.ralvevo.jalsalia.opensdk.model.oauth.OAuth;
import com.ralvevo.jalsalia.opensdk.openapi.IJalsaliaAPI;
import com.ralvevo.jalsalia.opensdk.openapi.JalsaliaAPIFactory;
import com.google.gson.JsonObject;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.fragment.BaseFragment;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.ui.widget.dialog.OtherLoginDialog;
import com.jalsalia.vswxk.base.utils.CashPageLoginState;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.StringUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.QAModel;
import com.jalsalia.vswxk.main.model.entity.ServerConfigEntity;
import com.jalsalia.vswxk.main.ui.activity.VipAccountLoginActivity;
import com.jalsalia.vswxk.main.ui.controller.LoginSessionHelper;
import com.jalsalia.vswxk.main.ui.presenter.LoginPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.session.SessionActions;
import app.session.SessionManager;

/**
 * 登录方式选择页
 */
public class AllLoginFragment extends BaseFragment implements View.OnClickListener, LoginPresenter.LoginView {

    private TextView vip_account_login_btn;
    private TextView vip_phone_login_btn;//手机号注册登录
    private TextView vip_account_more_login_title;
    private View login_register_vip;
    private View login_btn_back;
    private ImageView agree_agreement_btn;
    private TextView agreement_text;

    private LoginPresenter mLoginPresenter;
    private View lyLoginQuestion;

    /**
     * Set to 2 only when a union login fails with status 5002 and never reset; onReceiveBroadcast
     * retries the union login only while it is 2, so no retry can happen before that failure has
     * occurred at least once.
     */
    private int BIND_PHONE_TYPE = 0;
    private IJalsaliaAPI iJalsaliaAPI;
    /**
     * Defaults to the production key and secret; initUnionApi reassigns both from the server
     * config before the SDK client is built.
     */
    private String union_key = PermissionConfig.unionKeyPrd;
    private String union_secret = PermissionConfig.unionSecretPrd;
    /**
     * Agreement state, false on entry; while false, onClick refuses every button except back and
     * the checkbox itself.
     */
    private boolean isAgree = false;
    /**
     * Phone number taken from the bind-phone broadcast and passed with the stored response to
     * unionLogin; stays empty until such a broadcast arrives.
     */
    private String mBindmobile = "";
    /**
     * Last authorization response parsed in onActivityResult, kept so a bound phone can retry the
     * union login; cleared in onDestroyView.
     */
    private OAuth.Resp mUnionLoginRes;

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.fragment_all_login_pwd;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // The presenter is created before the receiver is registered because onReceive calls
        // mLoginPresenter without a null check.
        mLoginPresenter = new LoginPresenter(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN);
        // Registered on the application context, not the fragment, so it stays live until
        // unRegisterReceive runs in onDestroy; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering this action.
        ContextCompat.registerReceiver(BaseApplication.getAppContext(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // 判断的时候需要展示首页登录问号开关
        mLoginPresenter.observeQaTips(getLifecycle());
    }

    @Override
    protected void initListener() {
        // All these views share one listener, and onClick dispatches by view id.
        vip_account_login_btn.setOnClickListener(this);
        vip_phone_login_btn.setOnClickListener(this);
        vip_account_more_login_title.setOnClickListener(this);
        login_register_vip.setOnClickListener(this);
        login_btn_back.setOnClickListener(this);
        agree_agreement_btn.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        vip_account_login_btn = (TextView) view.findViewById(IdRes.vip_account_login_btn);
        vip_phone_login_btn = (TextView) view.findViewById(IdRes.vip_phone_login_btn);
        vip_account_more_login_title = (TextView) view.findViewById(IdRes.vip_account_more_login_title);
        login_register_vip = view.findViewById(IdRes.login_register_vip);
        login_btn_back = view.findViewById(IdRes.login_btn_back);
        agree_agreement_btn = (ImageView) view.findViewById(IdRes.agree_agreement_btn);
        agreement_text = (TextView) view.findViewById(IdRes.agreement_text);
        lyLoginQuestion = view.findViewById(IdRes.ly_login_question);
        setAgreementText();
        // This must run before setLoginShow, which calls iJalsaliaAPI and would fail while it is
        // still null.
        initUnionApi();
        setLoginShow();
        // The more-methods entry is hidden only when switches 1942, 1929 and 1928 are all off.
        setMoreLoginState();
        // Numeric switch 1931 equal to 2 swaps the phone button's target to toWxkLogin in onClick,
        // so the label is changed to match.
        if (isOpenConvert()) {
            vip_phone_login_btn.setText("示例联盟账号登录");
        } else {
            vip_phone_login_btn.setText("示例商城手机注册登录");
        }

        View forbiddenView = view.findViewById(IdRes.binder_forbidden_layout);
        // The forbidden banner is made visible only when isForbidden is true; with no arguments or
        // a false flag it keeps the layout's own visibility.
        if (getArguments() != null && getArguments().getBoolean("isForbidden", false))
            forbiddenView.setVisibility(View.VISIBLE);
    }

    /**
     * The challenge and plain login callbacks do nothing here; the results this screen acts on
     * arrive through the mobile captcha and union login callbacks.
     */
    @Override
    public void onChallengeFailedRefreshUI(Object targetObj, int bizStatus, String errorMessage) {
    }

    @Override
    public void onChallengeSuccessRefreshUI(Object targetObj, int bizStatus, String errorMessage) {
    }

    @Override
    public void onLoginFailedRefreshUI(Object targetObj, int bizStatus, String errorMessage) {
    }


    @Override
    public void onLoginSucessRefreshUI(Object targetObj, int bizStatus,
                                       String errorMessage) {
    }

    @Override
    public void onNetworkErrorRefreshUI(VipAPIStatus error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result with request code 1 is handled; other codes and any non-OK
        // result are ignored.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (null != data) {
                        mUnionLoginRes = new OAuth.Resp();
                        // Rebuilds the SDK response from the returned extras; its errCode selects
                        // the branch below.
                        mUnionLoginRes.fromBundle(data.getExtras());
                        int code = mUnionLoginRes.errCode;
                        // Code 1 is the only code that goes on to the server login. For example,
                        // 12000 shows the network toast and stops, while an unlisted code such as
                        // 5 falls through to the generic failure toast.
                        if (1 == code) {
                            String token = mUnionLoginRes.getAccessToken();
                            String expires = mUnionLoginRes.getAccessTokenSecret();
                            String vipAppKey = mUnionLoginRes.getAppClientId();
                            if (mLoginPresenter != null) {
                                // Tracking is released before the presenter login starts;
                                // handleLoginSuccess and handleLoginFailed init it again when the
                                // result arrives.
                                TrackingService.release(getActivity());
                                mLoginPresenter.unionLogin(mUnionLoginRes, mBindmobile);
                            }
                        } else if (-1 == code) {
                            ToastUtils.showLongToast(mUnionLoginRes.errMsg);
                        } else if (0 == code) {
                            ToastUtils.showLongToast("登录异常,请检查网络或示例商城账号登录是否有效");
                        } else if (12000 == code) {
                            ToastUtils.showLongToast("网络异常,请检查网络重试");
                        } else if (10001 == code) {
                            ToastUtils.showLongToast("登录异常,请检查网络或示例商城账号登录是否有效");
                        } else if (10002 == code) {
                            ToastUtils.showLongToast("授权失败,请检查示例商城登录是否有效");
                        } else {
                            ToastUtils.showLongToast("登录失败,请检查网络或示例商城账号登录是否有效");
                        }
                        // Every parsed response is reported with its raw code, whether it
                        // succeeded or not, after its branch has run.
                        trigOpensdkStatus(mUnionLoginRes.errCode);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.agree_agreement_btn) {
            // The selection is set from the old flag before the flag flips, so view and flag stay
            // equal; the event then logs 1 when the box is now agreed and 2 when it is now
            // unchecked.
            agree_agreement_btn.setSelected(!isAgree);
            isAgree = !isAgree;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", !isAgree ? 2 : 1);
            EventTracker.logActivityWithParam("active_weixiangke_viplogin_policy", jsonObject.toString());
        } else {
            // Back is handled before the agreement check so it works with the box unchecked; in
            // any host other than VipAccountLoginActivity it does nothing.
            if (v.getId() == IdRes.login_btn_back) {
                if (fragmentActivity instanceof VipAccountLoginActivity) {
                    ((VipAccountLoginActivity) fragmentActivity).closeCallback();
                    fragmentActivity.finish();
                }
                return;
            }
            // Every remaining button needs agreement; without it only the not-checked toast in the
            // else branch is shown.
            if (isAgree) {
                if (v.getId() == IdRes.vip_account_login_btn) {
                    handleLoginJalsalia();
                } else if (v.getId() == IdRes.vip_phone_login_btn) {
                    if (isOpenConvert()) {
                        toWxkLogin();
                    } else {
                        toVipLogin();
                    }
                } else if (v.getId() == IdRes.login_register_vip) {
                    // Switch 3671 chooses between the native mobile login screen and the H5
                    // register page; the register event is logged in both cases.
                    boolean isVipMobileNativeLoginOpen = isNativeVipMobileLoginOpen();
                    if (isVipMobileNativeLoginOpen) {
                        LoginController.getInstance().startVipMobileNativeLoginActivity(fragmentActivity);
                    } else {
                        new MainController.CordovaH5ActivityBuilder(fragmentActivity,
                                "https://register.example/register?skipIndex=1&skipIntro=1&showCloseIcon=0&origin=weixiangke")
                                .setTitle(fragmentActivity.getString(StringRes.register_title))
                                .setName("")
                                .startActivity();
                    }
                    EventTracker.logActivity("active_weixiangke_viplogin_register");
                } else if (v.getId() == IdRes.vip_account_more_login_title) {
                    OtherLoginDialog otherLoginDialog = new OtherLoginDialog(getActivity(), new OtherLoginDialog.OtherLoginListener() {
                        @Override
                        public void onVipLoginClick() {
                            // Moves the host from TAG_3 to TAG_1; in any other host only the event
                            // is logged.
                            if (getActivity() instanceof VipAccountLoginActivity) {
                                ((VipAccountLoginActivity) getActivity()).switchFragment(VipAccountLoginActivity.TAG_3, VipAccountLoginActivity.TAG_1, null);
                            }
                            EventTracker.logActivity("active_weixiangke_more_viplogin_click");
                        }

                        @Override
                        public void onWxkLoginClick() {
                            // Mirrors the phone button: when conversion mode sends that button to
                            // toWxkLogin, this item takes toVipLogin, and the reverse when it is
                            // off, so the two entries never lead to the same flow.
                            if (isOpenConvert()) {
                                toVipLogin();
                            } else {
                                toWxkLogin();
                            }
                        }

                        @Override
                        public void onWechatLoginClick() {
                            // The session is put back to its first login step before the login
                            // helper is released.
                            mSessionController.setLoginStep(SessionManager.MODE_FIRST);
                            mSessionController.releaseLoginHelper(getActivity());

                            EventTracker.logActivity("active_weixiangke_viplogin_wechat_union_login");
                        }
                    });

                    // Each dialog item is closed when its switch is off; updateItem runs after all
                    // four setters so it sees the final flags.
                    otherLoginDialog.setCloseVipLogin(!SwitchManager.getInstance().getSwitchById("1928"));
                    otherLoginDialog.setCloseWxkLogin(!SwitchManager.getInstance().getSwitchById("1929"));
                    otherLoginDialog.setCloseWechatLogin(!SwitchManager.getInstance().getSwitchById("1942"));
                    otherLoginDialog.setOpenConvert(isOpenConvert());
                    otherLoginDialog.updateItem();

                    otherLoginDialog.show();

                    JsonObject jsonObject = new JsonObject();
                    boolean closeWxAuth = !SwitchManager.getInstance().getSwitchById("1925");
                    boolean openPhoneRegister = SwitchManager.getInstance().getSwitchByNumberId("1931") == 0;
                    // Source is vip_null only when switch 1925 is off and numeric switch 1931 is
                    // 0; for example, with 1925 on it is vip_union_mobile whatever 1931 holds.
                    jsonObject.addProperty("source", closeWxAuth && openPhoneRegister ? "vip_null" : "vip_union_mobile");
                    CpTracker.logEventWithParams("active_weixiangke_more_login_method", jsonObject);
                }
            } else {
                ToastUtils.showLongToast(getString(StringRes.agreement_not_checked_tips));
            }
        }
    }

    @Override
    public void onDestroy() {
        mSessionController.clearPendingCallback(2000);
        // The receiver was registered on the application context and would outlive the fragment,
        // so it is removed here.
        unRegisterReceive();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the stored response gone, a later bind-phone broadcast can no longer retry the
        // union login, because onReceiveBroadcast checks it for null.
        mUnionLoginRes = null;
    }

    /**
     * 手机号登录回调
     */
    @Override
    public void onMobileCaptchaLoginSuccess(Object targetObj, int bizStatus, String errorMessage) {
        handleLoginSuccess(targetObj, bizStatus, errorMessage);
    }

    /**
     * 手机号登录失败的回调
     */
    @Override
    public void onMobileCaptchaLoginFailed(Object targetObj, int bizStatus, String errorMessage) {
        handleLoginFailed(targetObj, bizStatus, errorMessage);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(SessionActions.ACTION_NOTIFY_VIP_LOGIN_DOLOGIN)) {
            // Each matching broadcast overwrites mBindmobile, even with an empty value, before the
            // empty check returns.
            mBindmobile = intent.getStringExtra("KEY_BIND_PHONE_KEY");
            if (TextUtils.isEmpty(mBindmobile)) {
                return;
            }
            // Retries only after a 5002 failure and while a response is still held; a broadcast
            // that arrives before any union login stores the number but triggers nothing.
            if (BIND_PHONE_TYPE == 2 && null != mUnionLoginRes) {
                mLoginPresenter.unionLogin(mUnionLoginRes, mBindmobile);
            }
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps every action the base class listens for and appends the bind-phone action; a null
        // or empty base array yields just that one action.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (null != actions && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(SessionActions.ACTION_NOTIFY_VIP_LOGIN_DOLOGIN);
        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    public void onQATipsCallBack(QAModel response) {
        // A QA response that arrives after the fragment is no longer active is ignored, so it
        // never touches a detached view.
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            // Only a show value of 1 displays the entry; a null response, a null show or any other
            // value hides it.
            if (response == null || response.getShow() == null || response.getShow() != 1) {
                lyLoginQuestion.setVisibility(View.GONE);
                return;
            }
            lyLoginQuestion.setVisibility(View.VISIBLE);
            lyLoginQuestion.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The mini-program link takes priority over the H5 link; with both empty the
                    // click does nothing.
                    if (!TextUtils.isEmpty(response.getSmallUrl())) {
                        MainJumpController.gotoWxApplet(requireContext(), response.getSmallUrl(), "YOUR_MINI_PROGRAM_ID");
                    } else if (!TextUtils.isEmpty(response.getH5Url())) {
                        MainController.gotoHtml(requireContext(), response.getH5Url(), "");
                    }
                }
            });
        }
    }

    /**
     * 联合登录成功的回调
     */
    @Override
    public void onVipUnionLoginSuccess(Object targetObj, int bizStatus, String errorMessage) {
        handleLoginSuccess(targetObj, bizStatus, errorMessage);
    }

    /**
     * 联合登录失败的回调
     */
    @Override
    public void onVipUnionLoginFailed(Object targetObj, int bizStatus, String errorMessage) {
        handleLoginFailed(targetObj, bizStatus, errorMessage);
    }

    /**
     * A bizStatus other than 1 is treated as a failure, with a toast and the login state cleared;
     * while the fragment is active the status is reported in every case.
     */
    private void handleLoginSuccess(Object targetObj, int bizStatus, String errorMessage) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            TrackingService.init(getActivity());
            if (bizStatus == 1) {
                // With status 1 but a null result, nothing is saved and no cash-page state check
                // runs, yet the status is still reported.
                if (null != targetObj) {
                    LoginSessionHelper.saveUserEntity("", "", targetObj, true);
                    CashPageLoginState.INSTANCE.checkLoginState(cashStatusDO -> null);
                }
            } else {
                loginFailedError(errorMessage);
            }
            trigLoginStatus(bizStatus);
        }
    }

    /**
     * Reports the status first, then dispatches. 200003 and 200005 open the bind and create
     * account screens with the entity's infoKey and mobile, and are skipped when the result is not
     * a UserEntity. 5002 sets bind-phone mode and opens the bind-phone screen. Any other code
     * shows the message and clears the login state.
     */
    private void handleLoginFailed(Object targetObj, int bizStatus, String errorMessage) {
        if (FragmentUtils.isActive(this, fragmentActivity)) {
            TrackingService.init(getActivity());

            trigLoginStatus(bizStatus);

            switch (bizStatus) {
                case 200003:
                    UserEntity userEntity = getErrorEnvirUserEntity(targetObj);
                    if (null != userEntity) {
                        LoginController.getInstance().startBinderWXKAccountActivity(fragmentActivity, userEntity.infoKey, userEntity.mobile);
                    }
                    break;
                case 200005:
                    UserEntity notActivateEntity = getErrorEnvirUserEntity(targetObj);
                    if (null != notActivateEntity) {
                        LoginController.getInstance().startCreateWXKAccountActivity(fragmentActivity, notActivateEntity.infoKey, notActivateEntity.mobile);
                    }
                    break;
                case 5002:
                    // This value lets onReceiveBroadcast retry unionLogin once the bind-phone
                    // screen sends back a number.
                    BIND_PHONE_TYPE = 2;
                    LoginController.getInstance().startBindPhoneActivity(fragmentActivity, BIND_PHONE_TYPE);
                    break;
                default:
                    ToastUtils.showLongToast(errorMessage);
                    LoginSessionHelper.handleLoginFailed();
                    break;
            }
        }
    }

    /**
     * Returns null for a null or non-UserEntity result, which the callers treat as nothing to
     * open.
     */
    private UserEntity getErrorEnvirUserEntity(Object targetObj) {
        if (targetObj instanceof UserEntity) {
            return (UserEntity) targetObj;
        }
        return null;
    }

    /**
     * 登录失败
     */
    private void loginFailedError(String notifyMessage) {
        // An empty message skips the toast, but the login state is still cleared.
        if (!TextUtils.isEmpty(notifyMessage)) {
            ToastUtils.showLongToast(notifyMessage);
        }
        LoginSessionHelper.handleLoginFailed();
    }

    /**
     * 处理联合登录
     */
    private void handleLoginJalsalia() {
        // Capability 1 is checked again at click time; if the request is not sent, only a debug
        // line is written.
        if (iJalsaliaAPI.isSupport(1)) {
            OAuth.Req req = new OAuth.Req(union_secret);
            boolean isRequest = iJalsaliaAPI.request(req);
            if (isRequest) {
                VSLog.debug("union 发送联登消息成功");
            } else {
                VSLog.debug("union 发送联登消息失败，请检查日志和参数");
            }
        } else {
            ToastUtils.showLongToast("示例商城APP不存在，或者示例商城APP版本暂时不支持该操作");
        }
        // The click event is logged whether or not the request was sent.
        EventTracker.logActivity("active_weixiangke_viplogin_union_login");
    }

    /**
     * 初始化登录sdk
     */
    private void initUnionApi() {
        ServerConfigEntity serverConfig = MainManager.getServerConfig();
        // A missing server config falls back to production, the same as an explicit production
        // flag; only a non-null config with isPrdEnv false selects the test pair.
        if (serverConfig == null) {
            union_key = PermissionConfig.unionKeyPrd;
            union_secret = PermissionConfig.unionSecretPrd;
        } else if (serverConfig.isPrdEnv) {
            // 线上
            union_key = PermissionConfig.unionKeyPrd;
            union_secret = PermissionConfig.unionSecretPrd;
        } else {
            union_key = PermissionConfig.unionKeyTest;
            union_secret = PermissionConfig.unionSecretTest;
        }

        // Only the key goes to the factory; the secret is used for each request in
        // handleLoginJalsalia.
        iJalsaliaAPI = JalsaliaAPIFactory.INSTANCE.instanceAPI(fragmentActivity, union_key, true);
        // setLoginShow applies the same test afterwards and can only hide the button, so the two
        // stay consistent.
        if (iJalsaliaAPI.isSupport(1) && SwitchManager.getInstance().getSwitchById("1925")) {
            vip_account_login_btn.setVisibility(View.VISIBLE);
        } else {
            vip_account_login_btn.setVisibility(View.GONE);
        }
    }

    private void setAgreementText() {
        // The click handler compares the clicked text with the same two literals, so they must
        // stay identical to the keyword array.
        CharSequence spannableString = StringUtils.linkKeywordsWithUnderline(getString(StringRes.login_agreement_text), new String[]{"《示例联盟平台服务协议》", "《示例联盟隐私政策》"}, "#5898ef", new StringUtils.SpanClickListener() {

            @Override
            public void onClick(View widget, String text) {
                if (TextUtils.equals(text, "《示例联盟平台服务协议》")) {
                    MainController.startWxkServiceH5(getActivity());
                } else if (TextUtils.equals(text, "《示例联盟隐私政策》")) {
                    MainController.startPrivacyPolicyH5(getActivity());
                }
            }
        }, false);
        // A transparent highlight removes the press flash on links, and LinkMovementMethod is
        // needed for the spans to receive clicks.
        agreement_text.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreement_text.setText(spannableString);
        agreement_text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 根据开关设置登录按钮的显示
     */
    private void setLoginShow() {
        // 1 means hide and 0 means show. For example, switch 1925 on but the SDK unsupported gives
        // accountWillHide 1; numeric switch 1931 equal to 0 hides the phone button, while 1 or 2
        // keep it.
        int accountWillHide = SwitchManager.getInstance().getSwitchById("1925") && iJalsaliaAPI.isSupport(1) ? 0 : 1;
        // 手机号注册登录
        int phoneRegisterHide = SwitchManager.getInstance().getSwitchByNumberId("1931") == 0 ? 1 : 0;
        // This method only hides views; it never makes a button visible.
        if (accountWillHide != 0) {
            vip_account_login_btn.setVisibility(View.GONE);
        }
        if (phoneRegisterHide != 0) {
            vip_phone_login_btn.setVisibility(View.GONE);
        }
        // When the account button is hidden and the phone button stays, the phone button takes the
        // account button's background and text colour.
        if (accountWillHide != 0 && phoneRegisterHide == 0) {
            vip_phone_login_btn.setBackgroundResource(DrawableRes.login_account_btn_bg);
            vip_phone_login_btn.setTextColor(getResources().getColor(ColorRes.login_account_btn_text));
        }
    }

    private void setMoreLoginState() {
        if (!SwitchManager.getInstance().getSwitchById("1942") && !SwitchManager.getInstance().getSwitchById("1929") && !SwitchManager.getInstance().getSwitchById("1928")) {
            vip_account_more_login_title.setVisibility(View.GONE);
        } else {
            vip_account_more_login_title.setVisibility(View.VISIBLE);
        }
    }

    private boolean isNativeVipMobileLoginOpen() {
        return SwitchManager.getInstance().getSwitchById("3671");
    }

    private void toVipLogin() {
        // Makes the same native-or-H5 choice as the register button, but the URL carries login
        // parameters and the page has no title.
        if (isNativeVipMobileLoginOpen()) {
            LoginController.getInstance().startVipMobileNativeLoginActivity(getActivity());
        } else {
            new MainController.CordovaH5ActivityBuilder(getActivity(), "https://register.example/register?skipIntro=1&skipIndex=1&wxkAppvipLogin=1")
                    .setTitle("")
                    .startActivity();
        }

        EventTracker.logActivity("active_weixiangke_viplogin_mobile_login");
    }

    private void toWxkLogin() {
        // Moves the host from TAG_3 to TAG_2; in any other host only the event is logged.
        if (getActivity() instanceof VipAccountLoginActivity) {
            ((VipAccountLoginActivity) getActivity()).switchFragment(VipAccountLoginActivity.TAG_3, VipAccountLoginActivity.TAG_2, null);
        }

        EventTracker.logActivity("active_weixiangke_viplogin_switch");
    }

    @Override
    public void onResume() {
        super.onResume();
        CpPage cpPage = new CpPage("page_weixiangke_union_mobile_login");
        JsonObject property = new JsonObject();
        if (getArguments() != null) {
            // login_source is 2 when isForbidden is true and 1 otherwise; without arguments no
            // property is attached and the page is entered without it.
            property.addProperty("login_source", getArguments().getBoolean("isForbidden", false) ? "2" : "1");
            CpPage.property(cpPage, property);
        }
        CpPage.enter(cpPage);
    }

    /**
     * 上报联合登录的状态码
     *
     * @param statusCode
     */
    private void trigLoginStatus(int statusCode) {
        JsonObject property = new JsonObject();
        // The status code is sent as a string property.
        property.addProperty("code", String.valueOf(statusCode));
        EventTracker.logActivityWithParam("active_weixiangke_viplogin_union_login_status", property.toString());
    }

    private void trigOpensdkStatus(int statusCode) {
        JsonObject property = new JsonObject();
        // Same shape as trigLoginStatus but under the SDK authorization event, fed with the raw
        // errCode from onActivityResult.
        property.addProperty("code", String.valueOf(statusCode));
        EventTracker.logActivityWithParam("active_weixiangke_viplogin_opensdk_auth_status", property.toString());
    }

    /**
     * A field initializer, so the session is fetched when the fragment is constructed, before any
     * lifecycle callback runs.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the three captcha extras and hands them to the presenter; an extra missing
            // from the intent arrives as null.
            if (intent != null && SessionActions.ACTION_MOBILE_CAPTCHA_LOGIN.equals(intent.getAction())) {
                // Tracking is released before the login starts and is initialised again in the
                // result handlers.
                TrackingService.release(getActivity());
                //saturn
                String saturn = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_SATURN");
                //viptank
                String viptank = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_VIPTANK");
                //clientId
                String clientId = intent.getStringExtra("KEY_MOBILECAPTCHALOGIN_CLIENTID");
                mLoginPresenter.mobileCaptchaLogin(saturn, viptank, clientId);
            }
        }
    };

    private void unRegisterReceive() {
        try {
            // unregisterReceiver throws if the receiver is not registered; the exception is only
            // logged so destruction continues.
            BaseApplication.getAppContext().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            VSLog.error(e.getMessage());
        }
    }

    private boolean isOpenConvert() {
        // Conversion mode means numeric switch 1931 equals 2; the same switch at 0 hides the phone
        // button in setLoginShow.
        return SwitchManager.getInstance().getSwitchByNumberId("1931") == 2;
    }
}
