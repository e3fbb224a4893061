/*
 * Shows a promotional web page in a pull-to-refresh web view, under a title bar with back, close
 * and share controls. initView reads the launch intent, which takes one of two paths. A jump from
 * the main screen carries the URL and share flags in a MainJumpEntity. Any other launch carries a
 * CommonWebStartDataEntity, which fetchData passes straight to the RebateHelper singleton or
 * resolves over the network, and refreshUiByData then rebuilds the title bar and web view. Sharing
 * splits the same way: the main path asks the server for share info, and the other path builds a
 * spread entity from mRebateBuyEntity.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.ObjectUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.LoadingDialog;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.session.model.entity.UserEntity;
import com.jalsalia.purchase.shareagent.utils.Constants;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebView;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.base.utils.CommonUtils;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.LoginController;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.main.model.entity.ConfiGoodsEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.ui.util.DetailUtil;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;
import com.jalsalia.vswxk.promotion.ui.utils.H5FaceVerifyHandler;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.manager.RebateHelper;

import app.config.PermissionConfig;
import com.utils.AppTrayPrefUtils;
import constants.PageNames;
import user.UserManager;
import share.ShareInfoV2Api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also acts as the title-bar provider for the web container through getRightPanel, and as the
 * click listener for the title-bar buttons.
 */
public class SpecialWebActivity extends CordovaBaseActivity implements View.OnClickListener, IGetTitleBar {
    private LoadFailView mLoadFailView;
    private ProgressBar mTopProgressBar;
    private TencentPullRefreshWebView mChannelWebView;
    /**
     * Cleared and set to null in onDestroy, so nothing should post to it after the activity is
     * destroyed.
     */
    private Handler mHandler = new Handler();
    private CommonWebStartDataEntity startDataEntity;
    private RebateBuyEntity mRebateBuyEntity;
    private H5FaceVerifyHandler h5FaceVerifyHandler;
    private String mUrl;
    /**
     * Value of the "key_fromtype" extra that selects the main-screen launch path; it is compared
     * against isFromMain throughout.
     */
    public static final String FROMMAIM = "fromMain";
    /**
     * Holds the running swing animation of the share icon so clearSwingAnimation can cancel it;
     * null while none runs.
     */
    private ObjectAnimator animator;
    private ImageView mTbSpreadIcon;
    private ImageView mBackBtn;

    /**
     * Stays 0 unless the launch came from the main screen, and 0 falls through to the originid
     * branch in shareInfor.
     */
    private int positionId;
    private String adCode;
    private String schemeCode;
    private String shareId;
    private String shareType;
    private String shareMethod;
    private String landUrl;

