/*
 * Hosts a Cordova H5 page in a pull-to-refresh web view and connects it to native features:
 * sharing, the withdraw-to-bank-card dialog, WeChat auth, permissions and a sign-task float. The
 * flow runs from intent extras into fields, then into the title bar, status bar and web view
 * setup, and finally into the URL load. Native results arrive as broadcasts; getJsMethod turns
 * each one into a javascript: URL aimed at the handler the page registered for that event type,
 * and executeJsMethod loads it. Login, page-refresh events and sign-task broadcasts all lead to
 * reload(), which resets cookies and loads the starting URL again.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import app.ad.AdInfo;
import app.broadcast.BroadcastActions;
import app.config.PermissionConfig;
import app.gson.EventBusUtils;
import app.res2.ColorRes;
import res.IdRes;
import res.LayoutRes;
import app.session.SessionActions;
import user.UserManager;
import app.webview.WebViewUrlGuard;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar;
import com.ralvevo.jalsalia.commons.cordova.IWebView;
import com.ralvevo.jalsalia.commons.cordova.R;
import com.ralvevo.jalsalia.commons.cordova.baseaction.useraction.GotoWxAuth;
import com.ralvevo.jalsalia.commons.cordova.event.RefreshPageEvent;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ToastManager;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.session.otherplatform.weixin.SendAuthRespWrapper;
import com.synerel.sdk.session.otherplatform.weixin.WXAuth;
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment;
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity;
import com.jalsalia.vswxk.base.ui.widget.CloseTitleBarView;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshForCordovaWebView;
import com.jalsalia.vswxk.base.ui.widget.pulltorefresh.PullToRefreshTecentWebView;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.base.utils.StatusBarHelper;
import com.jalsalia.vswxk.base.utils.ThrottleUtils;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewDataCleaner;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.RequestUtils;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneUrlParams;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskBrowseFloatView;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskBrowseHostHelper;
import com.jalsalia.vswxk.main.signtaskzone.SignTaskZoneShareHelper;
import com.jalsalia.vswxk.main.ui.controller.IncomeTaxController;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;
import com.jalsalia.vswxk.promotion.ui.dialog.GotoBankCardSetDialog;
import com.jalsalia.vswxk.promotion.ui.utils.ShareHelper;
import com.jalsalia.vswxk.smartmate.utils.SmartLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialCordovaWebActivity extends CordovaBaseActivity implements View.OnClickListener, AdInfo, IGetTitleBar, IWebView, GotoWxAuth.IGotoWxAuth {
    /**
     * Normalized start URL read from the intent. It is loaded on init and on every reload(), and
     * it stands in for the current URL while no web view exists.
     */
    protected String mChallengeUrl;
    private String mTitle;
    private String adCode;
    private String originId;
    private String schemeCode;
    /**
     * Entry source from the intent. FROM_PROMOTE_HISTORY switches the title bar to the alternate
     * style with an effect-description button.
     */
    private String fromWhich;
    /**
     * Caller-supplied action string that decides the extra steps in finish() and
     * finishPageAction().
     */
    private String action;
    private String shareType;
    private String shareId;
    public static final String FROM_PROMOTE_HISTORY = "from_promote_history";
    private CloseTitleBarView mTitleBarView;
    private String shareMethod;
    private TencentPullRefreshForCordovaWebView mChannelWebView;
    private View mStatusBarView;
    private View mContentView;
    public static final String LOGIN_SUCCESS = "h5_login_success";
    public static final String REQUEST_LOCATION = "request_location";
    public static final String CREATE_QD = "create_qd";
    private LoadFailView mLoadFailView;
    private H5FaceVerifyReceiver h5FaceVerifyReceiver;

    private H5CardIdentificationReceiver h5CardIdentificationReceiver;

    /**
     * Page id from the intent. It is passed to the web view as its base URL and compared against
     * RefreshPageEvent ids, and an empty value never matches an event.
     */
    private String mPageId = "";
    private int positionId;

    private String entranceInfo;

    /**
     * Page-tracking record; trySendPageCP fills its properties and enters it on each qualifying
     * resume.
     */
    private final CpPage cpPage = new CpPage("page_weixiangke_promotion_item");
    //登录成功后推荐页面刷新
    private LoginSuccessReceiver loginSuccessReceiver;
    private BroadcastReceiver signTaskZoneReloadReceiver;
    private RequestLocationReceiver requestLocationReceiver;
    private CreateQdReceiver createQdReceiver;
    /**
     * Optional share landing URL. When it is non-empty it replaces the current page URL in shares
     * and adds the share type, id and method to the share parameters.
     */
    private String landUrl;
    /**
     * Created at most once by ensureSignTaskBrowseFloat; a non-null value blocks any further
     * attach.
     */
    private SignTaskBrowseFloatView mSignTaskBrowseFloat;
    /**
     * Set by gotoWxAuth() and consumed when the ACTION_AUTH_BY_WX broadcast arrives. While it is
     * null that broadcast is ignored.
     */
    private GotoWxAuth gotoWxAuth;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears this static field every time the view is built.
        UserManager.dnsServerIp = null;
        // Extras must be read first, because the title bar needs mTitle and fromWhich, and the web
        // view needs the URL, page id, ad code and entrance info.
        initIntentData();
        // 加载失败页面
        initLoadFailView();
        // 初始化TitleBar
        initTitleBar();
        initStatusBar();
        initChannelWebView();
    }

    @Override
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate to turn off the base immersive handling; the status bar is
        // then made transparent directly, and initStatusBar sizes a spacer view to fill it.
        banBaseImmersive();
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarTransparent(getWindow());
        // Every subscription and receiver registered here is released in onDestroy, so the two
        // lists must stay in step.
        EventBusUtils.register(this);
        // 注册人脸接入监听
        h5FaceVerifyReceiver = new H5FaceVerifyReceiver();
        IntentFilter faceVerifyFilter = new IntentFilter(BroadcastActions.faceVerifyH5SuccessAction);
        // Each receiver is registered as not exported, so only broadcasts from inside this app
        // reach it.
        ContextCompat.registerReceiver(this, h5FaceVerifyReceiver, faceVerifyFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        h5CardIdentificationReceiver = new H5CardIdentificationReceiver();
        IntentFilter cardIdentificationFilter = new IntentFilter(BroadcastActions.cardIdentificationH5ResultAction);
        ContextCompat.registerReceiver(this, h5CardIdentificationReceiver, cardIdentificationFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        loginSuccessReceiver = new LoginSuccessReceiver();
        IntentFilter intentFilter = new IntentFilter(LOGIN_SUCCESS);
        ContextCompat.registerReceiver(this, loginSuccessReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        // Reloads the page on "sign_task_zone_reload", except when this page is itself a sign-task
        // landing page (see handleSignTaskZoneReload).
        signTaskZoneReloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleSignTaskZoneReload();
            }
        };
        IntentFilter signTaskZoneFilter = new IntentFilter("sign_task_zone_reload");
        ContextCompat.registerReceiver(this, signTaskZoneReloadReceiver, signTaskZoneFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        requestLocationReceiver = new RequestLocationReceiver();
        IntentFilter requestLocationFilter = new IntentFilter(REQUEST_LOCATION);
        ContextCompat.registerReceiver(this, requestLocationReceiver, requestLocationFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        createQdReceiver = new CreateQdReceiver();
        IntentFilter createQdReceiverFilter = new IntentFilter(CREATE_QD);
        ContextCompat.registerReceiver(this, createQdReceiver, createQdReceiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the page an app-pause event with an empty data object. The result is "" when the
        // page registered no handler for that type, and then nothing runs.
        String jsMethod = getJsMethod("event_type_apppause", "{}");
        // js获取结果
        if (!TextUtils.isEmpty(jsMethod)) {
            executeJsMethod(jsMethod);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is always consumed. back() either steps back in the web history or
        // closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is skipped while the foreground activity count is zero.
        if (CpFrontBack.getActivityCount() == 0) {
            return;
        }
        trySendPageCP();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == IdRes.back_btn){
            // Rapid repeat taps are dropped. Nothing happens until the web view exists; after
            // that, the page closes when there is no history and steps back otherwise.
            if (ThrottleUtils.isRapidCall()) {
                return;
            }
            if (this.mChannelWebView == null) {
                return;
            }

            if (!this.mChannelWebView.canGoBack()) {
                finishPageAction();
            } else {
                back();
            }
        }
    }

    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Adds three actions to whatever the base class listens for. A null or empty base list
        // only means the three new actions are returned on their own.
        String[] actions = super.provideBroadcastActions();
        List<String> actionList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(actionList, actions);
        }
        actionList.add(SessionActions.ACTION_GO_BANK_TIXIAN);
        actionList.add("ACTION_PERMISSION_CALLBACK");
        actionList.add("ACTION_AUTH_BY_WX");
        return actionList.toArray(new String[actionList.size()]);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals(SessionActions.ACTION_GO_BANK_TIXIAN)) {
            VSLog.debug("onReceiveBroadcast 1onReceiveBroadcast");
            showTiXianDialog();
        }else if (("ACTION_PERMISSION_CALLBACK".equals(action))) {
            // The callback comes serialized in the broadcast itself. It runs only if, after the
            // permission flow, the first storage permission is granted.
            final ShareAgentFragment.PermissionCallback callback
                    = (ShareAgentFragment.PermissionCallback) intent.getSerializableExtra("ACTION_PERMISSION_CALLBACK");
            // The block is stored under key 123 in the after-result map before the permission
            // check starts, so it is already in place when the result comes back.
            getStartActivityForResultAfterBlockMap().put(123,(requestCode, resultCode, data) -> {
                if (ContextCompat.checkSelfPermission(SpecialCordovaWebActivity.this, PermissionConfig.storagePermissions[0]) == PackageManager.PERMISSION_GRANTED) {
                    if (callback != null) {
                        callback.onPermissionGranted();
                    }
                }
                return null;
            });
            startValidatePermission();
        } else if ("ACTION_AUTH_BY_WX".equals(action) && gotoWxAuth != null) {
            // Passes the WeChat error code and the auth code, as a one-entry map under "code",
            // back to the stored auth action.
            SendAuthRespWrapper authResp = (SendAuthRespWrapper) intent.getSerializableExtra("AUTH_RESP");
            gotoWxAuth.sendAuthResult(authResp.errCode, Collections.singletonMap("code", authResp.code));
        }

    }

    @Override
    public void gotoWxAuth(GotoWxAuth gotoWxAuth) {
        // Keeps the auth action so that the later ACTION_AUTH_BY_WX broadcast can return its
        // result.
        this.gotoWxAuth = gotoWxAuth;
        new WXAuth(this).sendAuthByWx();
    }

    @Override
    protected int provideLayoutResId() {
        return LayoutRes.activity_special_cordova_web;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VSLog.debug("initRebateHelper onDestroy1234");
        // The web view is destroyed and both view fields are set to null. reload() re-checks the
        // destroyed state before it touches the web view.
        if (mChannelWebView != null) {
            mChannelWebView.destroy();
        }
        EventBusUtils.unregister(this);
        mLoadFailView = null;
        mChannelWebView = null;
        unregisterReceiver(h5FaceVerifyReceiver);
        unregisterReceiver(h5CardIdentificationReceiver);
        unregisterReceiver(loginSuccessReceiver);
        // Only this receiver is null-checked and then cleared. The other four are unregistered
        // unconditionally, so all five must have been registered in onCreate.
        if (signTaskZoneReloadReceiver != null) {
            unregisterReceiver(signTaskZoneReloadReceiver);
            signTaskZoneReloadReceiver = null;
        }
        unregisterReceiver(requestLocationReceiver);
        unregisterReceiver(createQdReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Overwrites the fields from the new intent and reruns web view setup. The existing web
        // view is kept, so its base URL and business parameters still hold the values from when it
        // was first created; only the URL load uses the new data.
        initIntentData(intent);
        initChannelWebView();
    }

    public void initIntentData() {
        Intent intent = getIntent();
        initIntentData(intent);
    }

    private void initIntentData(Intent intent) {
        // Without an intent there is nothing to load, so the page closes.
        if (intent == null) {
            finishPageAction();
            return;
        }
        mChallengeUrl = intent.getStringExtra("KEY_VIPLOGIN_CHALLENGE");
        // The normalized form is what gets checked by the URL guard, loaded, reloaded and logged.
        mChallengeUrl = UrlUtils.normalizeUrl(mChallengeUrl);
        mPageId = intent.getStringExtra("KEY_PAGE_ID");
        mTitle = intent.getStringExtra("KEY_TITLE_WEB");
        adCode = intent.getStringExtra("CORDOVA_H5_ADCODE");
        schemeCode = intent.getStringExtra("CORDOVA_H5_SCHEMECODE");
        originId = intent.getStringExtra("CORDOVA_H5_ORIGINID");
        fromWhich = intent.getStringExtra("CORDOVA_H5_FROM");
        // Defaults to 0 when the extra is absent. It is used only when building the share jump
        // entity.
        positionId = intent.getIntExtra("positionId", 0);
        entranceInfo = intent.getStringExtra("KEY_CORDOVA_H5_ENTRANCEINFO");
        action = intent.getStringExtra("action");
        // 参数缺失时从跳转数据中补全
        MainJumpEntity jumpEntity = (MainJumpEntity) intent.getSerializableExtra("key_jumo_data");
        // The jump entity only fills fields that are still empty after reading the extras. For
        // example, with no CORDOVA_H5_ADCODE extra and a jump entity whose adCode is "A1", adCode
        // becomes "A1"; an explicit extra always wins. The title and URL are never filled from it.
        if (jumpEntity != null) {
            if (TextUtils.isEmpty(adCode)) {
                adCode = jumpEntity.adCode;
            }
            if (TextUtils.isEmpty(schemeCode)) {
                schemeCode = jumpEntity.schemeCode;
            }
            if (TextUtils.isEmpty(originId)) {
                originId = jumpEntity.originid;
            }
            if (TextUtils.isEmpty(entranceInfo)) {
                entranceInfo = jumpEntity.entranceInfo;
            }
        }
        // Share setup also reads from this same intent, so it runs again each time the extras are
        // re-read.
        initShareView(intent);
    }

    /************************************************
     * 初始化banner头部
     *************************************************/
    private void initTitleBar() {
        mContentView = (View) getRootView().findViewById(IdRes.content);
        mTitleBarView = (CloseTitleBarView) getRootView().findViewById(IdRes.title_bar);
        // The close button starts hidden; the web view's page-state listener shows or hides it
        // later. The back button goes through onClick, while the close button ends the page
        // straight away.
        mTitleBarView.setLeftBtnVisiable(false);
        mTitleBarView.getBackBtn().setOnClickListener(this);
        mTitleBarView.getBackBtn().setVisibility(View.VISIBLE);
        mTitleBarView.setLeftBtnClickListener(v -> {
            finishPageAction();
        });
        String title = mTitle;
        // An empty title leaves the header blank, and the web view's title listener can then fill
        // it. A supplied title is never replaced.
        title = TextUtils.isEmpty(title) ? "" : title;
        mTitleBarView.setTitle(title);

        //10次点击出现广告编码调试页面
        mTitleBarView.getTvTitle().setOnClickListener(new View.OnClickListener() {
            // These counters belong to this one listener and last as long as the title view does.
            private int count = 0;
            private long firstTime = 0;

            @Override
            public void onClick(View v) {
                long secondTime = System.currentTimeMillis();
                // A tap no more than 500 ms after the previous one extends the streak; a slower
                // tap restarts it at 1. Ten quick taps, for example at 0, 300, 600 … 2700 ms,
                // reach count 10, open the debug page and reset the count to 0.
                if (secondTime - firstTime <= 500) {
                    count++;
                } else {
                    count = 1;
                }
                firstTime = secondTime;
                if (count >= 10) {
                    count = 0;
                    Intent toAdIntent = new Intent(SpecialCordovaWebActivity.this, AdHiddenEggsActivity.class);
                    toAdIntent.putExtra("KEY_ADCODE", adCode);
                    toAdIntent.putExtra("KEY_TYPE", "Cordova WebView容器");
                    // Falls back to the start URL while no web view exists.
                    toAdIntent.putExtra("KEY_URL", mChannelWebView == null ? mChallengeUrl : mChannelWebView.getUrl());
                    startActivity(toAdIntent);
                }
            }
        });
        if (TextUtils.equals(SpecialCordovaWebActivity.FROM_PROMOTE_HISTORY, fromWhich)) {
            AppGlobalConfig.applyWindowFlags(this, ContextCompat.getColor(this, ColorRes.cl_ff3772fb), false);
            mTitleBarView.changeStyle(1);
            // The right button appears only when the cross-process store holds a non-empty
            // effect-description URL.
            String utl = KvStore.getCrossProcess().getString("KEY_PROMOTE_EFFECTDESCURL", null);
            if (!TextUtils.isEmpty(utl)) {
                mTitleBarView.setRightBtnText("效果说明");
                mTitleBarView.setRightBtnVisiable(true);
                mTitleBarView.setRightBtnClickListener(v -> {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("url", utl);
                    EventTracker.logActivityWithParam("active_weixiangke_history_explain", jsonObject.toString());
                    new MainController.CordovaH5ActivityBuilder(getApplicationContext(), utl).setTitle("").setName("").setFrom(fromWhich).startActivity();
                    // The button hides itself after opening the description page; changeTitleBar
                    // shows it again after the next in-page back step.
                    mTitleBarView.setRightBtnVisiable(false);
                });
            }
        }
    }


    private void initStatusBar() {
        mStatusBarView = getRootView().findViewById(IdRes.status_bar);
        // The cast requires the status bar view to sit in a RelativeLayout. Its height is set to
        // the real status bar height so that content starts below the transparent bar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mStatusBarView.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(this);
        mStatusBarView.setLayoutParams(params);
    }

    private void back() {
        // Steps back through web history while any exists; only with no history left does the page
        // close through finishPageAction.
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBack();
            changeTitleBar();
        } else {
            finishPageAction();
        }
    }

    private void onPageStart() {
        // Each new page load hides the right nav button that the previous page may have shown.
        hideRightNavButton();
    }

    private void hideRightNavButton() {
        // Returns null before the title bar is built, in which case there is nothing to hide.
        ViewGroup rightLayout = getRightPanel();
        if (rightLayout == null) {
            return;
        }

        View rightNavButton = rightLayout.findViewById(R.id.right_nav_button);
        if (rightNavButton != null) {
            rightNavButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
            // The result has to be set before super.finish() for the caller to receive RESULT_OK.
            if(TextUtils.equals("update_real_name", action)) {
                // 如果需要实名认证且本人收款账户名跟实名认证不一致，会刷新实名状态
                setResult(RESULT_OK);
            }
        super.finish();
            // These broadcasts go out after finishing, based on the action the page was opened
            // with. Any other action sends nothing.
            if ("giftPrice".equals(action)) {
                sendBroadcast(new Intent(BroadcastActions.refreshIncomeDataAction));
            } else if ("15".equals(action)) {
                sendBroadcast(new Intent(BroadcastActions.giftCouponReturnAction));
            }
    }

    private void changeTitleBar() {
        // This matches the condition initTitleBar uses to create the button, so the button only
        // comes back where it first appeared.
        if (TextUtils.equals(SpecialCordovaWebActivity.FROM_PROMOTE_HISTORY, fromWhich)
                && !TextUtils.isEmpty(KvStore.getCrossProcess().getString("KEY_PROMOTE_EFFECTDESCURL", null))) {
            mTitleBarView.setRightBtnVisiable(true);
        }
    }

    public void reload() {
        // reload() can be triggered by a broadcast or event after the page has closed; in that
        // case it does nothing.
        if (isDestroyed() || isFinishOrDestroy) {
            return;
        }
            // Cookies are fully cleared and the common parameters written again before the page
            // reloads, so the page sees the current login state.
            WebViewHelper.clearAllCookies();
            WebViewHelper.syncCookies(SpecialCordovaWebActivity.this, WebViewHelper.getCommonParams(), false);
            BaseApplication.getHandler().postDelayed(() -> {
                // The load runs 500 ms later, so the destroyed check is repeated. The load uses
                // the start URL, not the page the user has navigated to.
                if (isDestroyed() || isFinishOrDestroy) {
                    return;
                }
                mChannelWebView.loadUrl(mChallengeUrl);
            }, 500);
    }


    private void showTiXianDialog() {
        GotoBankCardSetDialog dialog = new GotoBankCardSetDialog(SpecialCordovaWebActivity.this, (view, result) -> {
            // The dialog only closes the page, with RESULT_OK, on a positive result; otherwise the
            // page stays open.
            if (result) {
                setResult(RESULT_OK);
                finishPageAction();
            }
        });
        dialog.show();
    }

    private void finishPageAction() {
        // Every close that goes through this method unregisters the pay auth receiver. Paths that
        // call finish() directly, such as a URL guard failure or a web view creation error, skip
        // this step and the toast.
        IncomeTaxController.getInstance().unregisterPayAuthReceiver();
        if (TextUtils.equals("action_user_preference_setting", action)) {
            ToastManager.showToastWithFlag(BaseApplication.getAppContext(), "了解你的推荐偏好，有助于获得精准推品建议；后续可在“我的-偏好分类”中再次选择", false);
        }
        finish();
    }

    /**
     * Runs on first setup, on a new intent and on the load-fail refresh. The web view is created
     * only the first time, while the URL check, cookie sync, re-hosting and loading happen on
     * every call.
     */
    public void initChannelWebView() {
        // H5 URL 安全校验
        if (!WebViewUrlGuard.checkNavigation(this, mChallengeUrl, "SpecialCordovaWebActivity")) {
            finish();
            return;
        }

            WebViewDataCleaner.clearWebViewDirs(this);
            try {
                // Creating the web view can throw an Error, which is caught so the page closes
                // instead of crashing.
                if (mChannelWebView == null) {
                    mChannelWebView = new TencentPullRefreshForCordovaWebView(this, mChallengeUrl, true);
                    mChannelWebView.setBaseUrl(mPageId);

                    mChannelWebView.setTitleListener(title -> {
                        // The page's title is used only when the intent supplied none.
                        if (mTitleBarView != null && TextUtils.isEmpty(mTitle)) {
                            mTitleBarView.setTitle(title);
                        }
                    });
                    mChannelWebView.setPageStartCallback(() -> SpecialCordovaWebActivity.this.onPageStart());
                    //设置title显隐监听
                    mChannelWebView.setPageStateListener(isVisibility -> {
                        if (mTitleBarView != null) {
                            mTitleBarView.setLeftBtnVisiable(isVisibility);
                        }
                    });

                    //设置公参
                    HashMap<String, String> params = new HashMap<>();
                    // A null ad code or entrance info is put into the map as a null value.
                    params.put("adCode", adCode);
                    params.put("entranceInfo", entranceInfo);
                    mChannelWebView.setBusinessParams(params);
                }
            }catch (Error e) {
                finish();
                return;
            }

            //设置基础参数
            WebViewHelper.syncCookies(SpecialCordovaWebActivity.this, WebViewHelper.getCommonParams(), false);

            //设置支持多页面窗口
            mChannelWebView.getWebView().getSettings().setSupportMultipleWindows(true);

            // removeAllViews first, so repeated setup calls do not stack several copies of the web
            // view. Index 0 puts it beneath any sibling added later, such as the sign-task float.
            View contentView = mChannelWebView.getContentView();
            ViewGroup webviewLayout = (ViewGroup) findViewById(IdRes.frame_layout);
            webviewLayout.removeAllViews();
            webviewLayout.addView(contentView, 0);
            mChannelWebView.setProgressAutoHide(true);

            // Records the start URL in a static field on WebViewHelper before loading.
            WebViewHelper.cachedHost = mChallengeUrl;
            mChannelWebView.loadUrl(mChallengeUrl);
            ensureSignTaskBrowseFloat();
    }

    private void ensureSignTaskBrowseFloat() {
        // Attaches only once, and only after a web view exists. The float is given this::finish to
        // close the page.
        if (mSignTaskBrowseFloat != null || mChannelWebView == null) {
            return;
        }
        ViewGroup targetRoot = findViewById(IdRes.frame_layout);
        if (targetRoot == null) {
            targetRoot = (ViewGroup) getRootView();
        }
        String currentUrl = mChannelWebView.getUrl();
        // Right after loadUrl the web view may not report a URL yet, so the start URL is used
        // instead.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = mChallengeUrl;
        }
        mSignTaskBrowseFloat = SignTaskBrowseHostHelper.tryAttachForWeb(
                this,
                targetRoot,
                currentUrl,
                adCode,
                mChannelWebView,
                this::finish);
    }

    private void initShareView(Intent intent) {
        // Without the isSupportShare extra, the share views keep their layout-defined visibility
        // and no click handler is set.
        if (!intent.hasExtra("isSupportShare")) {
            return;
        }

        // Only the exact string "1" turns sharing on; any other value, or a missing one, hides
        // both share views.
        boolean isShowShareFlag = "1".equals(intent.getStringExtra("isSupportShare"));
        shareType = intent.getStringExtra("share_type");
        shareId = intent.getStringExtra("share_id");
        landUrl = intent.getStringExtra("land_url");
        shareMethod = intent.getStringExtra("share_method");
        if (!isShowShareFlag) {
            (findViewById(IdRes.share)).setVisibility(View.GONE);
            (findViewById(IdRes.share_btn)).setVisibility(View.GONE);
        } else {
            (findViewById(IdRes.share)).setVisibility(View.VISIBLE);
            (findViewById(IdRes.share_btn)).setVisibility(View.VISIBLE);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 未登录跳转登录页面
                    if (RequestUtils.isNotLoggedIn()) {
                        LoginController.getInstance().startVipLoginActivity(SpecialCordovaWebActivity.this);
                        return;
                    }
                    String rawUrl = mChannelWebView == null ? mChallengeUrl : mChannelWebView.getUrl();
                    String adCode = SpecialCordovaWebActivity.this.getAdCode();
                    // Both the route extension and the share report come from the live URL and the
                    // ad code, even when a land URL replaces the shared link.
                    String routeExt = SignTaskZoneShareHelper.buildShareParam(rawUrl, adCode);
                    SignTaskZoneShareHelper.reportShareIfValid(SpecialCordovaWebActivity.this, rawUrl, adCode);
                    String url4Share = !TextUtils.isEmpty(landUrl) ? landUrl : getUrl4Share();
                    // Common parameters are stripped once more here, so a land URL passed in with
                    // them is cleaned too. getUrl4Share already strips them from the page URL.
                    url4Share = UrlUtils.removeCommonParams(url4Share);

                    ShareInfoV2Param param = ShareHelper.buildShareParam(routeExt, url4Share, 0, getOriginid());
                    // The share type, id and method are attached only together with a land URL.
                    // Without a land URL they stay unset even if the extras carried them.
                    if (!TextUtils.isEmpty(landUrl)) {
                        // url
                        param.landUrl = url4Share;
                        param.shareType = shareType;
                        param.shareId = shareId;
                        //分享方式
                        param.shareMethod = shareMethod;
                    }
                    param.entranceInfo = entranceInfo;
                    // The jump entity is rebuilt from this activity's current fields, so values
                    // filled in from the intent's jump data carry over into the share.
                    MainJumpEntity jumpEntity = new MainJumpEntity();
                    jumpEntity.entranceInfo = entranceInfo;
                    jumpEntity.adCode = adCode;
                    jumpEntity.schemeCode = schemeCode;
                    jumpEntity.originid = originId;
                    jumpEntity.positionId = positionId;
                    ShareHelper.shareProduct(SpecialCordovaWebActivity.this, jumpEntity, true, url4Share,param, PromoteJumpUtil.getGoodsConfig());
                }
            };

            (findViewById(IdRes.share)).setOnClickListener(listener);
            (findViewById(IdRes.share_btn)).setOnClickListener(listener);
        }

    }

    private void initLoadFailView() {
        mLoadFailView = (LoadFailView) findViewById(IdRes.load_fail_view);
        // The fail view starts hidden and without a back button. Its refresh re-reads extras from
        // getIntent(), the launch intent, because onNewIntent does not replace it, and then reruns
        // web view setup.
        if (mLoadFailView != null) {
            mLoadFailView.showBackBtn(false);
            mLoadFailView.setVisibility(View.GONE);
            mLoadFailView.setRefreshOnClickListener(v -> {
                initIntentData();
                initChannelWebView();
            });
        }
    }

    @Override
    @NonNull
    public View getRootView() {
        return mRootView;
    }

    @NonNull
    @Override
    public View getContentView() {
        // Set in initTitleBar, so it is null before initView has run.
        return mContentView;
    }

    @NonNull
    @Override
    public View getStatusBarView() {
        return mStatusBarView;
    }

    @NonNull
    @Override
    public View getTitleBarView() {
        return mTitleBarView;
    }

    @Override
    public ViewGroup getRightPanel() {
        // The right panel is looked up inside the title bar on each call; this returns null while
        // there is no title bar.
        return mTitleBarView == null ? null : (ViewGroup) mTitleBarView.findViewById(IdRes.tv_rightLlay);
    }

    @Override
    public String getSchemeCode() {
        return this.schemeCode;
    }

    @Override
    public String getOriginid() {
        return originId;
    }

    @Override
    public String getAdCode() {
        return adCode;
    }

    /**
     * Returns "" when jsonResult is empty or not valid JSON, or when the page has no handler
     * registered for this type. Otherwise it wraps the data, for example type
     * "event_type_apppause" with "{}", into "javascript:" + handler + "(" + an object holding
     * eventType and data + ")".
     */
    private String getJsMethod(String type, String jsonResult) {
        String result = "";
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                JSONObject resultJsonObj = new JSONObject(jsonResult);
                // The handler names live in the VipCordovaWebView's eventMap, keyed by event type.
                Map<String, String> eventMap = ((VipCordovaWebView)getChannelWebView().getWebView()).eventMap;
                if (eventMap != null && eventMap.get(type) != null) {
                    String jsMethod = eventMap.get(type);
                    JSONObject jsObj = new JSONObject();
                    jsObj.put("eventType", type);
                    jsObj.put("data", resultJsonObj);
                    result = "javascript:" + jsMethod + "(" + jsObj + ")";
                }
            } catch (JSONException e) {
            }
        }
        return result;
    }

    private TencentPullRefreshForCordovaWebView getChannelWebView() {
        if (mChannelWebView != null) {
            return mChannelWebView;
        } else {
            return null;
        }
    }

    private class H5FaceVerifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the event type and JSON result from the extras and forwards them to the page's
            // registered handler.
            handleFaceVerifyCallback(intent);
        }
    }

    private void handleFaceVerifyCallback(Intent intent) {
        String type = intent.getStringExtra("key_event_type");
        String jsonResult = intent.getStringExtra("key_result_json");
        String jsMethod = getJsMethod(type, jsonResult);
        //js获取结果
        executeJsMethod(jsMethod);
    }

    private void executeJsMethod(String jsMethod) {
        // Empty strings, which mean no handler, are ignored. Only javascript: URLs are loaded, so
        // the page navigates nowhere else.
        if (TextUtils.isEmpty(jsMethod)) {
            return;
        }
        if (jsMethod.startsWith("javascript:")) {
            ((VipCordovaWebView)getChannelWebView().getWebView()).loadUrl(jsMethod);
        }
    }

    private class H5CardIdentificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("key_event_type");
            String jsonResult = intent.getStringExtra("key_result_json");
            String jsMethod = getJsMethod(type, jsonResult);
            //js获取结果
            executeJsMethod(jsMethod);
        }
    }

    private String getUrl4Share() {
        // Returns null when there is no web view. The common parameters are stripped so the shared
        // link does not carry them.
        String url = mChannelWebView == null ? null : mChannelWebView.getUrl();
        // 分享的时候,需要去掉公参
        if (url != null) {
            url = UrlUtils.removeCommonParams(url);
        }
        return url;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMqttOpenCloseEvent(RefreshPageEvent event) {
        // Reloads only when the event's page id equals this page's non-empty mPageId; events for
        // other pages are ignored.
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(mPageId) && mPageId.equals(event.getPageId())) {
            reload();
        }
    }

    private class LoginSuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A login reloads the page, and reload() re-syncs cookies so that the page picks up
            // the new session.
            reload();
        }
    }

    private void handleSignTaskZoneReload() {
        // A sign-task landing page skips this reload; every other page reloads.
        if (isSignTaskLandingPage()) {
            return;
        }
        reload();
    }

    private boolean isSignTaskLandingPage() {
        // True when the launch intent qualifies, or failing that when the current URL qualifies.
        // The start URL stands in while there is no web view.
        if (SignTaskZoneUrlParams.fromIntent(getIntent()).isEligible()) {
            return true;
        }
        String currentUrl = mChannelWebView == null ? mChallengeUrl : mChannelWebView.getUrl();
        return SignTaskZoneUrlParams.fromUrl(currentUrl).isEligible();
    }

    private class RequestLocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("key_event_type");
            String jsonResult = intent.getStringExtra("key_result_json");
            String jsMethod = getJsMethod(type, jsonResult);
            //js获取结果
            executeJsMethod(jsMethod);
        }
    }

    private class CreateQdReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same path as the other H5 result receivers: the event type and result JSON go into a
            // call to the page's registered handler.
            String type = intent.getStringExtra("key_event_type");
            String jsonResult = intent.getStringExtra("key_result_json");
            String jsMethod = getJsMethod(type, jsonResult);
            //js获取结果
            executeJsMethod(jsMethod);
        }
    }

    public PullToRefreshTecentWebView getRefreshWebview() {
        // Returns null while there is no web view.
        return mChannelWebView != null ? mChannelWebView.getPullRefreshWebView() : null;
    }

    /**************************
     * 埋点
     *********************************/

    private void trySendPageCP() {
        SmartLogger.logD("try Send Page CP");
        JsonObject jsonObject = new JsonObject();
        // Logs the start URL, not the page currently shown. Properties are set before enter() so
        // that they are included in the entered record.
        jsonObject.addProperty("url", mChallengeUrl);
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("use_common", "1");
        jsonObject.addProperty("entrance_info", entranceInfo);
        CpPage.property(cpPage, jsonObject);
        CpPage.enter(cpPage);
    }

}
