/*
 * Shows a rebate or promotion web page inside a pull-to-refresh web view, with a title-bar share
 * button, a rebate-info overlay and an optional quit-tip dialog. On start it shows a loading
 * layout and requests default share info; on success it builds a start entity and runs
 * initPageViewData, which runs fetchData and then builds the title bar, the overlay fragment and
 * the web view. fetchData either initialises the RebateHelper singleton at once from the start
 * entity, or requests data by id and rebuilds the UI through refreshUiByData when the response
 * arrives. The helper's intent flags then choose the share path, the rules action and the
 * analytics page sent from onResume. Share paths fill a BaseSpreadEntity, hand it to the helper,
 * and either build a CPS URL first or start sharing directly.
 */
package com.jalsalia.vswxk.promotion.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.synerel.sdk.api.VipAPICallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.LocalBroadcasts;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.base.utils.Utils;
import com.synerel.sdk.logger.CpFrontBack;
import com.synerel.sdk.statistics.CpPage;
import com.synerel.sdk.statistics.config.CpConfig;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.fragment.BaseCommonFragment;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebView;
import com.jalsalia.vswxk.base.ui.widget.TencentPullRefreshWebViewNoCordova;
import com.jalsalia.vswxk.base.ui.widget.dialog.SimpleProgressDialog;
import com.jalsalia.vswxk.base.utils.ButtonUtils;
import com.jalsalia.vswxk.base.utils.PreferencesUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.BuildCPSEntity;
import com.jalsalia.vswxk.main.model.entity.CommonWebStartDataEntity;
import com.jalsalia.vswxk.main.model.entity.DataIDEntity;
import com.jalsalia.vswxk.main.model.entity.GetShareCpsinfoEntity;
import com.jalsalia.vswxk.base.utils.WebViewHelper;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.promotion.model.entity.BaseWebInfoEntity;
import com.jalsalia.vswxk.promotion.model.entity.CommonSpreadEntity;
import com.jalsalia.vswxk.promotion.service.ScreenManager;
import com.jalsalia.vswxk.promotion.ui.dialog.CmsPercentDialog;
import com.jalsalia.vswxk.rebate.controller.RebateController;
import com.jalsalia.vswxk.rebate.manager.RebateHelper;
import com.jalsalia.vswxk.rebate.model.entity.RebateBuyEntity;
import com.jalsalia.vswxk.rebate.model.entity.SuperRebateEntity;
import com.jalsalia.vswxk.rebate.ui.fragment.RebateInfoFragment;

import java.util.HashMap;

public class LoadH5Fragment extends BaseCommonFragment implements View.OnClickListener {
    /**
     * Only one swing animator is kept; clearSwingAnimation cancels this instance, so starting a
     * new swing replaces the reference to the old one.
     */
    private ObjectAnimator animator;
    private LoadingLayout loadingLayout;
    /**
     * Created once in initChannelWebView and reused on later calls; nulled in onDestroy after
     * recycle.
     */
    private TencentPullRefreshWebViewNoCordova mChannelWebView;
    private FragmentManager mFragmentManager;
    private ImageView mTbSpreadIcon;
    private ProgressBar mTopProgressBar;
    private CommonWebStartDataEntity startDataEntity;
    private Dialog mRebateQuitdialog;
    private RebateInfoFragment fragment;
    private ViewGroup vgFragment;
    /**
     * Runs the delayed hides of the rebate overlay; set to null in onDestroy, which is why each
     * use checks it first.
     */
    private Handler mHandler = new Handler();
    /**
     * True from the moment the overlay is shown until the delayed runnable in hideRebateDialog
     * hides the container, so the flag stays true for 1200 ms after a hide is requested.
     */
    private boolean isRebateInfoDailogShowing = false;
    /**
     * Response of the default share-info request; only its cpsInfo presence decides between the
     * plain search page and the rebate start entity.
     */
    private GetShareCpsinfoEntity shareCpsinfoEntity;

    /**
     * Reloads whatever URL the helper currently reports; does nothing before the web view is
     * created.
     */
    public void reload() {
        if (mChannelWebView != null) {
            String url = RebateHelper.getInstance().getPageUrl();
            mChannelWebView.loadUrl(url);
        }
    }

