/*
 * Hosts a web page in a pull-to-refresh web view and, depending on the kind of page the start data
 * describes, lets the user share it or open a rebate info panel. Start data arrives as a
 * serialized entity in the intent or saved state. It is either used directly (start type 1) or
 * resolved by a network fetch by id (start type 2), and in both cases the result is stored in the
 * RebateHelper singleton. Later steps read the page URL, share texts, scheme code and page kind
 * from that singleton, so it must be filled before the title bar, fragment and web view are built.
 * Share actions build a share entity and store it in RebateHelper; some first ask the server for a
 * CPS link through buildCpsCallBack. Local broadcasts and delayed handler posts drive the showing
 * and hiding of the rebate panel.
 */
package com.jalsalia.vswxk.promotion.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ralvevo.jalsalia.commons.cordova.IGetTitleBar;
import com.ralvevo.jalsalia.commons.webview.VipCordovaWebView;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CommonUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.customui.widget.LoadingDialog;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.logger.CpPage;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.baseview.CordovaBaseActivity;
import com.jalsalia.vswxk.base.ui.widget.LoadFailView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebView;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.base.utils.UrlUtils;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.commons.utils.VSLog;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BuildCPSEntity;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;
import com.jalsalia.vswxk.promotion.service.ScreenManager;
import com.jalsalia.vswxk.promotion.ui.dialog.CmsPercentDialog;
import com.jalsalia.vswxk.promotion.ui.utils.H5FaceVerifyHandler;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.fragment.RebateInfoFragment;

import user.UserManager;
import com.jalsalia.vswxk.rebate.manager.RebateHelper;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import constants.PageNames;
import broadcast.LocalBroadcastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义数据源展示页
 */

public class WebSpreadActivity extends CordovaBaseActivity implements View.OnClickListener, IGetTitleBar {
    /**
     * Error or empty panel that showLoadView shows in place of the web content. onDestroy sets it
     * to null, and fetchDataCallback checks for that to drop late responses.
     */
    private LoadFailView mLoadFailView;
    private TencentPullRefreshWebView mChannelWebView;
    private ImageView mTbSpreadIcon;
    private CommonWebStartDataEntity startDataEntity;
    /**
     * Runs the delayed hide steps of the rebate panel. onDestroy removes all of its pending posts
     * and then nulls it, so later show or hide calls skip their delayed parts through the null
     * checks.
     */
    private Handler mHandler = new Handler();
    private RebateInfoFragment fragment;
    private ViewGroup vgFragment;
    private FragmentManager manager;
    /**
     * The swing animation currently on the share icon, kept so clearSwingAnimation can cancel it.
     * Each call to startSwingAnimation replaces it with a new one.
     */
    private ObjectAnimator animator;
    /**
     * Set from notFromSearch on the rebate entity. When true, the web view is created with its
     * asterisk flag off, and startRebateShare uses the entity's description instead of the page's.
     */
    private boolean isSearch;
    private View title_layout;
    private String mTitle;
    /**
     * True only when the rebate entity's isNewShareType equals 1. The share button then uses
     * startRebateShareByNewType, which copies the entity's own share fields instead of building a
     * CPS link from the page.
     */
    private boolean isNewShareType = false;
    private RebateBuyEntity mRebateBuyEntity;
    private H5FaceVerifyHandler h5FaceVerifyHandler;

    /**
     * Marks the panel container as showing. It is set on show and cleared only by the delayed step
     * 1200 ms after a hide starts, so during that window toggleRebateDialog still treats the panel
     * as showing.
     */
    private boolean isRebateInfoDailogShowing = false;

    private ProgressBar mTopProgressBar;

    /**
     * 提交数据回调
     */
    VipAPICallback buildCpsCallBack = new VipAPICallback() {
        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            // Failure and network error are handled the same way: the loading dialog closes, a
            // toast says the CPS link could not be built, and no share panel opens.
            LoadingDialog.hide();
            ToastUtils.showToast(BaseApplication.getAppContext().getString(R.string.msg_error_build_cps_url));
        }

        @Override
        public void onNetWorkError(VipAPIStatus apiStatus) {
            LoadingDialog.hide();
            ToastUtils.showToast(BaseApplication.getAppContext().getString(R.string.msg_error_build_cps_url));
        }