    /**
     * "0" hides the share controls and "1" lets a tap share; any other value, null included, shows
     * the controls but a tap does nothing.
     */
    private String isSupportShare;
    private String isFromMain = "";
    private MainJumpEntity mainJumpEntity;
    private View title_layout;
    private String originid;
    private boolean isNewShareType = false;
    private MainJumpEntity mMainJumpEntity;
    private String ucode;
    private String entranceInfo;
    private boolean isProductH5 = false;
    private ConfiGoodsEntity confiGoodsEntity;
    private String productid;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_webspread;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Intent data must be read first, since initChannelWebView loads mUrl and reads isFromMain and
     * mainJumpEntity.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clears the shared static DNS server address each time this page opens.
        UserManager.dnsServerIp = null;
        initIntentData(savedInstanceState);
        initLoadFailView();
        initTitleBar();
        initChannelWebView();
    }

    private void initIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            // On the main path every field below is read from this entity, so the entity is
            // required whenever key_fromtype equals FROMMAIM.
            mainJumpEntity = (MainJumpEntity) intent.getSerializableExtra("key_jumo_data");
            isFromMain = intent.getStringExtra("key_fromtype");
            ucode = intent.getStringExtra("ucode");
            shareType = intent.getStringExtra("share_type");
            shareId = intent.getStringExtra("share_id");
            landUrl = intent.getStringExtra("land_url");
            shareMethod = intent.getStringExtra("share_method");
            entranceInfo = intent.getStringExtra("entranceInfo");
            if (FROMMAIM.equals(isFromMain)) {
                positionId = mainJumpEntity.positionId;
                adCode = mainJumpEntity.adCode;
                schemeCode = mainJumpEntity.schemeCode;
                mUrl = mainJumpEntity.destUrl;
                isSupportShare = mainJumpEntity.isSupportShare;
                originid = mainJumpEntity.originid;
                // Overrides the entranceInfo extra that was read above.
                entranceInfo = mainJumpEntity.entranceInfo;
            }else {
                startDataEntity = (CommonWebStartDataEntity) intent.getSerializableExtra("KEY_CommonWebStartDataEntity");
                isSupportShare = intent.getStringExtra("isSupportShare");
                // Runs before the fail view and web view exist; on startType 1 it only fills
                // RebateHelper, and on startType 2 the result arrives later through
                // fetchDataCallback.
                fetchData();
            }
            // fetchData can still override this for startType 1, pageType 2, where share == 1
            // makes both controls INVISIBLE.
            if("0".equals(isSupportShare)){
                findViewById(R.id.tb_tv_spread).setVisibility(View.GONE);
                findViewById(R.id.tb_iv_spread).setVisibility(View.GONE);
            }else{
                findViewById(R.id.tb_tv_spread).setVisibility(View.VISIBLE);
                findViewById(R.id.tb_iv_spread).setVisibility(View.VISIBLE);
            }
        } else {
            // The saved bundle is only consulted when there is no intent, and then only the start
            // entity is restored.
            if (savedInstanceState == null)
                return;
            startDataEntity = (CommonWebStartDataEntity) savedInstanceState.getSerializable("KEY_CommonWebStartDataEntity");
        }
    }

    private void initTitleBar() {
        title_layout = this.findViewById(R.id.title_layout);
        mBackBtn = (ImageView) findViewById(R.id.tb_iv_back);
        mBackBtn.setOnClickListener(this);
        findViewById(R.id.tb_iv_close).setOnClickListener(this);
        findViewById(R.id.tb_tv_rules).setOnClickListener(this);
        findViewById(R.id.tb_tv_spread).setOnClickListener(this);
        findViewById(R.id.tb_v_divider_line).setVisibility(View.GONE);
        findViewById(R.id.tb_tv_rules).setVisibility(View.GONE);
        mTbSpreadIcon = (ImageView) findViewById(R.id.tb_iv_spread);
        mTopProgressBar = (ProgressBar) findViewById(R.id.tb_pb_bottom);
        // Hidden entry: ten taps on the title, each within 500 ms of the one before, open
        // AdHiddenEggsActivity with the ad code and current URL. For example, taps at 0, 400 and
        // 800 ms reach a count of 3, but a next tap at 1500 ms (700 ms gap) resets the count to 1.
        findViewById(R.id.title_bar_view).setOnClickListener(new View.OnClickListener() {
            private int count = 0;//点击次数
            private long firstTime = 0;//第一次点击的时间
            private long secondTime = 0;//第二次点击的时间

            @Override
            public void onClick(View v) {
                secondTime = System.currentTimeMillis();
                if (secondTime - firstTime <= 500) {
                    count++;
                } else {
                    count = 1;
                }
                firstTime = secondTime;
                if (count >= 10) {
                    // Reset so the next ten quick taps are needed before the page opens again.
                    count = 0;
                    Intent adHiddenIntent = new Intent(SpecialWebActivity.this, AdHiddenEggsActivity.class);
                    adHiddenIntent.putExtra("KEY_ADCODE", adCode);
                    adHiddenIntent.putExtra("KEY_TYPE", "普通WebView容器");
                    // Prefers the URL now shown in the web view and falls back to the launch URL
                    // before the view exists.
                    adHiddenIntent.putExtra("KEY_URL", mChannelWebView == null ? mUrl : mChannelWebView.getUrl());
                    startActivity(adHiddenIntent);
                }

            }
        });
    }

    private void initLoadFailView() {
        mLoadFailView = (LoadFailView) findViewById(R.id.cv_load_fail);
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry runs the same dispatch as the first load, so it only shows a loading
                // dialog and refetches for startType 2.
                fetchData();
            }
        });
    }

    /**
     * Returns null when there is no web view or it has no URL yet; otherwise the URL with the
     * common parameters removed.
     */
    private String getUrl4Share() {
        String url = mChannelWebView == null ? null : mChannelWebView.getUrl();
        return url == null ? null : UrlUtils.removeCommonParams(url);
    }

    /**
     * Logs a page-enter event whose properties carry the launch URL, ad code, entrance info and a
     * fixed use_common of "0".
     */
    void cpPageEvent() {
        CpPage page = new CpPage(PageNames.PREFIX + "promotion_item");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", mUrl);
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("use_common", "0");
        jsonObject.addProperty("entrance_info", entranceInfo);
        CpPage.property(page, jsonObject.toString());
        CpPage.enter(page);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_iv_back:
                // A quick second tap is ignored, so one tap steps back at most one page.
                if (ButtonUtils.isFastClick()) {
                    return;
                }
                back();
                break;

            case R.id.tb_iv_close:
                finish();
                break;

            case R.id.tb_tv_spread:
                // The login state is read from a shared preference that defaults to 0; anything
                // other than the success status sends the user to login instead of sharing.
                if (AppTrayPrefUtils.getSharedInt(getApplicationContext(), "status", 0)
                        != UserEntity.LOGIN_STATUS_SUCCESS) {
                    LoginController.getInstance().startVipLoginActivity(this);
                } else {
                    if ("1".equals(isSupportShare)) {
                        doshare();
                    }
                }
                break;
        }
    }

    /**
     * When opened from main, sharing asks the server for share info. Otherwise it needs rebate
     * info already held by RebateHelper.
     */
    private void doshare() {
        if (ButtonUtils.isFastClick()) {
            return;
        }
        if (FROMMAIM.equals(isFromMain)) {
            getShareInfo(true);
        } else {
            startShare();
        }
    }

    /**
     * Rebate sharing only proceeds once RebateHelper holds a rebate entity, and then only when
     * mRebateBuyEntity is also set.
     */
    private void startShare() {
        if (RebateHelper.getInstance().getRebateEntity() != null) {
            startRebateShareByNewType();
        }
    }

    private void startRebateShareByNewType() {
        try {
            if (mRebateBuyEntity != null) {
                BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
                spreadEntity.schemeCode = mRebateBuyEntity.schemeCode;
                String shareTitle = mRebateBuyEntity.shareTitle;
                // For shareInfoType 2 the page's current title replaces the configured share
                // title, but only when the title is not empty.
                if(mRebateBuyEntity.shareInfoType == 2){
                    if(mChannelWebView != null && !TextUtils.isEmpty( mChannelWebView.getTitle()) ){
                        shareTitle = mChannelWebView.getTitle();
                    }
                }
                spreadEntity.shareTitle = shareTitle;
                spreadEntity.description = mRebateBuyEntity.description;
                // With no configured share image, the web view's screenshot path is used instead.
                spreadEntity.shareImgUrl = (ObjectUtils.isEmpty(mRebateBuyEntity.shareImgUrl)) ? getScreenShotFilePath() : mRebateBuyEntity.shareImgUrl;
                spreadEntity.shareType = 1;
                spreadEntity.share = mRebateBuyEntity.share;
                spreadEntity.isNewShareType = mRebateBuyEntity.isNewShareType;
                spreadEntity.rebateData = mRebateBuyEntity.rebateData;
                spreadEntity.originid = mRebateBuyEntity.originid;
                spreadEntity.adcode = mRebateBuyEntity.adcode;
                spreadEntity.isEnableWxMiniPro = mRebateBuyEntity.isEnableWxMiniPro;
                spreadEntity.wxXiaochengxuUrl = mRebateBuyEntity.wxXiaochengxuUrl;
                spreadEntity.miniProgramImgUrl = mRebateBuyEntity.miniProgramImgUrl;

                // 传递扩展数据
                Map<String, String> additionalData = new HashMap<>();
                additionalData.put("url", getUrl4Share());
                JSONObject params = new JSONObject();
                params.put(Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString(), new JSONObject(additionalData));
                spreadEntity.extendEventObject = params.toString();

                // The spread entity is stored in the RebateHelper singleton before the share
                // starts.
                RebateHelper.getInstance().initSpreadEntity(spreadEntity);

                RebateController.startRebateShareNewShare(this, mRebateBuyEntity.cpsUrl);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requires mChannelWebView to be non-null.
     */
    private String getScreenShotFilePath() {
        return mChannelWebView.getScreenShotPath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same route as the title-bar back button: web history
        // first, then finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back through the web view's history while it has any and closes the activity only when
     * none is left.
     */
    private void back() {
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Error kinds for showLoadView: _NET_ERR shows the network failure view, and any other value
     * shows the empty view.
     */
    static final int _NET_ERR = 1;
    static final int _DATA_ERR = 2;

    /**
     * Hides the web content while the fail view is shown; both views must exist, so this may only
     * run after initLoadFailView and initChannelWebView.
     */
    private void showLoadView(int errorType) {
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.VISIBLE);
        mChannelWebView.getContentView().setVisibility(View.GONE);
        if (errorType == _NET_ERR) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
    }

    private void dismissLoadView() {
        mLoadFailView.setVisibility(View.GONE);
        mChannelWebView.getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * Receives the results of the four startType 2 fetches. Every outcome closes the loading
     * dialog, and only success goes on to rebuild the UI.
     */
    private VipAPICallback fetchDataCallback = new VipAPICallback() {
        @Override
        public void onNetWorkError(VipAPIStatus exception) {
            super.onNetWorkError(exception);
            LoadingDialog.dismiss();
            showLoadView(_NET_ERR);
        }

        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            LoadingDialog.dismiss();
            dismissLoadView();
            // The result type decides how RebateHelper is filled: a RebateBuyEntity is also kept
            // in mRebateBuyEntity for sharing, a SuperRebateEntity needs the page type, and a
            // CommonSpreadEntity is wrapped in a BaseWebInfoEntity built from its name, CPS URL
            // and scheme.
            if (result instanceof RebateBuyEntity) {
                mRebateBuyEntity = (RebateBuyEntity) result;
                RebateHelper.getInstance().initRebateHelper(mRebateBuyEntity);
            } else if (result instanceof SuperRebateEntity) {
                if (startDataEntity != null)
                    RebateHelper.getInstance().initRebateHelper((SuperRebateEntity) result, startDataEntity.pageType);
            }else if(result instanceof CommonSpreadEntity){
                CommonSpreadEntity spreadEntity = (CommonSpreadEntity)result;
                BaseWebInfoEntity infoEntity = new BaseWebInfoEntity(spreadEntity.name,spreadEntity.cpsUrl,spreadEntity.scheme,spreadEntity);
                RebateHelper.getInstance().initRebateHelper(infoEntity);
            }
            // Runs for any result type, including ones that matched no branch above.
            refreshUiByData();
        }

        @Override
        public void onFailed(VipAPIStatus exception) {
            super.onFailed(exception);
            LoadingDialog.dismiss();
            showLoadView(_DATA_ERR);
        }
    };

    /**
     * Prepares rebate data according to startType and pageType. A missing start entity, or a
     * missing id when startType is 2, only shows a toast. Combinations not listed below do
     * nothing.
     */
    private void fetchData() {
        if (startDataEntity == null) {
            ToastUtils.showToast("参数错误");
            return;
        }
        int startType = startDataEntity.startType;
        int pageType = startDataEntity.pageType;
        // startType 2 carries only an id, so the data is fetched and arrives in fetchDataCallback;
        // pageType 1 to 4 choose which fetch is made.
        if (startType == 2) {
            DataIDEntity idEntity = (DataIDEntity) startDataEntity.data;
            if (ObjectUtils.isEmpty(idEntity) || ObjectUtils.isEmpty(idEntity.id)) {
                ToastUtils.showToast("参数错误");
                return;
            }

            switch (pageType) {
                case 1:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchSpreadPushData(idEntity, fetchDataCallback);
                    break;
                case 2:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchRebatePushData(idEntity, fetchDataCallback);
                    break;
                case 3:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchSuperRebatePushData(idEntity, fetchDataCallback);
                    break;
                case 4:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchTaskSuperRebatePushData(idEntity, fetchDataCallback);
                    break;
            }

        } else if (startType == 1) {
            switch (pageType) {
                case 1:
                    RebateHelper.getInstance().initRebateHelper((BaseWebInfoEntity) startDataEntity.data);
                    break;
                case 2:
                    // mRebateBuyEntity is set here, or from the fetched data for startType 2,
                    // pageType 2; the rebate share in startRebateShareByNewType() needs it.
                    mRebateBuyEntity = (RebateBuyEntity) startDataEntity.data;
                    if (mRebateBuyEntity != null) {

                        // share == 1 hides both spread controls but keeps their space in the
                        // layout; any other value shows them.
                        findViewById(R.id.tb_tv_spread).setVisibility((mRebateBuyEntity.share == 1) ? View.INVISIBLE : View.VISIBLE);
                        findViewById(R.id.tb_iv_spread).setVisibility((mRebateBuyEntity.share == 1) ? View.INVISIBLE : View.VISIBLE);

                        isNewShareType = (mRebateBuyEntity.isNewShareType == 1);

                        RebateHelper.getInstance().initRebateHelper(mRebateBuyEntity);
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // pageType 3, 4 and 5 all take a SuperRebateEntity and pass their own page
                    // type along with it.
                    RebateHelper.getInstance().initRebateHelper((SuperRebateEntity) startDataEntity.data, pageType);
                    break;
                case 6:
                    RebateHelper.getInstance().initdDiscoverWebHelper((BaseWebInfoEntity) startDataEntity.data);
                    break;
            }
        }
    }

    /**
     * Runs at the start of every page load, so the right nav button is hidden again after each
     * navigation.
     */
    private void onPageStart() {
        hideRightNavButton();
    }

    private void hideRightNavButton() {
        ViewGroup panel = getRightPanel();
        if (panel == null)
            return;
        View btn = panel.findViewById(R.id.right_nav_button);
        if (btn != null)
            btn.setVisibility(View.GONE);
    }

    /**
     * Returns the "right" container inside the title layout, or null before initTitleBar has run.
     */
    @Override
    public ViewGroup getRightPanel() {
        return title_layout == null ? null : (ViewGroup) title_layout.findViewById(R.id.right);
    }

    /**
     * The web view is destroyed after the face-verify handler is unregistered from it, then the
     * animation and queued handler work are stopped before the fields are cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        VSLog.a("initRebateHelper onDestroy1234");
        RebateHelper.getInstance();
        if (h5FaceVerifyHandler != null) {
            h5FaceVerifyHandler.unregister();
        }
        if (mChannelWebView != null)
            mChannelWebView.destroy();
        clearSwingAnimation(mTbSpreadIcon);
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        startDataEntity = null;
        mLoadFailView = null;
        mTopProgressBar = null;
        mChannelWebView = null;
        mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No page-enter event is logged while the activity counter reads zero.
        if(CpFrontBack.getActivityCount()==0){
            return;
        }
        cpPageEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clears everything the superclass just saved, so only the start entity below survives in
        // the bundle.
        outState.clear();
        VSLog.a("initRebateHelper onSaveInstanceState");
        if (startDataEntity != null && RebateHelper.getInstance() != null) {
            outState.putSerializable("KEY_CommonWebStartDataEntity", startDataEntity);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The swing starts in a later message on the application handler rather than during
            // the focus callback itself.
            BaseApplication.getHandler().post(new Runnable() {

                @Override
                public void run() {
                    startSwingAnimation(mTbSpreadIcon);
                }
            });
        } else {
            // The animation runs only while the window has focus.
            clearSwingAnimation(mTbSpreadIcon);
        }
    }

    private void clearSwingAnimation(View view) {
        if (view == null)
            return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void startSwingAnimation(View view) {
        if (view == null)
            return;
        // The pivot is at the top centre of the icon, so it swings like a pendulum from its top
        // edge.
        ViewHelper.setPivotX(view, view.getWidth() / 2.0F);
        ViewHelper.setPivotY(view, 0);
        // The 13 values give 12 equal steps, and the swing sits in the first six. The interpolator
        // reaches half of its range at half the time, so in each 2000 ms cycle the icon swings for
        // about 1000 ms and then rests for about 1000 ms.
        animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 60f, 0f, -60f, 0f, 60f, 0f, 0f, 0f, 0f, 0f,0f,0f);
        animator.setDuration(2000L);
        animator.setRepeatCount(Integer.MAX_VALUE);
        // Repeat mode 1 is ValueAnimator.RESTART, so each cycle starts again at 0 degrees.
        animator.setRepeatMode(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public void getShareInfo(boolean isNeedProgress) {
        // Product pages open product detail instead of making a share request. share()
        // runs after either branch.
        isProductH5 = mChannelWebView.isProductUrl(mChannelWebView.getUrl());
        if (isProductH5) {
            if (mChannelWebView != null)
                goTopGoodsDetail(mChannelWebView.getUrl());
        } else {
            shareInfor(isNeedProgress);
        }
        mChannelWebView.share();
    }


    /**
     * Works on a clone, so the launch entity keeps its own destUrl. Without a launch entity it
     * returns without routing.
     */
    private void goTopGoodsDetail(String product_url) {
        if (mainJumpEntity != null) {
            mMainJumpEntity = (MainJumpEntity) mainJumpEntity.clone();
        }else {
            return;
        }
        mMainJumpEntity.destUrl = product_url;

        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
        // The product detail route receives the clone, with destUrl set to the product page, under
        // "jump_params".
        urlRouterParams.getParamMap().put("jump_params", mMainJumpEntity);

        UrlRouterManager.getInstance().startRoute(this, urlRouterParams);
    }


    /**
     * Builds a share request from the current page and shows the share sheet on success. When
     * isNeedProgress is false no dialog or sheet is shown and errors stay silent, except the
     * non-success rpcState toast.
     */
    private void shareInfor(final boolean isNeedProgress) {

        if (isNeedProgress) {
            LoadingDialog.show(this);
        }
        String url = getUrl4Share();
        // m.synerel.com links get f=CPS appended. mst.synerel.com links have every name in FILTER_PARAMS
        // stripped, where the names are split on '&' (e.g. "a&b" gives a and b).
        if (CommonUtils.containsHost(url, "m.synerel.com")) {
            url = com.jalsalia.vswxk.utils.UrlUtils.INSTANCE.appendParam(url, "f", "CPS");
        }
        if (CommonUtils.containsHost(url, "mst.synerel.com")) {
            url = UrlUtils.removeCommonParams(url);
        }


        final ShareInfoV2Param param = new ShareInfoV2Param();
        param.adCode = adCode;
        param.landUrl = url;
        param.shareType = PermissionConfig.channelTypes[2];
        param.localShareOwner= Constants.SHARE_OWNER_ENUM.NORMAL_SHARE.toString();
        param.entranceInfo = entranceInfo;
        // positionId 1, 2, 3 and 11 each map to a fixed origin id. Any other value, including the
        // default 0, uses originid, which becomes the string "null" when originid is null.
        if (positionId == 1) {
            param.localOriginId = "3";
        } else if (positionId == 2) {
            param.localOriginId = "27";
        } else if (positionId == 3) {
            param.localOriginId = "29";
        } else if (positionId == 11) {
            param.localOriginId = "28";
        } else {
            param.localOriginId = "" + originid;
        }
        // An explicit land_url extra overrides the page URL, and the share type, id and method
        // then come from the intent extras too.
        if (!TextUtils.isEmpty(landUrl)) {
            param.landUrl = landUrl;
            param.shareType = shareType;
            param.shareId = shareId;
            param.shareMethod = shareMethod;
        }

        ShareInfoV2Api.getInstance().requestShareInfoV2(param, new BaseApiCallback() {
            @Override
            public void onNetWorkError(VipAPIStatus exception) {
                if (isNeedProgress) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(exception.getMessage());
                }
            }

            @Override
            public void onSuccess(Object result, int rpcState, String msg) {
                if (isNeedProgress) {
                    LoadingDialog.dismiss();
                }
                // Only an rpcState of 1 with a CommonShareVo result opens the share sheet. Any
                // other rpcState shows the server message.
                if (rpcState == 1) {

                    if (result instanceof CommonShareVo) {
                        CommonShareVo shareNewBean = (CommonShareVo) result;
                        if (isNeedProgress) {
                            ShareController.getInstance().startCommonShare(SpecialWebActivity.this, shareNewBean, param);
                        }
                    }

                } else {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onFailed(Object exception, int code, String msg) {
                if (isNeedProgress) {
                    LoadingDialog.dismiss();
                    ToastUtils.showToast(msg);
                }
            }
        });
    }

    /**
     * Storage permissions are requested for this page.
     */
    @Override
    public String[] provideRequestPermission() {
        return PermissionConfig.storagePermissions;
    }


    /**
     * Builds the web view once, loaded with mUrl. Later calls, such as from refreshUiByData, reuse
     * it but still re-apply jump params, goods config, status bar, content placement and entrance
     * info.
     */
    public void initChannelWebView() {
        VSLog.a("initChannelWebView Specialactivity");
        if (null == mChannelWebView) {
            mChannelWebView = new TencentPullRefreshWebView(this, mUrl, true);
            if (h5FaceVerifyHandler == null) {
                // The face-verify handler is bound to the inner Cordova web view and unregistered
                // in onDestroy.
                h5FaceVerifyHandler = new H5FaceVerifyHandler((VipCordovaWebView) mChannelWebView.getWebView()).register();
            }

            mChannelWebView.setPageStartListener(SpecialWebActivity.this::onPageStart);

            mChannelWebView.setInterceptProductListener(interceptProductListener);

            // After each navigation, the back button is shown only while there is web history, and
            // the title bar shows the page title.
            mChannelWebView.setPageNavigationListener(new TencentPullRefreshWebView.PageNavigationListener() {
                public void onNavigationUpdated(boolean hasHistory) {
                    if (mBackBtn != null) {
                        mBackBtn.setVisibility(hasHistory ? View.VISIBLE : View.GONE);
                    }
                    String webNewTitle = mChannelWebView.getTitle();
                    ((TextView) findViewById(R.id.title_bar_view)).setText(webNewTitle);

                }
            });
        }
        handleMainJumpParams();
        final ConfiGoodsEntity confiGoodsEntity = DetailUtil.getDetailConfig(this);
        // A locally stored goods config with at least one URL pattern takes priority; otherwise
        // the launch entity's config is used, if there is one.
        if (confiGoodsEntity.goodsUrlRegExList != null && confiGoodsEntity.goodsUrlRegExList.size() > 0) {
            mChannelWebView.setConfiGoodsEntity(confiGoodsEntity);
        } else {
            if (mainJumpEntity != null) {
                mChannelWebView.setConfiGoodsEntity(mainJumpEntity.confiGoodsEntity);
            }
        }
        CommonUtils.setStatusBar(this, CommonUtils.getStatusBarColor(), false);
        final View dataView = mChannelWebView.getContentView();
        ViewGroup parent = (ViewGroup) findViewById(R.id.data_content);
        // Clearing the container first keeps the web content from being added twice when this runs
        // again.
        parent.removeAllViews();
        parent.addView(dataView, 0);

        mChannelWebView.setPullRefreshEnable(true);


        // Entrance info is the query parameter map of the CPS URL found in the decoded launch URL,
        // or in the rebate product URL on the other path.
        if (FROMMAIM.equals(isFromMain)) {
            if (!TextUtils.isEmpty(mUrl)) {
                String newurl = CommonUtils.decodeUrl(mUrl);
                String cpsurl = CommonUtils.getCpsUrl(newurl);
                Map entranceInfoMap = UrlUtils.getQueryParams(cpsurl);
                mChannelWebView.setEntranceInfo(entranceInfoMap);
            }
        } else {
            if (mRebateBuyEntity != null && !TextUtils.isEmpty(mRebateBuyEntity.productUrl)) {
                String newurl = CommonUtils.decodeUrl(mRebateBuyEntity.productUrl);
                String cpsurl = CommonUtils.getCpsUrl(newurl);
                Map entranceInfoMap = UrlUtils.getQueryParams(cpsurl);
                mChannelWebView.setEntranceInfo(entranceInfoMap);
            }
        }


    }

    /**
     * Passes the launch entity's seven fields to the web view as strings, with positionId
     * converted by String.valueOf; without a launch entity nothing is passed.
     */
    private void handleMainJumpParams() {
        if (mainJumpEntity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("positionId", String.valueOf(mainJumpEntity.positionId));
        params.put("adCode", mainJumpEntity.adCode);
        params.put("schemeCode", mainJumpEntity.schemeCode);
        params.put("destUrl", mainJumpEntity.destUrl);
        params.put("isSupportShare", mainJumpEntity.isSupportShare);
        params.put("originid", mainJumpEntity.originid);
        params.put("entranceInfo", mainJumpEntity.entranceInfo);

        if (mChannelWebView != null) {
            mChannelWebView.setJumpParams(params);
        }
    }

    /**
     * Uses only the listener's default behaviour, since no methods are overridden.
     */
    private final TencentPullRefreshWebView.InterceptProductListener interceptProductListener = new TencentPullRefreshWebView.InterceptProductListener() {
    };


    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // The hide action is registered below but needs no handling here.
        if (action.equals("intent.action.hide.dialog.boss")) {

        } else if (action.equals("intent.action.show.dialog.load.boss")) {
            // The show action records history only on the first entry that RebateHelper reports.
            if (RebateHelper.getInstance().isFirstEnter()) {
                RebateHelper.getInstance().recordHistory();
            }
        }
    }

    /**
     * Adds this page's two dialog actions to whatever actions the superclass registers; a null or
     * empty parent array contributes nothing.
     */
    @Override
    protected String[] provideBroadcastActions() {
        String[] arr = super.provideBroadcastActions();
        List<String> stringList = new ArrayList<String>();
        if ((arr != null) && (arr.length > 0)) {
            Collections.addAll(stringList, arr);
        }
        stringList.add("intent.action.show.dialog.load.boss");
        stringList.add("intent.action.hide.dialog.boss");
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * Called after fetched data arrives, so the title bar listeners and web view setup pick up the
     * new data.
     */
    public void refreshUiByData() {
        initTitleBar();
        initChannelWebView();
    }
}