    /**
     * 获取默认分享信息
     *
     * @param isNeedRefresh 是否重新初始化整个页面
     */
    public void getSearchShareDefaultCpsInfo(final boolean isNeedRefresh) {
        // The callbacks can arrive after onDestroy has nulled the fields, so each one first checks
        // loadingLayout and returns if it is gone.
        MainController.getInstance().getShareCpsinfo(new VipAPICallback() {
            @Override
            public void onSuccess(Object result) {
                if (loadingLayout == null) return;
                loadingLayout.showContent();
                if (result != null) {
                    shareCpsinfoEntity = (GetShareCpsinfoEntity) result;
                    // With no CPS info there is no rebate data to show, so only the fixed search
                    // page is loaded; the web view is built first through initPageViewData when it
                    // does not exist yet.
                    if (shareCpsinfoEntity == null || shareCpsinfoEntity.cpsInfo == null) {
                        if (mChannelWebView == null) {
                            initPageViewData();
                        }
                        mChannelWebView.loadUrl("https://h5.synerel.com/list/mobile-search.html");
                    } else {
                        if (startDataEntity == null) {
                            startDataEntity = new CommonWebStartDataEntity();
                        }
                        // fetchData treats startType 1 with pageType 2 as a local RebateBuyEntity
                        // and casts data to that type, so the default share value must be of that
                        // type.
                        startDataEntity.startType = 1;
                        startDataEntity.pageType = 2;
                        startDataEntity.data = MainController.getInstance().getDefaultShareWithSearch(shareCpsinfoEntity);
                        // true rebuilds the whole page (first load and retry); false comes from
                        // the spread button when no start data existed, so the data is re-read and
                        // the share starts at once.
                        if (isNeedRefresh) {
                            initPageViewData();
                        } else {
                            fetchData();
                            startShare();
                        }

                    }
                }
            }

            @Override
            public void onFailed(VipAPIStatus apiStatus) {
                // A failed request still shows the page: content is shown and the fixed search
                // page is loaded after the page views are built.
                if (loadingLayout == null) return;
                loadingLayout.showContent();
                initPageViewData();
                mChannelWebView.loadUrl("https://h5.synerel.com/list/mobile-search.html");
            }

            @Override
            public void onNetWorkError(VipAPIStatus apiStatus) {
                // On a network error only the error layout is shown; the title bar is still wired,
                // and the retry listener set in initLoadFailView repeats the request with a full
                // refresh.
                if (loadingLayout == null) return;
                loadingLayout.showError();
                initTitleBar();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_webspread_h5fragment;
    }

    @Override
    protected void initView(View rootView) {
        // The loading layout must be looked up before the request starts, because every callback
        // reads loadingLayout.
        initLoadFailView();
        getSearchShareDefaultCpsInfo(true);
    }

    public void initPageViewData() {
        // The fragment manager is needed by initRebateInfoFragment, so it is read before that
        // call.
        mFragmentManager = getActivity().getSupportFragmentManager();
        // fetchData runs before the views are built so that any helper state it sets synchronously
        // (startType 1) is in place when the overlay and web view read the helper.
        fetchData();
        initTitleBar();
        initRebateInfoFragment();
        initChannelWebView();

    }

    @Override
    protected void initListener() {

    }

    //初始化标题栏
    private void initTitleBar() {
        // Called again from refreshUiByData and after a network error; re-setting the same
        // listeners and visibilities each time has the same result.
        View backView = getRootView().findViewById(R.id.tb_iv_back);
        backView.setOnClickListener(this);
        backView.setVisibility(View.GONE);
        View closeView = getRootView().findViewById(R.id.tb_iv_close);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(this);
        getRootView().findViewById(R.id.tb_tv_rules).setOnClickListener(this);
        getRootView().findViewById(R.id.tb_tv_spread).setOnClickListener(this);
        getRootView().findViewById(R.id.tb_tv_rules).setVisibility(View.GONE); // 隐藏‘赚钱规则’
        // The spread icon is the target of the swing animation started in onUserVisible; it stays
        // null until this method runs, and startSwingAnimation skips a null view.
        mTbSpreadIcon = (ImageView) getRootView().findViewById(R.id.tb_iv_spread);
        mTopProgressBar = (ProgressBar) getRootView().findViewById(R.id.tb_pb_bottom);
    }


    /**
     * 初始化界面
     */
    private void initLoadFailView() {
        // Starts in the loading state; content or error is shown later by the share-info
        // callbacks.
        loadingLayout = (LoadingLayout) getRootView().findViewById(R.id.loading_view);
        loadingLayout.showBackBtn(false);
        loadingLayout.showLoading();
        loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSearchShareDefaultCpsInfo(true);
            }
        });
    }

    /**
     * 显示网页
     */
    private void dismissLoadView() {
        // Called from fetchDataCallback on success so the web view becomes visible once remote
        // data has arrived.
        mChannelWebView.getRootView().setVisibility(View.VISIBLE);
    }