        @Override
        public void onSuccess(Object data) {
            super.onSuccess(data);
            LoadingDialog.hide();
            // The result is stored in RebateHelper before the share panel opens, so it is
            // already saved when startRebateShare runs.
            BuildCPSEntity entity = (BuildCPSEntity) data;
            RebateHelper.getInstance().setCpsUrl(entity);
            RebateController.startRebateShare(WebSpreadActivity.this);
        }
    };
    /**
     * 获取数据回调
     */
    private VipAPICallback fetchDataCallback = new VipAPICallback() {
        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            super.onFailed(apiStatus);
            LoadingDialog.hide();
            // A server failure shows the empty state (type 2) and a network error shows the
            // network failure state (type 1). See showLoadView for how the type is used.
            showLoadView(2);
        }

        @Override
        public void onNetWorkError(VipAPIStatus apiStatus) {
            super.onNetWorkError(apiStatus);
            LoadingDialog.hide();
            showLoadView(1);
        }

        @Override
        public void onSuccess(Object object) {
            super.onSuccess(object);
            LoadingDialog.hide();
            // The fail view is null only after onDestroy, so a response that arrives after the
            // page closed is dropped here before any view is touched.
            if (mLoadFailView == null) return;
            dismissLoadView();
            //保存数据
            if (object instanceof RebateBuyEntity) {
                RebateHelper.getInstance().initRebateHelper((RebateBuyEntity) object);
            } else if (object instanceof SuperRebateEntity) {
                // A super rebate result needs the page type to be stored. Without start data it is
                // not stored, but the UI is still rebuilt from whatever RebateHelper held.
                if (startDataEntity != null) {
                    RebateHelper.getInstance().initRebateHelper((SuperRebateEntity) object, startDataEntity.pageType);
                }
            } else if (object instanceof CommonSpreadEntity) {
                CommonSpreadEntity commonSpreadEntity = (CommonSpreadEntity) object;
                // A generic spread result is wrapped in a BaseWebInfoEntity built from its name,
                // cps URL and scheme, and goes through the same initRebateHelper overload as start
                // type 1, page type 1.
                BaseWebInfoEntity baseWebInfoEntity = new BaseWebInfoEntity(commonSpreadEntity.name, commonSpreadEntity.cpsUrl, commonSpreadEntity.scheme, commonSpreadEntity);
                RebateHelper.getInstance().initRebateHelper(baseWebInfoEntity);
            }
            //刷新界面
            refreshUiByData();
        }
    };

    /**
     * Back goes through the web history first. Only when the web view cannot go back does it reach
     * showRebateTipsDialog, which finishes the activity.
     */
    private void back() {
        if (mChannelWebView != null && mChannelWebView.canGoBack()) {
            mChannelWebView.goBack();
        } else {
            showRebateTipsDialog();
        }
    }

    /**
     * Only finishes the activity. The isFinishing check keeps a quick second back press from
     * calling finish again.
     */
    private void showRebateTipsDialog() {
        if (isFinishing()) {
            return;
        }
        finish();
    }

    //展示展示弹窗
    private void showRebateInfoDialog() {
        if (isFinishing()) {
            return;
        }
        // The panel shows only when a fragment was added (not a spread page, see
        // initRebateInfoFragment) and the rebate info is loaded. If either is missing, nothing is
        // broadcast and the flag stays false.
        if (vgFragment == null || fragment == null || RebateHelper.getInstance().getRebateInfo() == null) {
            return;
        }
        LocalBroadcastHelper.sendAction("intent.action.show.dialog.rebate");
        vgFragment.setVisibility(View.VISIBLE);
        isRebateInfoDailogShowing = true;
    }

    //显示加载弹窗
    private void showRebateLoadDialog() {
        if (isFinishing()) {
            return;
        }
        if (vgFragment == null || fragment == null) {
            return;
        }
        vgFragment.setVisibility(View.VISIBLE);
        LocalBroadcastHelper.sendAction("intent.action.show.dialog.load");
        isRebateInfoDailogShowing = true;
        // The load panel closes itself after 3000 ms by calling hideRebateDialog, which waits
        // another 1200 ms before hiding the container. Unless it is closed earlier, the container
        // stays visible about 4.2 seconds in total.
        if (mHandler != null) {
            mHandler.postDelayed(() -> {
                //关闭弹窗
                hideRebateDialog();
            }, 3000);
        }
    }

    private void hideRebateDialog() {
        if (isFinishing()) {
            return;
        }
        // A hide request is ignored while the panel is not marked as showing. Requests within the
        // 1200 ms window still get through, because only the delayed step clears the flag.
        if (vgFragment == null || fragment == null || !isRebateInfoDailogShowing) {
            return;
        }
        // The hide action is broadcast at once, but the container itself stays visible for another
        // 1200 ms before it is set to GONE.
        LocalBroadcastHelper.sendAction("intent.action.hide.dialog.man");
        if (mHandler != null) {
            mHandler.postDelayed(() -> {
                // The activity may start finishing during the delay, so this is checked again.
                // onDestroy also removes any pending posts.
                if (isFinishing()) {
                    return;
                }
                if (vgFragment != null) {
                    vgFragment.setVisibility(View.GONE);
                    isRebateInfoDailogShowing = false;
                }
            }, 1200);
        }
    }

    @Override
    public ViewGroup getRightPanel() {
        // Implements IGetTitleBar. Returns null until initTitleBar has found the title layout.
        return title_layout == null ? null : (ViewGroup) title_layout.findViewById(R.id.right);
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_webspread;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The static DNS server address on UserManager is cleared each time this page is created.
        UserManager.dnsServerIp = null;
        // The order matters. Reading the start data stores the entity in RebateHelper. That
        // sets the mode used by initRebateInfoFragment and the channel URL used by
        // initChannelWebView. initTitleBar also reads startDataEntity for the title.
        initIntentData(savedInstanceState);
        initLoadFailView();
        initTitleBar();
        initRebateInfoFragment();
        initChannelWebView();
    }

    private void initIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With neither an intent nor saved state there is no start data, and fetchData is not
        // called.
        if (intent == null && savedInstanceState == null) return;
        // The intent is used whenever it exists. Saved state is read only when the intent is null,
        // under the same key that onSaveInstanceState writes.
        startDataEntity = intent != null ? (CommonWebStartDataEntity) intent.getSerializableExtra("KEY_CommonWebStartDataEntity")
                : (CommonWebStartDataEntity) savedInstanceState.getSerializable("KEY_CommonWebStartDataEntity");
        //根据pageType 解析活动数据
        fetchData();
    }

    //获取活动数据
    private void fetchData() {
        // Missing start data only shows a toast. RebateHelper keeps its previous state and nothing
        // loads.
        if (startDataEntity == null) {
            ToastUtils.showToast("参数错误");
            return;
        }
        // Start type 2 carries only an id, so the page data must be fetched. Start type 1 already
        // carries the full entity. Any other start type does nothing.
        int startType = startDataEntity.startType;
        int pageType = startDataEntity.pageType;
        if (startType == 2) {
            // For this start type the data is cast to DataIDEntity. An empty entity or id stops
            // with a toast, before any loading dialog is shown.
            DataIDEntity dataIDEntity = (DataIDEntity) startDataEntity.data;
            if (CommonUtils.isEmpty(dataIDEntity) || CommonUtils.isEmpty(dataIDEntity.id)) {
                ToastUtils.showToast("参数错误");
                return;
            }
            // The page type picks the fetch: 1 spread, 2 rebate, 3 super rebate, 4 task super
            // rebate. The loading dialog is shown only for these types, and fetchDataCallback
            // hides it on every outcome.
            switch (pageType) {
                case 1:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchSpreadPushData(dataIDEntity, fetchDataCallback);
                    break;
                case 2:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                case 3:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchSuperRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                case 4:
                    LoadingDialog.show(this);
                    RebateHelper.getInstance().fetchTaskSuperRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                default:
                    break;
            }
        } else if (startType == 1) {
            switch (pageType) {
                case 1:
                    BaseWebInfoEntity spreadWebInfoEntity = (BaseWebInfoEntity) startDataEntity.data;
                    // A share value of 1 hides the share text and icon. INVISIBLE keeps their
                    // space in the title bar. Any other value shows them.
                    findViewById(R.id.tb_tv_spread).setVisibility(spreadWebInfoEntity.share == 1 ? View.INVISIBLE : View.VISIBLE);
                    findViewById(R.id.tb_iv_spread).setVisibility(spreadWebInfoEntity.share == 1 ? View.INVISIBLE : View.VISIBLE);
                    RebateHelper.getInstance().initRebateHelper(spreadWebInfoEntity);
                    break;
                case 2:
                    mRebateBuyEntity = (RebateBuyEntity) startDataEntity.data;
                    if (mRebateBuyEntity != null) {
                        // Only the value 1 turns on the new share type. A null entity leaves both
                        // flags at their defaults but is still passed to RebateHelper.
                        isNewShareType = mRebateBuyEntity.isNewShareType == 1 ? true : false;
                        isSearch = mRebateBuyEntity.notFromSearch;
                    }
                    RebateHelper.getInstance().initRebateHelper(mRebateBuyEntity);
                    break;
                // Page types 3, 4 and 5 all carry a SuperRebateEntity, and the page type is passed
                // along with it.
                case 3:
                case 4:
                case 5:
                    SuperRebateEntity superRebateEntity = (SuperRebateEntity) startDataEntity.data;
                    RebateHelper.getInstance().initRebateHelper(superRebateEntity, pageType);
                    break;
                // Page type 6 goes through initdDiscoverWebHelper rather than initRebateHelper.
                case 6:
                    BaseWebInfoEntity commonSpreadWebInfoEntity = (BaseWebInfoEntity) startDataEntity.data;
                    RebateHelper.getInstance().initdDiscoverWebHelper(commonSpreadWebInfoEntity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化loadFailView.fetchData
     */
    private void initLoadFailView() {
        mLoadFailView = findViewById(R.id.cv_load_fail);
        // The fail view starts hidden. Its retry button reruns fetchData with the same start data,
        // which fetches again only for start type 2.
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.GONE);
        mLoadFailView.setRefreshOnClickListener(v -> fetchData());
    }

    private void initTitleBar() {
        title_layout = findViewById(R.id.title_layout);
        // All four title buttons go to onClick. The rules text is hidden later, when
        // initChannelWebView first creates the web view.
        findViewById(R.id.tb_iv_back).setOnClickListener(this);
        findViewById(R.id.tb_iv_close).setOnClickListener(this);
        findViewById(R.id.tb_tv_rules).setOnClickListener(this);
        findViewById(R.id.tb_tv_spread).setOnClickListener(this);
        if (startDataEntity != null) {
            // Only BaseWebInfoEntity data gives an initial title. The navigation listener set in
            // initChannelWebView replaces it with the page title.
            if (startDataEntity.data instanceof BaseWebInfoEntity) {
                ((TextView) findViewById(R.id.title_bar_view)).setText(((BaseWebInfoEntity) startDataEntity.data).page_title);
            }
        }
        mTbSpreadIcon = findViewById(R.id.tb_iv_spread);
        mTopProgressBar = findViewById(R.id.tb_pb_bottom);
    }

    private void initRebateInfoFragment() {
        vgFragment = findViewById(R.id.fragment_dialog);
        // The container is hidden on every call, including the second call from refreshUiByData
        // after a fetch.
        vgFragment.setVisibility(View.GONE);
        // Spread pages get no fragment and no tap listener on the container. Because fragment
        // stays null, both panel show methods return early there.
        if (RebateHelper.getInstance().isSpreadIntent()) return;
        vgFragment.setOnClickListener(this);
        // refreshUiByData calls this again, so this check keeps a second fragment from being
        // added.
        if (fragment != null) return;
        fragment = new RebateInfoFragment();
        manager = getSupportFragmentManager();
        manager.beginTransaction().add(R.id.fragment_dialog, fragment).commit();
    }

    public void initChannelWebView() {
        // The URL comes from RebateHelper, so it reflects the entity stored last. It is normalized
        // first and then given the default query params.
        final String baseUrl = RebateHelper.getInstance().getPageUrl();
        String url = UrlUtils.normalizeUrl(baseUrl);
        url = UrlUtils.addDefaultParams(url);
        // The web view is created only once, with the URL at that moment. A later call after a
        // fetch reuses it and loads the new URL below.
        if (mChannelWebView == null) {
            // The asterisk flag is fixed when the web view is created, so a later change to
            // isSearch does not affect it.
            boolean isShowAsterisk = !isSearch;
            mChannelWebView = new TencentPullRefreshWebView(this, url, isShowAsterisk);
            getRootView().findViewById(R.id.tb_tv_rules).setVisibility(View.GONE);
            getRootView().findViewById(R.id.tb_v_divider_line).setVisibility(View.GONE);
        }
        // The face-verify handler is registered once on the underlying Cordova web view, and
        // onDestroy unregisters it.
        if (this.h5FaceVerifyHandler == null) {
            this.h5FaceVerifyHandler = new H5FaceVerifyHandler((VipCordovaWebView) mChannelWebView.getWebView()).register();
        }
        // On each navigation update the title bar is set to the web page title. canGoBack is not
        // used.
        mChannelWebView.setPageNavigationListener(new TencentPullRefreshWebView.PageNavigationListener() {

            @Override
            public void onNavigationUpdated(boolean canGoBack) {
                String mTitle = mChannelWebView.getTitle();
                ((TextView) findViewById(R.id.title_bar_view)).setText(mTitle);
            }
        });
        mChannelWebView.setShareListener(discoverShareListener);
        // Cookies with the common params are synced before loadUrl, so they are in place for the
        // first request.
        WebViewHelper.syncCookies(this, WebViewHelper.getCommonParams(), false);
        View contentView = mChannelWebView.getContentView();
        ViewGroup dataContentView = findViewById(R.id.data_content);
        // Children are removed first so that a repeated call does not stack a second content view.
        dataContentView.removeAllViews();
        dataContentView.addView(contentView, 0);
        mChannelWebView.setPullRefreshEnable(true);
        mChannelWebView.loadUrl(url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
        // Back and share ignore fast repeat taps. Taps on the panel container use a 1200 ms guard,
        // the same length as the hide delay.
        switch (view.getId()) {
            case R.id.tb_iv_back:
                if (ButtonUtils.isFastClick()) return;
                back();
                break;
            case R.id.tb_iv_close:
                finish();
                break;
            // Tapping the panel container closes it. Only non-spread pages get this listener.
            case R.id.fragment_dialog:
                if (!ButtonUtils.isFastClick(1200L)) {
                    hideRebateDialog();
                }
                break;
            case R.id.tb_tv_rules:
                seeSpreadRules();
                break;
            case R.id.tb_tv_spread:
                if (ButtonUtils.isFastClick()) return;
                startShare();
                break;
            default:
                break;
        }
    }

    private void seeSpreadRules() {
        // On spread pages the rules button opens the scheme's percent dialog. Otherwise it toggles
        // the rebate panel, with the longer 1200 ms repeat guard.
        if (RebateHelper.getInstance().isSpreadIntent()) {
            if (ButtonUtils.isFastClick()) {
                return;
            }
            goSpreadRules();
        } else {
            if (ButtonUtils.isFastClick(1200L)) {
                return;
            }
            goRebateRules();
        }
    }

    private void goRebateRules() {
        toggleRebateDialog();
    }

    private void goSpreadRules() {
        BaseWebInfoEntity entity = RebateHelper.getInstance().getWebInfoEntity();
        // Without web info or a scheme on it, no dialog opens.
        if (entity == null || entity.scheme == null) return;
        CmsPercentDialog mCmsPercentDialog = new CmsPercentDialog(mActivity);
        mCmsPercentDialog.setCmsSchemeEntity(entity.scheme);
        mCmsPercentDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the face-verify handler is unregistered before the web view is
        // destroyed. Then the swing animation is cancelled and pending handler posts are removed.
        // Last, references are dropped so late callbacks reach their null checks.
        super.onDestroy();
        Log.d("initRebateHelper", "onDestroy1234");
        RebateHelper.getInstance();
        if (h5FaceVerifyHandler != null) {
            h5FaceVerifyHandler.unregister();
        }
        if (mChannelWebView != null) {
            mChannelWebView.destroy();
        }
        clearSwingAnimation(mTbSpreadIcon);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // 为了保证内部引用会被GC掉，这里将引用重置为null
        startDataEntity = null;
        mLoadFailView = null;
        mTopProgressBar = null;
        mChannelWebView = null;
        fragment = null;
        manager = null;
        // With mHandler null, any later show or hide call skips its delayed step.
        mHandler = null;
    }

    /**
     * 显示加载失败
     */
    private void showLoadView(int type) {
        // Replaces the web content with the fail view. Type 1 shows the network failure state; any
        // other value shows the empty state.
        if (mLoadFailView == null) return;
        mLoadFailView.showBackBtn(false);
        mLoadFailView.setVisibility(View.VISIBLE);
        mChannelWebView.getContentView().setVisibility(View.GONE);
        if (type == 1) {
            mLoadFailView.showNetFailView();
        } else {
            mLoadFailView.showEmptyView();
        }
    }

    /**
     * 隐藏加载失败
     */
    private void dismissLoadView() {
        // Expects both views to exist. fetchDataCallback checks the fail view before calling this.
        mLoadFailView.setVisibility(View.GONE);
        mChannelWebView.getContentView().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same path as the title back button, going back in web
        // history before finishing. It is always consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // The hide action closes the panel. The load action opens the loading panel only on first
        // entry, and recordHistory is then called.
        if ((action.equals("intent.action.hide.dialog.boss"))) {
            hideRebateDialog();
        } else if (action.equals("intent.action.show.dialog.load.boss")) {
            if (RebateHelper.getInstance().isFirstEnter()) {
                showRebateLoadDialog();
                RebateHelper.getInstance().recordHistory();
            }
        }
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Adds the two actions handled in onReceiveBroadcast to the base class's list, keeping any
        // inherited actions.
        final String[] actions = super.provideBroadcastActions();
        List<String> list = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            Collections.addAll(list, actions);
        }
        list.add("intent.action.show.dialog.load.boss");
        list.add("intent.action.hide.dialog.boss");
        return (String[]) list.toArray(new String[list.size()]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When CpFrontBack counts exactly one activity, the page event is skipped.
        if (CpFrontBack.getActivityCount() == 1) {
            return;
        }
        cpPageEvent();
    }

    private void cpPageEvent() {
        // With these empty defaults no generic event is sent unless a branch sets a page name plus
        // a code or a name.
        String code = "";
        String name = "";
        String pageName = "";
        if (RebateHelper.getInstance().isSpreadIntent()) {
            //推广落地页
            BaseWebInfoEntity spreadWebInfoEntity = RebateHelper.getInstance().getWebInfoEntity();
            if (spreadWebInfoEntity != null) {
                code = TextUtils.isEmpty(spreadWebInfoEntity.schemeCode) ? "" : spreadWebInfoEntity.schemeCode;
                name = TextUtils.isEmpty(spreadWebInfoEntity.title) ? "" : spreadWebInfoEntity.title;
                pageName = "promotion_item";
            }
        } else if (RebateHelper.getInstance().isRebateIntent()) {
            //返利落地页
            RebateBuyEntity buyEntity = RebateHelper.getInstance().getRebateEntity();
            // Rebate pages send their own event with the app name and return early, so the generic
            // event below is never sent for them. An empty getName falls back to name, which is
            // still empty here.
            if (buyEntity != null) {
                String pageRebatePerImage = PageNames.PAGE_PREFIX + "preferential_purchase_detail";
                CpPage cpPage = new CpPage(pageRebatePerImage);
                JsonObject pageJson = new JsonObject();
                pageJson.addProperty("app_name", TextUtils.isEmpty(buyEntity.getName()) ? name : buyEntity.getName());
                CpPage.property(cpPage, pageJson.toString());
                CpPage.enter(cpPage);
            }
            return;
        } else if (RebateHelper.getInstance().isSuperRebateIntent() || RebateHelper.getInstance().isTaskSuperRebateIntent()) {
            SuperRebateEntity superRebateEntity = RebateHelper.getInstance().getSuperRebateEntity();
            if (superRebateEntity != null) {
                code = TextUtils.isEmpty(superRebateEntity.schemeCode) ? "" : superRebateEntity.schemeCode;
                name = TextUtils.isEmpty(superRebateEntity.name) ? "" : superRebateEntity.name;
                pageName = "super_return_detail";
            }
        } else if (RebateHelper.getInstance().isFreeBuyRebateIntent()) {
            //新用户0元购
            SuperRebateEntity superRebateEntity = RebateHelper.getInstance().getSuperRebateEntity();
            if (superRebateEntity != null) {
                code = TextUtils.isEmpty(superRebateEntity.schemeCode) ? "" : superRebateEntity.schemeCode;
                name = TextUtils.isEmpty(superRebateEntity.name) ? "" : superRebateEntity.name;
                pageName = "new_customer_0_yuan_purchase";
            }
        }
        //超级返利、推广新的cp
        if (!TextUtils.isEmpty(pageName) && (!TextUtils.isEmpty(code) || !TextUtils.isEmpty(name))) {
            // For example, a super rebate page with a schemeCode and an empty name still sends
            // super_return_detail with an empty scheme_name. A page with both empty sends nothing.
            String pageSuperRebate = PageNames.PAGE_PREFIX + pageName;
            CpPage cpPage = new CpPage(pageSuperRebate);
            JsonObject pageJson = new JsonObject();
            pageJson.addProperty("scheme_code", code);
            pageJson.addProperty("scheme_name", name);
            CpPage.property(cpPage, pageJson.toString());
            CpPage.enter(cpPage);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On focus, the swing start is posted to the app handler, so the icon width for the pivot
        // is read when that post runs. Losing focus cancels the animation.
        if (hasFocus) {
            BaseApplication.getHandler().post(() -> startSwingAnimation(mTbSpreadIcon));
        } else {
            clearSwingAnimation(mTbSpreadIcon);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing outState drops everything the superclass saved, so only the start entity is
        // restored. initIntentData reads it back under the same key.
        outState.clear();
        VSLog.a("initRebateHelper onSaveInstanceState");
        if (startDataEntity != null && RebateHelper.getInstance() != null) {
            outState.putSerializable("KEY_CommonWebStartDataEntity", startDataEntity);
        }
    }

    private String getScreenShotFilePath() {
        // Screenshot of the current web page, used as the share image when no valid remote image
        // URL is stored.
        return mChannelWebView.getScreenShotPath();
    }

    private String getFirstScreenShotFilePath() {
        // Used only by the spread share fallback. Unlike getScreenShotFilePath, it comes from
        // ScreenManager rather than the web view.
        return ScreenManager.getScreenFilePath();
    }

    /**
     * Called when the web view asks to share with a text. Only discover and rebate pages respond;
     * other page kinds ignore it.
     */
    private TencentPullRefreshWebView.OnDiscoverShareListener discoverShareListener = text -> {
        RebateHelper manager = RebateHelper.getInstance();
        if (manager.isDiscoverIntent()) {
            startDiscoverShare(text);
        } else if (manager.isRebateIntent()) {
            startRebateDiscoverShare(text);
        }
    };

    private void startShare() {
        // Dispatches on the page kind stored in RebateHelper. The checks run in order, so the
        // first matching kind wins, and a page of no listed kind does nothing.
        RebateHelper manager = RebateHelper.getInstance();
        if (manager.isSpreadIntent()) {
            startSpreadShare();
        } else if (manager.isRebateIntent()) {
            if (isNewShareType) {
                startRebateShareByNewType();
            } else {
                startRebateShare();
            }
        } else if (manager.isSuperRebateIntent() || manager.isTaskSuperRebateIntent() || manager.isFreeBuyRebateIntent()) {
            startSuperRebateShare();
        } else if (manager.isDiscoverIntent()) {
            if (mChannelWebView != null) {
                mChannelWebView.share();
            }
        }
    }

    //启动推广分享
    private void startSpreadShare() {
        RebateHelper manager = RebateHelper.getInstance();
        if (!manager.isSpreadIntent()) return;
        BaseWebInfoEntity baseWebInfoEntity = RebateHelper.getInstance().getWebInfoEntity();
        if (baseWebInfoEntity == null) return;
        // The shared link is the web info's linkUrl, not the web view's current URL.
        String codeUrl = baseWebInfoEntity.linkUrl;
        BaseSpreadEntity spreadEntity = null;
        // A share entity already held on the web info is used as is. Otherwise one is built from
        // the page title, the page description (or the title if empty) and the first screenshot
        // file.
        if (baseWebInfoEntity.hasSpreadEntity()) {
            spreadEntity = baseWebInfoEntity.shareEntity;
        } else {
            spreadEntity = new BaseSpreadEntity();
            spreadEntity.schemeCode = baseWebInfoEntity.schemeCode;
            String title = mChannelWebView.getTitle();
            String description = mChannelWebView.getDescription();
            if (CommonUtils.isEmpty(description)) {
                description = title;
            }
            spreadEntity.shareTitle = title;
            spreadEntity.description = description;
            spreadEntity.shareImgUrl = getFirstScreenShotFilePath();
        }
        // shareType and rebate data are set in both cases, which overwrites those values on an
        // entity that was already held.
        spreadEntity.shareType = 1;
        spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        MainController.startShare(this, spreadEntity, codeUrl, 255);
    }

    private void startRebateShare() {
        // When the current URL contains the discovery host text, the web view's own share is used
        // and no CPS link is built.
        if (!TextUtils.isEmpty(mChannelWebView.getUrl()) && mChannelWebView.getUrl().contains("discovery.mall.example")) {
            if (mChannelWebView != null) {
                mChannelWebView.share();
            }
        } else {
            BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
            String title = mChannelWebView.getTitle();
            String description = mChannelWebView.getDescription();
            // For search-origin rebates the entity's description replaces the page description. If
            // that is empty, a string resource is used.
            if (isSearch && RebateHelper.getInstance().getRebateEntity() != null) {
                description = RebateHelper.getInstance().getRebateEntity().description;
                if (TextUtils.isEmpty(description)) {
                    description = WebSpreadActivity.this.getResources().getString(R.string.share_search);
                }
            }

            spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
            spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitleH5First(title);
            spreadEntity.description = RebateHelper.getInstance().getDescriptionH5First(description);
            // If the description getter returns an empty value, the share title is used in its
            // place.
            if (CommonUtils.isEmpty(spreadEntity.description)) {
                spreadEntity.description = spreadEntity.shareTitle;
            }
            spreadEntity.shareImgUrl = getScreenShotFilePath();
            spreadEntity.shareType = 1;
            spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
            // The entity is stored before the CPS request, so the share panel that
            // buildCpsCallBack opens can read it.
            RebateHelper.getInstance().initSpreadEntity(spreadEntity);
            String cpsUrl = mChannelWebView.getUrl();
            if (!TextUtils.isEmpty(cpsUrl)) {
                // Common params are removed before the URL is sent. An empty URL skips the
                // request, so no loading dialog and no share panel appear.
                cpsUrl = UrlUtils.removeCommonParams(cpsUrl);
                String mSubType = RebateHelper.getInstance().getSchemeCode();
                LoadingDialog.show(WebSpreadActivity.this);
                MainManager.buildCPSUrl(cpsUrl, mSubType, buildCpsCallBack);
            }
        }
    }

    private void startRebateShareByNewType() {
        // Uses only the entity from start type 1. Every share field is copied from it rather than
        // read from the page.
        if (mRebateBuyEntity != null) {
            BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
            baseSpreadEntity.schemeCode = mRebateBuyEntity.schemeCode;
            baseSpreadEntity.shareTitle = mRebateBuyEntity.shareTitle;
            baseSpreadEntity.description = mRebateBuyEntity.description;
            baseSpreadEntity.shareImgUrl = mRebateBuyEntity.shareImgUrl;
            baseSpreadEntity.shareType = 1;
            baseSpreadEntity.share = mRebateBuyEntity.share;
            baseSpreadEntity.isNewShareType = mRebateBuyEntity.isNewShareType;
            baseSpreadEntity.rebateData = mRebateBuyEntity.rebateData;
            baseSpreadEntity.miniProgramImgUrl = mRebateBuyEntity.miniProgramImgUrl;
            RebateHelper.getInstance().initSpreadEntity(baseSpreadEntity);
            LoadingDialog.show(WebSpreadActivity.this);
            // The entity's own cpsUrl is passed on directly, so no build request goes through
            // buildCpsCallBack.
            RebateController.startRebateShareNewShare(WebSpreadActivity.this, mRebateBuyEntity.cpsUrl);
        }
    }

    private void startSuperRebateShare() {
        BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
        String title = mChannelWebView.getTitle();
        String description = mChannelWebView.getDescription();
        // An empty page description falls back to the title. Both then pass through RebateHelper's
        // getters before they are stored.
        if (CommonUtils.isEmpty(description)) {
            description = title;
        }
        spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(title);
        spreadEntity.description = RebateHelper.getInstance().getDescription(description);
        String imageUrl = RebateHelper.getInstance().getShareImageUrl();
        // A stored image is used only if it is non-empty and a valid URL. An empty value or a bare
        // file name gives the page screenshot path.
        if (CommonUtils.isEmpty(imageUrl) || !Utils.isUrl(imageUrl)) {
            spreadEntity.shareImgUrl = getScreenShotFilePath();
        } else {
            spreadEntity.shareImgUrl = imageUrl;
        }
        spreadEntity.shareType = 1;
        spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        RebateHelper.getInstance().initSpreadEntity(spreadEntity);
        // No CPS request here. The share opens right away with the stored entity.
        RebateController.startSuperRebateShare(WebSpreadActivity.this);
    }

    private void startDiscoverShare(String text) {
        // Unlike the other share paths, this fills in the entity returned by getWebInfoEntity
        // instead of a new one, and it leaves the rebate data unset.
        BaseSpreadEntity baseSpreadEntity = RebateHelper.getInstance().getWebInfoEntity();
        String description = mChannelWebView.getDescription();
        if (CommonUtils.isEmpty(description)) description = text;
        baseSpreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        baseSpreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(text);
        baseSpreadEntity.description = RebateHelper.getInstance().getDescription(description);
        String imageUrl = RebateHelper.getInstance().getShareImageUrl();
        if (CommonUtils.isEmpty(imageUrl) || !Utils.isUrl(imageUrl)) {
            baseSpreadEntity.shareImgUrl = getScreenShotFilePath();
        } else {
            baseSpreadEntity.shareImgUrl = imageUrl;
        }
        baseSpreadEntity.shareType = 1;
        RebateHelper.getInstance().initSpreadEntity(baseSpreadEntity);
        String cpsUrl = mChannelWebView.getUrl();
        if (!TextUtils.isEmpty(cpsUrl)) {
            cpsUrl = UrlUtils.removeCommonParams(cpsUrl);
            String mSubType = RebateHelper.getInstance().getSchemeCode();
            LoadingDialog.show(WebSpreadActivity.this);
            // This path calls MainManager.buildDiscoverCPSUrl, while the rebate paths call buildCPSUrl. Both
            // report to buildCpsCallBack.
            MainManager.buildDiscoverCPSUrl(cpsUrl, mSubType, buildCpsCallBack);
        }
    }

    private void startRebateDiscoverShare(String text) {
        BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
        String description = mChannelWebView.getDescription();
        baseSpreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        baseSpreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(text);
        String shareDes = text;
        if (RebateHelper.getInstance().getRebateEntity() != null) {
            shareDes = RebateHelper.getInstance().getRebateEntity().description;
        }
        // Page has no description: the rebate entity's description is used, or the text when there
        // is no entity. Page has one: the passed text is used, not the page description.
        baseSpreadEntity.description = CommonUtils.isEmpty(description) ? shareDes : text;
        baseSpreadEntity.shareImgUrl = getScreenShotFilePath();
        baseSpreadEntity.shareType = 1;
        baseSpreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        RebateHelper.getInstance().initSpreadEntity(baseSpreadEntity);
        String cpsUrl = mChannelWebView.getUrl();
        if (!TextUtils.isEmpty(cpsUrl)) {
            cpsUrl = UrlUtils.removeCommonParams(cpsUrl);
            String mSubType = RebateHelper.getInstance().getSchemeCode();
            LoadingDialog.show(WebSpreadActivity.this);
            MainManager.buildCPSUrl(cpsUrl, mSubType, buildCpsCallBack);
        }
    }

    /**
     * Rebuilds after fetched data is stored: the title, then the web view with the new URL, then
     * the fragment container. A fragment is added only if the stored page is not a spread page.
     */
    public void refreshUiByData() {
        initTitleBar();
        initChannelWebView();
        initRebateInfoFragment();
    }

    private void toggleRebateDialog() {
        if (isRebateInfoDailogShowing) {
            hideRebateDialog();
        } else {
            showRebateInfoDialog();
        }
    }

    private void startSwingAnimation(View v) {
        if (v == null) {
            return;
        }
        // The pivot is the top center, so the icon swings from its top edge.
        ViewHelper.setPivotX(v, v.getWidth() / 2.0f);
        ViewHelper.setPivotY(v, 0);

        // The 13 values give 12 keyframe intervals. Six of them move the icon (0, 60, 0, -60, 0,
        // 60, 0) and six hold it at 0, so each 2000 ms cycle is half swing and half rest, with the
        // interpolator easing across the whole cycle.
        animator = ObjectAnimator.ofFloat(v, "rotation", 0, 60, 0, -60, 0, 60, 0, 0, 0, 0, 0, 0, 0);
        animator.setDuration(2_000);
        // The repeat count makes it run until cancelled. Mode 1 restarts each cycle from the first
        // keyframe, and only clearSwingAnimation stops it.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(1);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    private void clearSwingAnimation(View v) {
        // A null view skips the cancel, even when an animator is stored.
        if (v == null) return;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
