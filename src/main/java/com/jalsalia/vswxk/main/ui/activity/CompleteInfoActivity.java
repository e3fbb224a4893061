/*
 * Runs the profile-completion screen after login, in one of two modes chosen by the STATUS_KEY
 * extra. In phone mode the user enters a mobile number and `doCheckLevel` checks it through a
 * captcha step, then `showSecureCodeView` builds an FDSView for the verification code and reveals
 * the invite and complete controls. In profile-only mode the complete button leads to
 * `checkInviteCode` and a B2 request. `processIntent` loads the status, tokens and
 * `completeInfoType` from the SessionManager before any view is configured, and those fields
 * decide both which layouts show and which request `requestCompleteInfo` sends. Successful B1 or
 * B2 replies save the login session and close the screen, and an other-login broadcast also closes
 * it.
 */
package com.jalsalia.vswxk.main.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.gson.ImageUtils;
import app.albedor.AppServices;
import app.albedor.TrackingService;
import app.res3.IdRes2;
import app.res3.LayoutRes;
import app.res3.StringRes;
import app.session.SessionActions;
import app.session.SessionManager;
import app.wxauth.WxAuthManager;

import com.androidquery.AQuery;
import com.synerel.sdk.api.ApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.activity.BaseActivity;
import com.synerel.sdk.session.common.DelTextWatcher;
import com.synerel.sdk.session.common.views.CaptchaCheckView;
import com.synerel.sdk.session.common.views.FDSView;
import com.synerel.sdk.session.model.entity.VipLoginEntity;
import com.synerel.sdk.session.otherplatform.model.entity.WXGetUserInfoEntity;
import com.synerel.sdk.session.ui.activity.BindActivity;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogStateCallback;
import com.jalsalia.vswxk.base.ui.widget.dialog.DialogViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import validation.Validator;
import net.HttpResponse;
import app.http.WechatUserInfoCallback;
import app.state.LocalStateCleaner;
import wechat.WXAccessTokenHolder;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, FDSView.GetCodeListener {

    /**
     * intent key
     */
    public final static String STATUS_KEY = "STATUS_KEY";

    /**
     * 需要绑定手机信息——1
     */
    public final static int COMPLETE_INFO_NEED_PHONE_STATUS = 1;

    /**
     * 仅完善资料——2
     */
    public final static int COMPLETE_INFO_NOT_NEED_PHONE_STATUS = 2;
    /**
     * Source of the login name, session key and max-retry value read in `processIntent`, and the
     * receiver of every fill and validate request made here.
     */
    protected SessionManager mSessionController = AppServices.getSession();

    /**
     * 其他任务状态(1：需要绑定手机信息——type =1,2：仅完善资料——type =2)
     */
    private int currentStatus = COMPLETE_INFO_NEED_PHONE_STATUS;

    /**
     * Filled from `getLoginName()`. B1 sends it as the access token when the type is 100, and B2
     * always sends it.
     */
    private String mVipUserToken = null;

    /**
     * Filled from `getSessionKey()`. B1 sends it as the refresh-token argument for any type other
     * than 100.
     */
    private String mWechatUnionId = null;

    /**
     * Stays null unless `requestWXInfo` gets HTTP 200 with a non-null entity. B1 receives it
     * either way, as does `wechatPicture`.
     */
    private String wechatName = null;

    private String wechatPicture = null;

    private EditText inviteCode_ET;
    private View inviteCodeDelView;
    private ViewGroup mInviteLayout;
    private ViewGroup vgInputUserName;
    private EditText etVerifyUserName;
    private ImageView etVerifyUserNameDel;
    private Button btnSendCode;
    private Button bindBtn, mCompleteBtn;
    private ViewGroup mSecureCodeView;
    private CaptchaCheckView captchaCheckView;

    /**
     * Filled from `getMaxRetry()` and compared against 100 and 101. Any other value, including the
     * default 0 when there is no intent, takes the plain B1 path with session type 1.
     */
    private int completeInfoType;

    /**
     * Type 100 makes B1 use session type 2 with the VIP token, and a successful reply is saved
     * with version 5000.
     */
    private final static int COMPLETE_INFO_NOT_USERNAME_AND_MOBILE_TYPE = 100;
    /**
     * Type 101 fetches the WeChat nickname and avatar before B1 with session type 1, and a
     * successful reply is saved with version 3000.
     */
    private final static int COMPLETE_INFO_NOT_USERNAME_TYPE = 101;

    private View captcha_layout;
    private TextView input_error_tips;
    private String inputMobile;
    private String mobile;
    private String mobileHash;

    private FDSView mFdsView;
    /**
     * Set from the captcha input on the captcha path, and reset to null when the low-level
     * callback skips the captcha.
     */
    private String captchaCode;

    private View rightBtn;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 跳转到绑定联盟账号页面
     */
    private void goBind() {
        Intent intent = new Intent(this, BindActivity.class);
        startActivity(intent);
    }

    private int getCompleteInfoType() {
        return completeInfoType;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run first, because the visibility branch below reads `currentStatus`, which only
        // `processIntent` assigns.
        processIntent();
        initTitleBar();
        vgInputUserName = (ViewGroup) findViewById(IdRes2.input_username_layout);
        etVerifyUserName = vgInputUserName.findViewById(IdRes2.verify_username_et);
        etVerifyUserNameDel = vgInputUserName.findViewById(IdRes2.verify_username_del);
        btnSendCode = vgInputUserName.findViewById(IdRes2.send_code_btn);
        etVerifyUserNameDel.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        etVerifyUserName.addTextChangedListener(new DelTextWatcher(etVerifyUserNameDel));
        captcha_layout = findViewById(IdRes2.captcha_layout);
        // Wraps `captcha_layout`. `doCheckLevel` asks it whether a captcha has already been
        // fetched in order to pick its branch.
        captchaCheckView = new CaptchaCheckView(this, captcha_layout);

        mInviteLayout = (ViewGroup) findViewById(IdRes2.invite_layout);
        mSecureCodeView = (ViewGroup) findViewById(IdRes2.secure_code_layout);
        bindBtn = (Button) findViewById(IdRes2.bind_btn);
        mCompleteBtn = (Button) findViewById(IdRes2.complete_btn);
        inviteCode_ET = (EditText) findViewById(IdRes2.invite_code_et);
        inviteCodeDelView = findViewById(IdRes2.invite_code_del);
        // Phone mode shows only number entry and the bind button. The secure-code, invite and
        // complete views appear later through `showSecureCodeView`. In the else branch the invite
        // layout and complete button keep their layout visibility.
        if (currentStatus == COMPLETE_INFO_NEED_PHONE_STATUS) {
            vgInputUserName.setVisibility(View.VISIBLE);
            bindBtn.setVisibility(View.VISIBLE);
            mSecureCodeView.setVisibility(View.GONE);
            mInviteLayout.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(View.GONE);
        } else {
            vgInputUserName.setVisibility(View.GONE);
            mSecureCodeView.setVisibility(View.GONE);
            bindBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        // Uses views assigned in `initView`, so it must run after that method.
        bindBtn.setOnClickListener(this);
        mCompleteBtn.setOnClickListener(this);
        inviteCodeDelView.setOnClickListener(this);
        inviteCode_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The invite-code delete icon is visible only while the field holds at least one
                // character, so an empty or null edit hides it.
                if (s != null && s.length() > 0) {
                    inviteCodeDelView.setVisibility(View.VISIBLE);
                } else {
                    inviteCodeDelView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Works in two stages. Without a fetched captcha it requests a mobile level check, and a low
     * level goes straight to the code view. Once a captcha exists, it checks the typed text. On
     * level-required or fail it clears the captcha and calls itself again, re-reading the number
     * field.
     */
    public void doCheckLevel() {
        String input = etVerifyUserName.getText().toString().trim();
        // An invalid number shows a toast and stops before any request.
        if (!Validator.isMobile(input)) {
            ToastUtils.showLongToastResId(StringRes.invalid_mobile);
            return;
        }
        // The value returned here, not the raw input, is what both captcha requests receive and
        // what `showSecureCodeView` hands to FDSView.
        final String decoded = ImageUtils.decodeViaJni(input);
        if (!captchaCheckView.isGetCaptchaSuccess()) {
            captchaCheckView.requestCheckMobileLevel(decoded, 10, 9, new CaptchaCheckView.LowLevelCallback() {
                @Override
                public void onLowLevel() {
                    captchaCode = null;
                    showSecureCodeView(decoded);
                }
            });
        } else {
            captchaCode = captchaCheckView.getInputCaptcha();
            // An empty captcha shows a toast and sends nothing.
            if (TextUtils.isEmpty(captchaCode)) {
                ToastUtils.showLongToastResId(StringRes.captcha_empty);
                return;
            }
            captchaCheckView.requestCheckCaptcha(decoded, 9, captchaCode, new CaptchaCheckView.CheckCaptchaCallback() {
                @Override
                public void onLevelRequired() {
                    ToastUtils.showLongToastResId(StringRes.captcha_check_retry);
                    captchaCheckView.clearCaptcha();
                    doCheckLevel();
                }

                @Override
                public void onFail() {
                    captchaCheckView.clearCaptcha();
                    doCheckLevel();
                }

                @Override
                public void onSuccess() {
                    showSecureCodeView(decoded);
                }
            });
        }
    }

    /**
     * B1补全用户信息
     */
    public void fillUserInfoB1() {
        // Requires `mFdsView`, which only `showSecureCodeView` creates. In phone mode that same
        // method is the only place that makes the complete button visible.
        if (!mFdsView.isVerifyCodeSuccess()) {
            ToastUtils.showLongToastResId(StringRes.verify_code_not_passed);
            return;
        }
        String inputSecureCode = mFdsView.getInputCaptchaCode();
        if (Validator.isCaptchaEmpty(inputSecureCode)) {
            ToastUtils.showLongToastResId(StringRes.captcha_empty);
            return;
        }
        // Paired with `TrackingService.init` in each branch of the shared callback.
        TrackingService.release(this);

        String inviteCode;
        int sessionType;
        String accessToken;
        String refreshToken;
        inviteCode = inviteCode_ET.getText().toString();
        // For example, type 100 sends session type 2 with the VIP token as access token and a null
        // refresh token. Type 101 or 0 sends session type 1 with the union id as refresh token and
        // a null access token.
        if (getCompleteInfoType() == COMPLETE_INFO_NOT_USERNAME_AND_MOBILE_TYPE) {
            sessionType = 2;
            accessToken = mVipUserToken;
            refreshToken = null;
        } else {
            sessionType = 1;
            refreshToken = mWechatUnionId;
            accessToken = null;
        }
        // The result goes to the shared `callback` field, which picks the saved version from the
        // same type.
        mSessionController.fillUserInfoB1(mFdsView.getInputMobileEncrypt(), inputSecureCode, inviteCode,
                sessionType, accessToken, refreshToken, wechatName, wechatPicture, callback);
    }

    /**
     * B2补全用户信息
     */
    public void fillUserInfoB2() {
        // B2 needs no verification code. It sends the invite code, which may be empty after the
        // user confirms, together with the VIP token.
        TrackingService.release(this);
        String inviteCode = inviteCode_ET.getText().toString();
        mSessionController.fillUserInfoB2(inviteCode, mVipUserToken, new ApiCallback() {
            @Override
            public void onSuccess(Object data, int status, String msg, String returnCode) {
                TrackingService.init(CompleteInfoActivity.this);
                // Only status 1 is handled. Any other status in `onSuccess` does nothing and
                // leaves the screen open.
                if (status == 1) {
                    if (data != null) {
                        VipLoginEntity entity = (VipLoginEntity) data;
                        // B2 always saves the session with 5000, whatever the value of
                        // `completeInfoType`.
                        mSessionController.saveLoginSession(entity.state_ok, 5000);
                        finish();
                    } else {
                        ToastUtils.showLongToastResId(StringRes.complete_info_failed);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(Object data, final int status, final String msg) {
                TrackingService.init(CompleteInfoActivity.this);
                String error_tip = null;
                // Known codes map to local tips. An unknown code leaves the tip null, so `showMsg`
                // relies on the server message. Only -1 closes the screen after its toast.
                switch (status) {
                    case 200000:
                        error_tip = getString(StringRes.complete_info_error_200000);
                        break;

                    case 200002:
                        error_tip = getString(StringRes.complete_info_error_200002);
                        break;
                    case -1:
                        error_tip = getString(StringRes.complete_info_failed);
                        showMsg(msg, error_tip);
                        finish();
                        return;
                }
                showMsg(msg, error_tip);

            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(CompleteInfoActivity.this);
                error.message(getString(StringRes.network_error));
                ToastUtils.showLongToast(error.getMessage());
            }
        });
    }

    /**
     * Shared by B1 requests. The saved version is 3000 for type 101 and 5000 otherwise, so type
     * 100 and any unmatched type both end at 5000.
     */
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(Object data, int status, String msg, String returnCode) {
            TrackingService.init(CompleteInfoActivity.this);
            if (status == 1) {
                if (data != null) {
                    VipLoginEntity entity = (VipLoginEntity) data;
                    int version = 5000;
                    if (getCompleteInfoType() == COMPLETE_INFO_NOT_USERNAME_AND_MOBILE_TYPE) {
                        version = 5000;
                    } else if (getCompleteInfoType() == COMPLETE_INFO_NOT_USERNAME_TYPE) {
                        version = 3000;
                    }
                    mSessionController.saveLoginSession(entity.state_ok, version);
                    finish();
                } else {
                    ToastUtils.showLongToastResId(StringRes.complete_info_failed);
                    finish();
                }
            }
        }

        @Override
        public void onFailed(Object data, final int status, final String msg) {
            TrackingService.init(CompleteInfoActivity.this);
            String error_tip = null;
            // Recognizes more server codes than the B2 handler does, namely 200001 and 201003 to
            // 201005.
            switch (status) {
                case 200000:
                    error_tip = getString(StringRes.complete_info_error_200000);
                    break;

                case 200001:
                    error_tip = getString(StringRes.complete_info_error_200001);
                    break;

                case 200002:
                    error_tip = getString(StringRes.complete_info_error_200002);
                    break;

                case 201003:
                    error_tip = getString(StringRes.complete_info_error_201003);
                    break;

                case 201004:
                    error_tip = getString(StringRes.complete_info_error_201004);
                    break;

                case 201005:
                    error_tip = getString(StringRes.complete_info_error_201005);
                    break;

                case -1:
                    error_tip = getString(StringRes.complete_info_failed);
                    showMsg(msg, error_tip);
                    finish();
                    return;

            }
            showMsg(msg, error_tip);
        }

        @Override
        public void onNetWorkError(VipAPIStatus error) {
            TrackingService.init(CompleteInfoActivity.this);
            error.message(getString(StringRes.network_error));
            ToastUtils.showLongToast(error.getMessage());
        }
    };

    @Override
    protected String[] provideBroadcastActions() {
        // Keeps the parent's actions, tolerating a null or empty array, and appends the two
        // session actions.
        String[] arrays = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();
        if (arrays != null && arrays.length > 0) {
            Collections.addAll(list, arrays);
        }
        list.add(SessionActions.ACTION_OTHER_LOGIN_SUCCESS);
        list.add(SessionActions.ACTION_LOGIN_SUCCESS);
        return list.toArray(new String[list.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // Only the other-login action closes the screen. The plain login action is registered but
        // only reaches the superclass here.
        if (action.equals(SessionActions.ACTION_OTHER_LOGIN_SUCCESS)) {
            finish();
        }
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.activity_complete_info;
    }


    @Override
    public void onClick(View v) {
        // The first chain handles the title buttons, invite delete and complete. The later
        // independent checks handle send-code, number delete and bind. Each id matches one branch,
        // so a click triggers one action.
        int id = v.getId();
        if (id == IdRes2.title_back_btn) {
            this.finish();
        } else if (id == IdRes2.title_right_btn) {
            goBind();
        } else if (id == IdRes2.invite_code_del) {
            inviteCode_ET.setText("");
        } else if (id == IdRes2.complete_btn) {
            requestCompleteInfo();
        }

        if (v.getId() == IdRes2.send_code_btn) {
            doCheckLevel();
        } else if (v.getId() == IdRes2.verify_username_del) {
            etVerifyUserName.setText("");
        }
        if (v.getId() == IdRes2.bind_btn) {
            goBind();
        }
    }

    /**
     * 显示提示
     */
    public void showMsg(String msg, String error_tip) {
        // A non-empty server message is preferred over the local tip.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLongToast(msg);
        } else {
            ToastUtils.showLongToast(error_tip);
        }
    }

    private void initTitleBar() {
        AQuery aq = new AQuery(this);
        //titleView
        aq.id(IdRes2.title_text).text("完善资料");
        //右上角的跳转按钮,没有
        rightBtn = aq.id(IdRes2.title_right_btn).text("绑定联盟账号").clicked(this).getView();
        //左上角返回上一个界面的按钮
        aq.id(IdRes2.title_back_btn).clicked(this);
        // The right button receives a click handler but is hidden at once, so `goBind` is reached
        // through `bind_btn`.
        rightBtn.setVisibility(View.GONE);
    }

    public void checkInviteCode() {
        // A non-empty code submits B2 directly. An empty code asks for confirmation first: the
        // left button submits, and the right button only dismisses the dialog.
        String inviteCode = inviteCode_ET.getText().toString();
        if (!TextUtils.isEmpty(inviteCode)) {
            fillUserInfoB2();
        } else {

            final DialogViewer dialogViewer = new DialogViewer(this, "您尚未填写邀请码,是否确认提交?", 2,
                    null, getString(StringRes.dialog_left_button), false, getString(StringRes.dialog_right_button), true, null);
            dialogViewer.setListener(new DialogStateCallback() {

                @Override
                public void onDialogClick(Dialog dialog, boolean withCheck, boolean isLeft) {
                    if (isLeft) {
                        fillUserInfoB2();
                    }
                    dialogViewer.dismiss();
                }
            });
            dialogViewer.show();
        }
    }

    public void processIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to phone mode. With a null intent every field keeps its
            // initial value, so tokens stay null and the type stays 0.
            currentStatus = intent.getIntExtra(STATUS_KEY, COMPLETE_INFO_NEED_PHONE_STATUS);
            mVipUserToken = mSessionController.getLoginName();
            mWechatUnionId = mSessionController.getSessionKey();
            completeInfoType = mSessionController.getMaxRetry();
        }
    }

    public void requestCompleteInfo() {
        // Status 2 goes to the invite check and B2. Otherwise type 101 fetches WeChat info first,
        // and anything else submits B1 directly.
        if (currentStatus == COMPLETE_INFO_NOT_NEED_PHONE_STATUS) {
            checkInviteCode();
        } else if (completeInfoType == COMPLETE_INFO_NOT_USERNAME_TYPE) {
            //根据微信的token获取微信昵称和头像
            requestWXInfo();
        } else {
            fillUserInfoB1();
        }
    }


    /**
     * The release here is paired with init in the WeChat user info callback, before B1 is
     * submitted.
     */
    public void requestWXInfo() {
        //本地保存token
        WXAccessTokenHolder token = LocalStateCleaner.getAccessTokenHolder();
        // A missing access token or openid skips the fetch, so B1 goes out with null name and
        // picture.
        if (TextUtils.isEmpty(token.getAccessToken()) || TextUtils.isEmpty(token.getOpenId())) {
            fillUserInfoB1();
        } else {
            TrackingService.release(this);
            //获取微信用户信息
            WxAuthManager.getInstance().fetchWxUserInfo(token.getAccessToken(), token.getOpenId(),
                    new WechatUserInfoCallback() {
                        @Override
                        public void onResult(String reqId, Object result, HttpResponse response) {
                            handleResult(reqId, (WXGetUserInfoEntity) result, response);
                        }

                        public void handleResult(String reqId, WXGetUserInfoEntity result, HttpResponse response) {
                            // The parent handler runs before the result is used here.
                            super.onResult(reqId, result, response);
                            TrackingService.init(CompleteInfoActivity.this);
                            // The nickname and avatar are copied only on HTTP 200 with a non-null
                            // entity. B1 is submitted in every case, so a failed fetch still
                            // proceeds.
                            if (response.getCode() == 200) {
                                if (result != null) {
                                    wechatName = result.nickname;
                                    wechatPicture = result.headimgurl;
                                }
                            }
                            fillUserInfoB1();
                        }
                    });
        }
    }


    public void showSecureCodeView(String mobile) {
        // Each call builds a new FDSView on the root view with the given mobile, replacing any
        // earlier one, and requests a code immediately. It then swaps number entry and bind for
        // the secure-code, invite and complete views.
        mFdsView = new FDSView(this, getRootView(), 10, mobile);
        mFdsView.setGetCodeListener(this);
        mFdsView.requestCaptchaCode();
        vgInputUserName.setVisibility(View.GONE);
        bindBtn.setVisibility(View.GONE);
        mSecureCodeView.setVisibility(View.VISIBLE);
        mInviteLayout.setVisibility(View.VISIBLE);
        mCompleteBtn.setVisibility(View.VISIBLE);
    }

    public void validateUserExist() {
        // Reads the number from FDSView and stores it in `inputMobile` before the request. A reply
        // of status 1 with data 0 sets `mValidateUserExist` and requests a code again, and data 1
        // shows a toast that the user exists. Any other reply only runs `init`.
        String mobile = mFdsView.getInputMobile();
        if (!Validator.isMobile(mobile)) {
            ToastUtils.showLongToastResId(StringRes.invalid_mobile);
            return;
        }
        this.inputMobile = mobile;
        TrackingService.release(this);
        mSessionController.validateUserExists(mFdsView.getInputMobileEncrypt(), new ApiCallback() {
            @Override
            public void onSuccess(Object data, int status, String msg, String returnCode) {
                TrackingService.init(CompleteInfoActivity.this);
                if (status == 1 && data != null) {
                    Integer exists = (Integer) data;
                    if (exists == 0) {
                        mValidateUserExist = true;
                        mFdsView.requestCaptchaCode();
                    } else if (exists == 1) {
                        ToastUtils.showLongToastResId(StringRes.user_already_exists);
                    }
                }
            }

            @Override
            public void onFailed(Object data, int status, String msg) {
                TrackingService.init(CompleteInfoActivity.this);
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void onNetWorkError(VipAPIStatus error) {
                TrackingService.init(CompleteInfoActivity.this);
                error.message(getString(StringRes.network_error));
                ToastUtils.showLongToast(error.getMessage());
            }
        });
    }

    /**
     * Set to true only in `validateUserExist` when the server reports data 0.
     */
    private boolean mValidateUserExist = false;

    @Override
    public boolean interceptGetCode() {
        return false;
    }
}