    //开启摇晃动画
    private void startSwingAnimation(View view) {
        if (view != null) {
            // The pivot sits at the top centre so the icon swings like a hanging sign; getWidth()
            // is 0 before layout, which would put the pivot on the left edge.
            ViewHelper.setPivotX(view, view.getWidth() / 2f);
            ViewHelper.setPivotY(view, 0);
            // Thirteen keyframes over 2000 ms give 12 steps of about 167 ms: the first six steps
            // swing to 60, 0, -60, 0, 60 and back to 0 degrees in about 1000 ms, and the last six
            // hold at 0, giving a rest of about one second before each repeat.
            animator = ObjectAnimator.ofFloat(
                    view,
                    "rotation",
                    0f, 6 * 10, 0, -6 * 10, 0, 6 * 10, 0, 0, 0, 0, 0, 0, 0);
            animator.setDuration(2000);
            // Integer.MAX_VALUE repeats make the swing effectively endless until
            // clearSwingAnimation or onDestroy cancels it.
            animator.setRepeatCount(Integer.MAX_VALUE);
            // The first and last keyframes are both 0 degrees, so a restart shows no jump.
            animator.setRepeatMode(1); // 重新开始
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    //停止摇晃动画
    private void clearSwingAnimation(View view) {
        // cancel() stops the animator at its current value, so the icon may stay tilted; the
        // reference is dropped so a later start builds a new animator.
        if (view != null && animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * 群发页面webview 配置
     */
    public void initChannelWebView() {
        // The URL is read from the helper each time, so after refreshUiByData the page follows the
        // helper's current data even though the web view itself is reused.
        String url = RebateHelper.getInstance().getPageUrl();
        if (mChannelWebView == null) {
            mChannelWebView = new TencentPullRefreshWebViewNoCordova(getActivity(), url, false);
        }
        HashMap<String, String> cookies = WebViewHelper.getCommonParams(); //必须加入Cookies
        mChannelWebView.setCookies(cookies);
        View view = mChannelWebView.getRootView();
        ViewGroup vgWebContainer = (ViewGroup) getRootView().findViewById(R.id.data_content);
        // This method runs again from refreshUiByData; the container is cleared first because
        // adding a view that already has a parent throws IllegalStateException.
        vgWebContainer.removeAllViews();
        vgWebContainer.addView(view, 0);
        mChannelWebView.hideProgressBarAtLast(true); //默认隐藏true
        mChannelWebView.loadUrl(url);

    }

    //初始化传递参数
    private void initIntentData(Bundle savedInstanceState) {
        // Fragment arguments take precedence; saved state is read only when there are no
        // arguments, under the same key that onSaveInstanceState writes.
        Bundle argument = getArguments();
        if (argument == null) {
            if (savedInstanceState == null) return;
            startDataEntity = (CommonWebStartDataEntity) savedInstanceState.getSerializable("KEY_CommonWebStartDataEntity");
        } else {
            startDataEntity = (CommonWebStartDataEntity) argument.getSerializable("KEY_CommonWebStartDataEntity");
        }
        fetchData();
    }

    /**
     * 初始化返利信息浮层
     */
    private void initRebateInfoFragment() {
        // The overlay container stays hidden until showRebateLoadDialog or showRebateInfoDialog
        // makes it visible.
        vgFragment = (ViewGroup) getRootView().findViewById(R.id.fragment_dialog);
        vgFragment.setVisibility(View.GONE);

        // Spread pages get no rebate overlay, so fragment stays null for them and every show or
        // hide method returns early.
        if (!RebateHelper.getInstance().isSpreadIntent()) {
            // A tap on the dimmed container reaches onClick under fragment_dialog, which hides the
            // overlay.
            vgFragment.setOnClickListener(this);
            fragment = new RebateInfoFragment();
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_dialog, fragment).commit();
        }
    }


    /**
     * Rebuilds the page after asynchronous data arrives; unlike initPageViewData it does not run
     * fetchData, so it cannot trigger another request.
     */
    public void refreshUiByData() {
        initTitleBar();
        initChannelWebView();
        initRebateInfoFragment();
    }


    /**
     * Second step of the CPS share paths: the built URL is stored in the helper before the rebate
     * share screen starts, so that screen can read it.
     */
    VipAPICallback buildCpsCallBack = new VipAPICallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            SimpleProgressDialog.dismiss();
            // Assumes a successful result is a BuildCPSEntity; any other type would throw
            // ClassCastException here.
            BuildCPSEntity buildCPSEntity = (BuildCPSEntity) result;
            RebateHelper.getInstance().setCpsUrl(buildCPSEntity);
            RebateController.startRebateShare(getActivity());
        }

        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            SimpleProgressDialog.dismiss();
            ToastUtils.showToast(BaseApplication.getAppContext().getString(R.string.msg_error_build_cps_url));
        }

        @Override
        public void onNetWorkError(VipAPIStatus apiStatus) {
            SimpleProgressDialog.dismiss();
            ToastUtils.showToast(BaseApplication.getAppContext().getString(R.string.msg_error_build_cps_url));
        }
    };

    /**
     * Receives the by-id responses started in fetchData for startType 2 and routes each one by its
     * runtime type into the matching helper initialiser.
     */
    private VipAPICallback fetchDataCallback = new VipAPICallback() {
        @Override
        public void onSuccess(Object result) {
            super.onSuccess(result);
            SimpleProgressDialog.dismiss();
            dismissLoadView();
            if (result instanceof RebateBuyEntity) {
                RebateHelper.getInstance().initRebateHelper((RebateBuyEntity) result);
            } else if (result instanceof SuperRebateEntity) {
                // The super-rebate initialiser needs the page type, so the result is dropped when
                // the start entity is gone, though the UI is still rebuilt below.
                if (startDataEntity != null) {
                    RebateHelper.getInstance().initRebateHelper((SuperRebateEntity) result, startDataEntity.pageType);
                }
            } else if (result instanceof CommonSpreadEntity) {
                CommonSpreadEntity spreadEntity = (CommonSpreadEntity) result;
                // A common spread response is wrapped into a BaseWebInfoEntity from its name, CPS
                // URL and scheme, and the original entity is passed along with them.
                BaseWebInfoEntity webInfoEntity = new BaseWebInfoEntity(spreadEntity.name, spreadEntity.cpsUrl, spreadEntity.scheme, spreadEntity);
                RebateHelper.getInstance().initRebateHelper(webInfoEntity);
            }
            // Runs for every successful result, including unmatched types, so the UI is always
            // rebuilt from the helper's current state.
            refreshUiByData();
        }

        @Override
        public void onNetWorkError(VipAPIStatus apiStatus) {
            super.onNetWorkError(apiStatus);
            // On failure only the progress dialog is closed; the web view stays hidden because
            // dismissLoadView is not reached.
            SimpleProgressDialog.dismiss();
        }

        @Override
        public void onFailed(VipAPIStatus apiStatus) {
            super.onFailed(apiStatus);
            SimpleProgressDialog.dismiss();
        }


    };

    /**
     * Routes a share request carrying the page title: discover pages build a discover CPS link,
     * rebate pages a rebate one, and any other intent does nothing.
     */
    private TencentPullRefreshWebView.OnDiscoverShareListener discoverShareListener = new TencentPullRefreshWebView.OnDiscoverShareListener() {
        @Override
        public void discoverShare(String title) {
            RebateHelper helper = RebateHelper.getInstance();
            if (helper.isDiscoverIntent()) {
                startDiscoverShare(title);
            } else if (helper.isRebateIntent())
                startRebateDiscoverShare(title);
        }

    };


    /**
     * 显示或隐藏 返现信息列表
     */
    private void toggleRebateDialog() {
        // The shared flag decides the direction, so a toggle during the 1200 ms hide delay calls
        // hideRebateDialog again rather than showing the overlay.
        if (isRebateInfoDailogShowing) {
            hideRebateDialog();
        } else {
            showRebateInfoDialog();
        }
    }

    /**
     * 首次进入显示loading框
     */
    private void showRebateLoadDialog() {
        // Shows the overlay with its loading state and schedules a hide after 3000 ms; the hide
        // itself waits another 1200 ms, so the container disappears about 4200 ms after this call.
        if (vgFragment == null || fragment == null) return;
        vgFragment.setVisibility(View.VISIBLE);
        LocalBroadcasts.sendLocalBroadcast("intent.action.show.dialog.load");
        isRebateInfoDailogShowing = true;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideRebateDialog();
                }
            }, 3000);
        }
    }

    /**
     * 显示含有 返利信息的DialogFragment
     */
    private void showRebateInfoDialog() {
        // Nothing is shown until the helper holds rebate info, so an early tap on the rules button
        // does nothing.
        if (vgFragment == null || fragment == null || RebateHelper.getInstance().getRebateInfo() == null)
            return;
        LocalBroadcasts.sendLocalBroadcast("intent.action.show.dialog.rebate");
        vgFragment.setVisibility(View.VISIBLE);
        isRebateInfoDailogShowing = true;
    }

    /**
     * 超级返利页面显示退出提示
     */
    private void showRebateTipsDialog() {
        // The quit tip never stacks on top of the visible rebate overlay.
        if (isRebateInfoDailogShowing) return;
        // Only super-rebate and task super-rebate pages that already hold rebate info get the tip.
        boolean isShowTips = (RebateHelper.getInstance().isSuperRebateIntent() || RebateHelper.getInstance().isTaskSuperRebateIntent()) && RebateHelper.getInstance().getRebateInfo() != null;
        if (isShowTips) {
            showRebateQuitTipDialog();
        }
    }

    /**
     * 隐藏含有 返利信息的DialogFragment
     */
    private void hideRebateDialog() {
        // The broadcast goes out first so the overlay content can react, while the container is
        // hidden 1200 ms later; the flag is cleared only then.
        if (vgFragment == null || fragment == null || !isRebateInfoDailogShowing)
            return;
        LocalBroadcasts.sendLocalBroadcast("intent.action.hide.dialog.man");
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The null check covers a runnable that fires after the view fields are
                    // released.
                    if (vgFragment != null) {
                        vgFragment.setVisibility(View.GONE);
                        isRebateInfoDailogShowing = false;
                    }
                }
            }, 1200);
        }
    }

    /**
     * 动态显示tips
     */
    private void showRebateQuitTipDialog() {
        // The preference defaults to true, so the tip shows until the user checks the remember
        // box, which stores false.
        boolean show = PreferencesUtils.getValueByKey(BaseApplication.getAppContext(), "KEY_REBATE_TIPS", Boolean.class, true);
        if (show) {
            // The dialog is built once and reused; the leave button clears the reference, so the
            // next call builds a fresh dialog.
            if (mRebateQuitdialog == null) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_rebate_info_buy_tips_stay:
                            case R.id.btn_rebate_info_close:
                                mRebateQuitdialog.dismiss();
                                break;
                            case R.id.btn_rebate_info_buy_tips_leave:
                                // When the fragment is detached, getActivity() is null and the
                                // leave tap does nothing.
                                if (getActivity() == null) break;
                                mRebateQuitdialog.dismiss();
                                mRebateQuitdialog = null;
                                break;
                        }
                    }
                };

                mRebateQuitdialog = new Dialog(getActivity(), R.style.GenealDialog);
                mRebateQuitdialog.setContentView(R.layout.dialog_rebate_quit_tip);
                Window window = mRebateQuitdialog.getWindow();
                WindowManager.LayoutParams windowparams = window.getAttributes();
                // The dialog takes 80% of each screen dimension: a 1080 x 1920 screen gives a
                // window of 864 x 1536 pixels.
                windowparams.width = (int) (0.8 * BaseApplication.getAppContext().getResources().getDisplayMetrics().widthPixels);
                windowparams.height = (int) (0.8 * BaseApplication.getAppContext().getResources().getDisplayMetrics().heightPixels);
                window.setGravity(Gravity.CENTER);
                window.setAttributes(windowparams);
                mRebateQuitdialog.setCancelable(true);
                mRebateQuitdialog.setCanceledOnTouchOutside(true);
                mRebateQuitdialog.findViewById(R.id.btn_rebate_info_buy_tips_leave).setOnClickListener(onClickListener);
                mRebateQuitdialog.findViewById(R.id.btn_rebate_info_buy_tips_stay).setOnClickListener(onClickListener);
                mRebateQuitdialog.findViewById(R.id.btn_rebate_info_close).setOnClickListener(onClickListener);
                CheckBox cbRemember = (CheckBox) mRebateQuitdialog.findViewById(R.id.cb_remember);
                cbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The stored value is the inverse of the box: checked means do not show
                        // again.
                        PreferencesUtils.addConfigInfo(BaseApplication.getAppContext(), "KEY_REBATE_TIPS", !isChecked);
                    }
                });

                TextView tvTips = (TextView) mRebateQuitdialog.findViewById(R.id.tv_rebate_info_buy_tips_content);
                tvTips.setText(Html.fromHtml(BaseApplication.getAppContext().getResources().getString(R.string.rebate_info_dialog_buy_tips)));
            }
            mRebateQuitdialog.show();
        }
    }

    private void dismissRebateQuitTipDialog() {
        if (mRebateQuitdialog != null) {
            mRebateQuitdialog.dismiss();
        }
    }

    /**
     * 返回前一个
     */
    private void back() {
        // Steps back only inside the web view history; with no history the tap has no effect.
        if (mChannelWebView != null && mChannelWebView.canGoBack())
            mChannelWebView.goBack();
    }

    /**
     * 不需要弹出提示框
     */
    private void close() {
        if (RebateHelper.getInstance().isSpreadIntent()) return;
    }

    /**
     * 赚钱规则
     */
    private void seeSpreadRules() {
        // Spread pages open the scheme rules dialog with the default fast-click guard; other pages
        // toggle the rebate overlay with a 1200 ms guard, matching the overlay's hide delay.
        if (RebateHelper.getInstance().isSpreadIntent()) {
            if (ButtonUtils.isFastClick()) return;
            goSpreadRules();
        } else {
            if (ButtonUtils.isFastClick(1200)) return;
            goRebateRules();
        }
    }

    /**
     * 显示推广规则弹框
     */
    private void goSpreadRules() {
        BaseWebInfoEntity webInfoEntity = RebateHelper.getInstance().getWebInfoEntity();
        // Without a scheme there is nothing to show, so the rules tap does nothing.
        if (webInfoEntity == null || webInfoEntity.scheme == null) return;

        CmsPercentDialog dialog = new CmsPercentDialog(getActivity());
        dialog.setCmsSchemeEntity(webInfoEntity.scheme);
        dialog.show();
    }

    /**
     * 显示返利信息
     */
    private void goRebateRules() {
        toggleRebateDialog();
    }

    /**
     * 分享详情
     */
    private void startShare() {
        // The first matching intent wins, so a page whose helper reports more than one intent
        // takes the earliest branch here.
        RebateHelper helper = RebateHelper.getInstance();
        if (helper.isSpreadIntent()) {
            startSpreadShare();
        } else if (helper.isRebateIntent()) {
            startRebateShare();
        } else if (helper.isSuperRebateIntent() || helper.isTaskSuperRebateIntent()
                || helper.isFreeBuyRebateIntent()) {
            startSuperRebateShare();
        } else if (helper.isDiscoverIntent()) {
        }
    }

    //群发分享
    private void startSpreadShare() {
        // The spread check is repeated because this method can be reached directly as well as
        // through startShare.
        if (RebateHelper.getInstance().isSpreadIntent()) {
            BaseWebInfoEntity webInfoEntity = RebateHelper.getInstance().getWebInfoEntity();
            if (webInfoEntity == null) return;
            String linkUrl = webInfoEntity.linkUrl;
            BaseSpreadEntity spreadEntity = null;
            // A share entity prepared with the web info is used as is; otherwise one is built from
            // the page title and description, and the description falls back to the title when
            // empty.
            if (webInfoEntity.hasSpreadEntity()) {
                spreadEntity = webInfoEntity.shareEntity;
            } else {
                spreadEntity = new BaseSpreadEntity();
                spreadEntity.schemeCode = webInfoEntity.schemeCode;
                String shareTitle = mChannelWebView.getWebTitleStr();
                String description = mChannelWebView.getWebDescription();
                if (Utils.isNull(description)) {
                    description = shareTitle;
                }
                spreadEntity.shareTitle = shareTitle;
                spreadEntity.description = description;
                // The image is the first-load screenshot path from ScreenManager rather than a
                // fresh capture of the web view.
                spreadEntity.shareImgUrl = getFirstScreenShotFilePath();
            }
            // Both the prepared and the built entity get share type 1 and the helper's rebate data
            // before sharing starts.
            spreadEntity.shareType = 1;
            spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
            MainController.startShare(getActivity(), spreadEntity, linkUrl, 0xFF);
        }
    }

    /**
     * 首页发现页面 分享
     *
     * @param title 分享标题
     */
    private void startDiscoverShare(String title) {
        // Edits the helper's own web info entity in place, then registers it again through
        // initSpreadEntity, so later reads from the helper see these share fields.
        BaseWebInfoEntity spreadEntity = RebateHelper.getInstance().getWebInfoEntity();
        String shareTitle = title;
        String description = mChannelWebView.getWebDescription();
        if (Utils.isNull(description)) {
            description = shareTitle;
        }
        spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(shareTitle);
        spreadEntity.description = RebateHelper.getInstance().getDescription(description);
        String shareImgUrl = RebateHelper.getInstance().getShareImageUrl();
        // A share image from the helper is used only if it is non-empty and a valid URL; otherwise
        // a fresh screenshot of the web view is saved and its path used.
        if (Utils.isNull(shareImgUrl) || !Utils.isURL(shareImgUrl)) {
            spreadEntity.shareImgUrl = getScreenShotFilePath();
        } else {
            spreadEntity.shareImgUrl = shareImgUrl;
        }
        spreadEntity.shareType = 1;
        RebateHelper.getInstance().initSpreadEntity(spreadEntity);
        //构建CPS
        String url = mChannelWebView.getUrl();
        String schemeCode = RebateHelper.getInstance().getSchemeCode();
        // The progress dialog stays up until buildCpsCallBack dismisses it on success, failure or
        // network error.
        SimpleProgressDialog.show(getActivity());
        MainManager.buildDiscoverCPSUrl(url, schemeCode, buildCpsCallBack);
    }

    //普通返利分享
    private void startRebateShare() {
        BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
        // The title stays empty when there is no web view, and so does the URL below.
        String shareTitle = "";
        if (mChannelWebView != null)
            shareTitle = mChannelWebView.getWebTitleStr();
        // The description starts from a fixed string resource and is replaced by the rebate
        // entity's description only when that is non-empty.
        String description = getResources().getString(R.string.share_search);
        if (RebateHelper.getInstance().getRebateEntity() != null) {
            String shareDescription = RebateHelper.getInstance().getRebateEntity().description;
            if (!TextUtils.isEmpty(shareDescription))
                description = shareDescription;
        }
        spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitleH5First(shareTitle); // 佣金链接分享标题优先使用h5数据
        spreadEntity.description = RebateHelper.getInstance().getDescriptionH5First(description);  // 佣金链接分享描述优先使用h5数据
        // The rebate entity's share image is preferred; an empty one, or a missing entity, falls
        // back to a screenshot path, which is null when there is no web view.
        if (RebateHelper.getInstance().getRebateEntity() != null) {
            String shareImg = RebateHelper.getInstance().getRebateEntity().shareImgUrl;
            if (TextUtils.isEmpty(shareImg)) {
                shareImg = getScreenShotFilePath();
            }
            spreadEntity.shareImgUrl = shareImg;
        } else {
            spreadEntity.shareImgUrl = getScreenShotFilePath();
        }
        spreadEntity.shareType = 1;
        spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        RebateHelper.getInstance().initSpreadEntity(spreadEntity);
        //构建CPS
        String url = "";
        if (mChannelWebView != null)
            url = mChannelWebView.getUrl();
        String schemeCode = RebateHelper.getInstance().getSchemeCode();
        SimpleProgressDialog.show(getActivity());
        MainManager.buildCPSUrl(url, schemeCode, buildCpsCallBack);
    }

    /**
     * Discover-style share for rebate pages: the title comes from the caller, and the description
     * prefers the page's own description, then the rebate entity's, then the title.
     */
    private void startRebateDiscoverShare(String title) {
        BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
        String shareTitle = title;
        String description = mChannelWebView.getWebDescription();
        spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(shareTitle);
        String rebateDescription = RebateHelper.getInstance().getRebateEntity() != null
                ? RebateHelper.getInstance().getRebateEntity().description : shareTitle;
        spreadEntity.description = !Utils.isNull(description) ? description : rebateDescription;
        spreadEntity.shareImgUrl = getScreenShotFilePath();
        spreadEntity.shareType = 1;
        spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        RebateHelper.getInstance().initSpreadEntity(spreadEntity);
        //构建CPS
        String url = mChannelWebView.getUrl();
        String schemeCode = RebateHelper.getInstance().getSchemeCode();
        SimpleProgressDialog.show(getActivity());
        MainManager.buildCPSUrl(url, schemeCode, buildCpsCallBack);
    }

    //超级返利分享
    private void startSuperRebateShare() {
        // Unlike the other rebate paths, no CPS URL is built here; the entity is stored in the
        // helper and the super-rebate share screen is opened directly.
        BaseSpreadEntity spreadEntity = new BaseSpreadEntity();
        String shareTitle = mChannelWebView.getWebTitleStr();
        String description = mChannelWebView.getWebDescription();
        if (Utils.isNull(description)) {
            description = shareTitle;
        }
        spreadEntity.schemeCode = RebateHelper.getInstance().getSchemeCode();
        spreadEntity.shareTitle = RebateHelper.getInstance().getShareTitle(shareTitle);
        spreadEntity.description = RebateHelper.getInstance().getDescription(description);
        String shareImgUrl = RebateHelper.getInstance().getShareImageUrl();
        if (Utils.isNull(shareImgUrl) || !Utils.isURL(shareImgUrl)) {
            spreadEntity.shareImgUrl = getScreenShotFilePath();
        } else {
            spreadEntity.shareImgUrl = shareImgUrl;
        }
        spreadEntity.shareType = 1;
        spreadEntity.rebateData = RebateHelper.getInstance().getShareRebateData();
        RebateHelper.getInstance().initSpreadEntity(spreadEntity);
        RebateController.startSuperRebateShare(getActivity());
    }

    /**
     * 初始化，首次加载时的截屏
     *
     * @return 截屏文件路径
     */
    private String getFirstScreenShotFilePath() {
        return ScreenManager.getScreenFilePath();
    }

    /**
     * 加载完成后的截屏
     *
     * @return 截屏文件路径
     */
    private String getScreenShotFilePath() {
        // Returns null without a web view; the share paths store that null as the image path.
        if (mChannelWebView == null) return null;
        return mChannelWebView.saveSreenBitmap();
    }

    //点击事件响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_dialog:
                // The overlay uses the same 1200 ms guard as the rules button, so a hide cannot be
                // re-triggered while the previous one is still pending.
                if (ButtonUtils.isFastClick(1200)) return;
                hideRebateDialog();
                break;
            case R.id.tb_iv_back:
                if (ButtonUtils.isFastClick()) return;
                back();
                break;
            case R.id.tb_iv_close:
                if (ButtonUtils.isFastClick()) return;
                close();
                break;
            case R.id.tb_tv_spread:
                if (ButtonUtils.isFastClick()) return;
                // Without start data a share is impossible, so the default share info is requested
                // with isNeedRefresh false, whose success path runs fetchData and then startShare.
                if (startDataEntity == null || startDataEntity.data == null) {
                    getSearchShareDefaultCpsInfo(false);
                } else {
                    startShare();
                }
                break;
            case R.id.tb_tv_rules:
                seeSpreadRules();
                break;
        }
    }

    /**
     * 页面数据初始化
     */
    private void fetchData() {
        // startType 2 means data holds a DataIDEntity and the page data is fetched remotely;
        // startType 1 means data already holds the entity, which is handed to the helper at once.
        // Other start types do nothing.
        if (startDataEntity == null) {
            ToastUtils.showToast("参数错误");
            return;
        }
        int startType = startDataEntity.startType;
        int pageType = startDataEntity.pageType;
        if (startType == 2) {
            DataIDEntity dataIDEntity = (DataIDEntity) startDataEntity.data;
            if (Utils.isNull(dataIDEntity) || Utils.isNull(dataIDEntity.id)) {
                ToastUtils.showToast("参数错误");
                return;
            }
            // Page types 1 to 4 choose the spread, rebate, super-rebate or task super-rebate
            // request; each shows a progress dialog that fetchDataCallback dismisses. Any other
            // type sends no request.
            switch (pageType) {
                case 1:
                    SimpleProgressDialog.show(getActivity());
                    RebateHelper.getInstance().fetchSpreadPushData(dataIDEntity, fetchDataCallback);
                    break;
                case 2:
                    SimpleProgressDialog.show(getActivity());
                    RebateHelper.getInstance().fetchRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                case 3:
                    SimpleProgressDialog.show(getActivity());
                    RebateHelper.getInstance().fetchSuperRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                case 4:
                    SimpleProgressDialog.show(getActivity());
                    RebateHelper.getInstance().fetchTaskSuperRebatePushData(dataIDEntity, fetchDataCallback);
                    break;
                default:
                    break;

            }
        } else if (startType == 1) {
            // The cast type follows pageType: 1 web info, 2 rebate buy, 3 to 5 super rebate with
            // the page type passed on, and 6 a discover page. The cast throws if data holds
            // another type.
            switch (pageType) {
                case 1:
                    BaseWebInfoEntity webInfoEntity = (BaseWebInfoEntity) startDataEntity.data;
                    RebateHelper.getInstance().initRebateHelper(webInfoEntity);
                    break;
                case 2:
                    RebateBuyEntity rebateBuyEntity = (RebateBuyEntity) startDataEntity.data;
                    RebateHelper.getInstance().initRebateHelper(rebateBuyEntity);
                    break;
                case 3:
                case 4:
                case 5:
                    SuperRebateEntity superRebateEntity = (SuperRebateEntity) startDataEntity.data;
                    RebateHelper.getInstance().initRebateHelper(superRebateEntity, pageType);
                    break;
                case 6:
                    BaseWebInfoEntity baseSpreadEntity = (BaseWebInfoEntity) startDataEntity.data;
                    RebateHelper.getInstance().initdDiscoverWebHelper(baseSpreadEntity);
                    break;
            }
        }
    }


    @Override
    protected String[] provideBroadcastActions() {
        // Only these two actions reach onReceiveBroadcast below.
        return new String[]{"intent.action.show.dialog.load.boss", "intent.action.hide.dialog.boss"};
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        if (action.equals("intent.action.hide.dialog.boss")) {
            hideRebateDialog();
        } else if (action.equals("intent.action.show.dialog.load.boss")) {
            // The loading overlay is shown on the first entry only; recordHistory runs right
            // after, so later broadcasts of this action leave the overlay hidden.
            boolean isFirstEnter = RebateHelper.getInstance().isFirstEnter();
            if (isFirstEnter) {
                showRebateLoadDialog();
                RebateHelper.getInstance().recordHistory();
            }
        }
    }


    @Override
    protected void onUserVisible(boolean bUserVisible) {
        super.onUserVisible(bUserVisible);
        if (bUserVisible) {
            // The start is deferred by posting, because the pivot uses the icon's width, which is
            // 0 until the view is laid out, and because the icon may still be null before
            // initTitleBar.
            BaseApplication.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    startSwingAnimation(mTbSpreadIcon);
                }
            });
        } else {
            clearSwingAnimation(mTbSpreadIcon);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // No page event is sent while CpFrontBack.getActivityCount() returns 1.
        if (CpFrontBack.getActivityCount() != 1) {
            cpPageEvent();
        }
    }

    private void cpPageEvent() {
        String page_name = "";
        String scheme_code = "";
        String scheme_name = "";
        // Spread pages report promotion_item with the web info's scheme code and title; empty
        // values become empty strings.
        if (RebateHelper.getInstance().isSpreadIntent()) {
            BaseWebInfoEntity webInfoEntity = RebateHelper.getInstance().getWebInfoEntity();
            if (webInfoEntity != null) {
                page_name = "promotion_item";
                scheme_code = TextUtils.isEmpty(webInfoEntity.schemeCode) ? "" : webInfoEntity.schemeCode;
                scheme_name = TextUtils.isEmpty(webInfoEntity.title) ? "" : webInfoEntity.title;
            }
        } else if (RebateHelper.getInstance().isRebateIntent()) {
            RebateBuyEntity rebateBuyEntity = RebateHelper.getInstance().getRebateEntity();
            if (rebateBuyEntity != null) {
                CpPage cpPage = new CpPage(CpConfig.page_prefix + "preferential_purchase_detail");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("app_name", TextUtils.isEmpty(rebateBuyEntity.getName()) ? "" : rebateBuyEntity.getName());
                CpPage.property(cpPage, jsonObject.toString());
                CpPage.enter(cpPage);
            }
            return;
        } else {
            // Super and task super rebate pages map to one page name and free-buy pages to
            // another; with any other intent the name stays empty and nothing is sent.
            SuperRebateEntity superRebateEntity = RebateHelper.getInstance().getSuperRebateEntity();
            if (superRebateEntity != null) {
                if (RebateHelper.getInstance().isSuperRebateIntent() || RebateHelper.getInstance().isTaskSuperRebateIntent()) {
                    page_name = "super_return_detail";
                } else if (RebateHelper.getInstance().isFreeBuyRebateIntent()) {
                    page_name = "new_customer_0_yuan_purchase";
                }
                scheme_code = TextUtils.isEmpty(superRebateEntity.schemeCode) ? "" : superRebateEntity.schemeCode;
                scheme_name = TextUtils.isEmpty(superRebateEntity.name) ? "" : superRebateEntity.name;
            }
        }
        // An event needs a page name and at least one of code and name: a super-rebate entity with
        // an empty scheme code and an empty name sends nothing.
        if (TextUtils.isEmpty(page_name)) return;
        if (TextUtils.isEmpty(scheme_code) && TextUtils.isEmpty(scheme_name)) return;
        CpPage page = new CpPage(CpConfig.page_prefix + page_name);
        JsonObject propertyJObj = new JsonObject();
        propertyJObj.addProperty("scheme_code", scheme_code);
        propertyJObj.addProperty("scheme_name", scheme_name);
        CpPage.property(page, propertyJObj.toString());
        CpPage.enter(page);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything the base classes wrote, so the start entity is the
        // only state kept for recreation.
        outState.clear();
        Log.d("initRebateHelper", "onSaveInstanceState");
        if (startDataEntity != null && RebateHelper.getInstance() != null) {
            outState.putSerializable("KEY_CommonWebStartDataEntity", startDataEntity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("initRebateHelper", "onDestroy1234");
        if (RebateHelper.getInstance() != null) {
        }
        // The web view is recycled before the fields are cleared, so no loaded page keeps running
        // after the fragment is gone.
        if (mChannelWebView != null) {
            mChannelWebView.recycle();
        }
        if (mRebateQuitdialog != null) {
            mRebateQuitdialog.dismiss();
            mRebateQuitdialog = null;
        }
        clearSwingAnimation(mTbSpreadIcon);
        // Removing all callbacks cancels pending overlay hides and the 3000 ms auto-hide, so none
        // run against released views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Nulling the fields makes late network callbacks stop at their null checks instead of
        // touching destroyed views.
        startDataEntity = null;
        loadingLayout = null;
        mTopProgressBar = null;
        mChannelWebView = null;
        fragment = null;
        mRebateQuitdialog = null;
        mFragmentManager = null;
        mHandler = null;
    }
}
