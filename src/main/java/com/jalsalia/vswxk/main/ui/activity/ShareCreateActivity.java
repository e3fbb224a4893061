/*
 * Activity that builds the share panel for one product. It reads the share parameters from the
 * launching intent, queries share info on a background task, and then fills tabbed fragments
 * (poster, mini program, link, and a material tab when media exist) through tasks posted with
 * execTaskOnDispatcher. The response is filtered down to supported poster styles and stored in the
 * inherited mShareInfoNewEntity field. refreshData then picks the starting tab and pushes that
 * entity to the selected tab's fragment. The selected tab's title is saved in KvStore on finish
 * and used to pick the tab next time.
 */
package com.jalsalia.vswxk.main.ui.activity;

import app.albedor.PageTracking;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;
import app.config.PermissionConfig;
import toast.ToastHelper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.viewpagerindicator.TabPageIndicator;
import com.synerel.sdk.api.BaseApiCallback;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.CpPage;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.ui.fragment.ShareAgentFragment;
import com.jalsalia.vswxk.base.ui.widget.IndexViewPager;
import com.jalsalia.vswxk.base.ui.widget.LoadingLayout4Home;
import com.jalsalia.vswxk.commons.utils.KvStore;
import com.jalsalia.vswxk.main.manager.ShareManager;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.entity.ShareParamEntity;
import com.jalsalia.vswxk.main.model.request.ShareCreateParam;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePagerAdapter;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateLinkFragment;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateMaterialFragment;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreatePosterFragment;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateSmallProgramFragment;
import com.jalsalia.vswxk.main.ui.util.ShareUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareCreateActivity extends ShareGoodsBaseActivity {
    /**
     * KvStore key under which the title, not the index, of the last selected tab is stored, so a
     * saved choice still matches after tabs are added or reordered.
     */
    private static final String KEY_SHARE_TITLE = "KEY_SHARE_TITLE";

    /**
     * Tab list shared with the pager adapter. It starts with the three fixed tabs from
     * initPageView and may gain the material tab once a response arrives.
     */
    private final List<ShareCreatePagerAdapter.TabInfo> pageInfos = new ArrayList<>();
    private ShareCreatePagerAdapter pagerAdapter;

    private TabPageIndicator tabPageIndicator;
    private IndexViewPager viewPager;
    private TextView tip_percent;
    private LoadingLayout4Home loadingLayout;

    //标记页面只进行初始化一次
    private boolean isInit = false;

    /**
     * Keeps only posters for which isPosterSupportStyle is true and replaces posterInfos on the
     * same entity, which is then returned. A null entity returns null, and a null or empty list is
     * left as it is. Example: three posters with one unsupported style leave a list of two.
     */
    private ShareInfoNewEntity filterData(ShareInfoNewEntity mShareInfoNewEntity) {
        List<ShareInfoNewBase.PosterInfoVo> filterPosterInfoList = new ArrayList<>();
        if (mShareInfoNewEntity != null) {
            if (mShareInfoNewEntity.posterInfos != null && !mShareInfoNewEntity.posterInfos.isEmpty()) {
                for (int i = 0; i < mShareInfoNewEntity.posterInfos.size(); i++) {
                    if (mShareInfoNewEntity.isPosterSupportStyle(mShareInfoNewEntity.posterInfos.get(i))) {
                        filterPosterInfoList.add(mShareInfoNewEntity.posterInfos.get(i));
                    }
                }
                mShareInfoNewEntity.posterInfos = filterPosterInfoList;
            }
        }
        return mShareInfoNewEntity;
    }

    /**
     * Maps the saved tab title back to an index by linear search. It returns 0 when nothing is
     * saved, the list is empty or no title matches, for example a saved material tab title for a
     * product whose response had no media.
     */
    private int getLastCurrentItem() {
        String lastTitle = KvStore.getDefault().getString(KEY_SHARE_TITLE);
        if (!TextUtils.isEmpty(lastTitle) && pageInfos != null && !pageInfos.isEmpty()) {
            int tabCount = pageInfos.size();
            for (int index = 0; index < tabCount; index++) {
                if (TextUtils.equals(lastTitle, pageInfos.get(index).title)) {
                    return index;
                }
            }
        }
        return 0;
    }

    /**
     * A non-empty server shareText always wins. Otherwise ShareUtils builds a text, but only if
     * userRecommendText is still empty, so an earlier value is kept.
     */
    private void initDefaultRecommend() {
        if (mShareInfoNewEntity != null && mShareInfoNewEntity.shareInfo != null) {
            if (!TextUtils.isEmpty(mShareInfoNewEntity.shareInfo.shareText)) {
                userRecommendText = mShareInfoNewEntity.shareInfo.shareText;
            }
        }
        if (TextUtils.isEmpty(userRecommendText)) {
            userRecommendText = ShareUtils.buildShareText(mShareInfoNewEntity, ShareCreateActivity.this);
        }
    }

    /**
     * Insertion order fixes the indices: 0 poster, 1 mini program, 2 link. Any tab added later,
     * such as material, comes after these.
     */
    private void initPageView() {
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareCreatePosterFragment.class, "图文", new Bundle()));
        final Bundle linkBundle = new Bundle();
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareCreateSmallProgramFragment.class, "小程序", new Bundle()));
        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareCreateLinkFragment.class, "链接", linkBundle));
        pagerAdapter = new ShareCreatePagerAdapter(getSupportFragmentManager(), this, pageInfos);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(false);
        if (!pageInfos.isEmpty()) {
            // The limit is the current count of three, which counts pages on each side of the
            // current one, so it also keeps a fourth tab attached.
            viewPager.setOffscreenPageLimit(pageInfos.size());
        }
        tabPageIndicator.setSmoothScroll(true);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setVisibility(View.VISIBLE);
        tabPageIndicator.setIChangeTabStyle((view) -> {
            pagerAdapter.styleTabTitle(view);
        });
        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                String pageTitle = "";
                if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                    if (position >= 0 && position < pagerAdapter.getCount() && pagerAdapter.getPageTitle(position) != null) {
                        CharSequence title = pagerAdapter.getPageTitle(position);
                        if (title != null) {
                            pageTitle = title.toString();
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("dest_tab", pageTitle);
                EventTracker.logActivityWithParam("active_weixiangke_switch_promotion_type", json.toString());
                refreshFragmentData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void refreshData(ShareInfoNewEntity mShareInfoNewEntity) {
        if (mShareInfoNewEntity == null) {
            ProgressDialogHelper.dismissDialog();
            return;
        }
        initDefaultRecommend();
        ShareInfoNewBase.Rebate rebate = null;
        if (mShareInfoNewEntity.shareInfo != null) {
            rebate = mShareInfoNewEntity.shareInfo.rebate;
        }
        if (rebate != null) {
            String sign = rebate.sign;
            String rebateStr = rebate.commissionValue;
            if (!TextUtils.isEmpty(rebateStr)) {
                // Sign "%" with value "12" shows a ratio ending in "12%". Any other sign is placed
                // before the value, so "¥" and "3.5" give "¥3.5". An empty commission value leaves
                // the tip text unchanged.
                if (TextUtils.equals(sign, "%")) {
                    tip_percent.setText("本商品佣金比例为" +
                            rebateStr + sign);
                } else {
                    tip_percent.setText("本商品预估佣金" + sign + rebateStr);
                }
            }
        }
        // Precedence: a tabIndex from the intent parameters other than -1 beats the saved title,
        // and the result is then clamped. Example: tabIndex 3 with only three tabs falls back to
        // 0.
        int indexFromLastSave = getLastCurrentItem();
        if (shareParamEntity != null && shareParamEntity.tabIndex != -1) {
            indexFromLastSave = shareParamEntity.tabIndex;
        }

        if (indexFromLastSave < 0 || indexFromLastSave >= pageInfos.size()) {
            indexFromLastSave = 0;
        }

        tabPageIndicator.setCurrentItem(indexFromLastSave);
        // Refreshes using the position the indicator reports after setCurrentItem, rather than the
        // computed index.
        refreshFragmentData(tabPageIndicator.getSelectedPostion());
    }

    /**
     * The intent extra is read and the request is built inside a background task. The progress
     * dialog is shown on the calling thread right after that task is scheduled. Every outcome path
     * dismisses the dialog.
     */
    private void requestData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        TaskUtils.execTask(() -> {
            if (intent != null) {
                shareParamEntity = (ShareParamEntity) getIntent().getSerializableExtra("share_goods_extra");
                if (shareParamEntity != null) {
                    ShareCreateParam shareParam = new ShareCreateParam();
                    shareParam.goodsId = shareParamEntity.goodsId;
                    shareParam.landUrl = shareParamEntity.landUrl;
                    shareParam.schemeCode = shareParamEntity.schemeCode;
                    shareParam.adCode = shareParamEntity.adCode;
                    shareParam.entranceInfo = shareParamEntity.entranceInfo;
                    shareParam.mediaId = shareParamEntity.mediaId;
                    // The query is always sent with this flag fixed to "0".
                    shareParam.queryWxQRCode = "0";
                    shareParam.rid = shareParamEntity.rid;
                    // Stored on the base class so later copy and share events can report origin,
                    // entry and ad code.
                    mOriginid = shareParamEntity.origin_id;
                    entryId = shareParamEntity.entry_id;
                    mAdCode = shareParam.adCode;
                    ShareManager.getInstance().queryShareInfoAsync(shareParam, new BaseApiCallback() {
                        @Override
                        public void onSuccess(Object responseObj, int tag, String message) {
                            super.onSuccess(responseObj, tag, message);
                            if (isFinishing()) return;
                            // Only tag 1 carrying a ShareInfoNewEntity counts as success. Anything
                            // else shows the message and an error state keyed by the tag.
                            if (tag == 1 && responseObj instanceof ShareInfoNewEntity) {
                                mShareInfoNewEntity = filterData((ShareInfoNewEntity) responseObj);
                                if (mShareInfoNewEntity.shareInfo != null) {
                                    //上传埋点
                                    JsonObject json = new JsonObject();
                                    String shareCode = mShareInfoNewEntity.shareInfo.shareCode;
                                    if (!TextUtils.isEmpty(shareCode)) {
                                        json.addProperty("share_code", shareCode);
                                    }
                                    json.addProperty("ad_code", shareParamEntity.adCode);
                                    EventTracker.logActivityWithParam("active_weixiangke_share_panel_info", json);
                                }
                                // Copies the parameter tid onto the entity's sr field before any
                                // fragment receives it.
                                mShareInfoNewEntity.sr = shareParamEntity.tid;
                                // Views are touched only inside this posted task. When media
                                // exist, the material tab is appended and both the adapter and the
                                // indicator are notified so it shows, before refreshData chooses
                                // the tab.
                                TaskUtils.execTaskOnDispatcher(() -> {
                                    loadingLayout.showContent();
                                    List<ShareInfoNewEntity.MediaInfo> mediaList = mShareInfoNewEntity.mediaInfoList;
                                    if (mediaList != null && !mediaList.isEmpty()) {
                                        pageInfos.add(new ShareCreatePagerAdapter.TabInfo(ShareCreateMaterialFragment.class, "素材", new Bundle()));
                                        pagerAdapter.notifyDataSetChanged();
                                        tabPageIndicator.notifyDataSetChanged();
                                    }
                                    refreshData(mShareInfoNewEntity);
                                }, true);
                            } else {
                                ToastUtils.showToast(message);
                                loadingLayout.showError(tag);
                                ProgressDialogHelper.dismissDialog();
                            }
                        }

                        @Override
                        public void onFailed(Object helperBean, int errorType, String errorMessage) {
                            super.onFailed(helperBean, errorType, errorMessage);
                            // isFinishing is checked inside the posted task, so an activity that
                            // closed meanwhile gets no UI changes. The page-load error is reported
                            // under the share page name.
                            TaskUtils.execTaskOnDispatcher(() -> {
                                if (isFinishing()) return;
                                ProgressDialogHelper.dismissDialog();
                                ToastUtils.showToast(errorMessage);
                                loadingLayout.showError(errorType);
                                ToastHelper.INSTANCE.reportError(mRootView, getString(StringRes.share_create_page));
                            }, true);
                        }

                        @Override
                        public void onNetWorkError(VipAPIStatus exceptionStatus) {
                            super.onNetWorkError(exceptionStatus);
                            TaskUtils.execTaskOnDispatcher(() -> {
                                if (isFinishing()) return;
                                ProgressDialogHelper.dismissDialog();
                                ToastUtils.showToast(exceptionStatus.getMessage());
                                loadingLayout.showError(exceptionStatus.getCode());
                                ToastHelper.INSTANCE.reportError(mRootView, getString(StringRes.share_create_page));
                            }, true);
                        }
                    });
                } else {
                    // A missing share_goods_extra ends in the error state with the fixed code
                    // -101, with no request sent.
                    TaskUtils.execTaskOnDispatcher(() -> {
                        if (isFinishing()) return;
                        ToastUtils.showToast("开小差了,请重试");
                        ProgressDialogHelper.dismissDialog();
                        loadingLayout.showError(-101);
                        ToastHelper.INSTANCE.reportError(mRootView, getString(StringRes.share_create_page));
                    }, true);
                }
            }
        });
        ProgressDialogHelper.showDialog(this);
    }

    /**
     * Saves the selected tab's title. It falls back to tab 0's title when the index is out of
     * range, and the stored value may be null if both titles are null. Nothing is saved while the
     * adapter is null or has no pages.
     */
    private void saveLastCurrentItem() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            int index = tabPageIndicator.getSelectedPostion();
            String title = null;
            CharSequence defaultPageTitle = pagerAdapter.getPageTitle(0);
            if (defaultPageTitle != null) {
                title = defaultPageTitle.toString();
            }
            if (index >= 0 && index < pagerAdapter.getCount()) {
                CharSequence indexVPageTitle = pagerAdapter.getPageTitle(index);
                if (indexVPageTitle != null) {
                    title = indexVPageTitle.toString();
                }
            }
            KvStore.getDefault().setString(KEY_SHARE_TITLE, title);
        }
    }

    /**
     * The save runs after super.finish(), and only if initView has already created the adapter.
     */
    @Override
    public void finish() {
        super.finish();
        saveLastCurrentItem();
    }

    /**
     * Delegates to TabInfo for this activity. An index outside pageInfos throws
     * IndexOutOfBoundsException.
     */
    public Fragment getFragment(int index) {
        return pageInfos.get(index).getFragment(this);
    }


    /**
     * Retry re-runs requestData directly and does not touch isInit.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        tabPageIndicator = findViewById(ResourceIds2.view_tab);
        viewPager = findViewById(ResourceIds2.viewpager);
        tip_percent = findViewById(ResourceIds2.tip_percent);

        loadingLayout = findViewById(ResourceIds2.loadingLayout);
        loadingLayout.setOnRetryClickListener(v -> requestData());

        initPageView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Sets isInit before onResume runs, so only this first request is made. requestData starts
     * before super.onCreate, and its results reach the views only through the later callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ToastHelper.INSTANCE.register(getString(StringRes.share_create_page), PageTracking::reportPageLoad);
        if (!isInit) {
            isInit = true;
            requestData();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onReceiveBroadcast(String action, Intent intent) {
        super.onReceiveBroadcast(action, intent);
        // If storage permission is already granted, the callback carried in the intent runs at
        // once. Otherwise only the permission check starts, and the callback is not run here.
        if (action.equals("ACTION_PERMISSION_CALLBACK")) {
            ShareAgentFragment.PermissionCallback callback = (ShareAgentFragment.PermissionCallback) intent.getSerializableExtra("ACTION_PERMISSION_CALLBACK");
            if (isOpenStoragePermission()) {
                if (callback != null) {
                    callback.onPermissionGranted();
                }
            } else {
                startValidatePermission();
            }
        }
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.activity_share_create;
    }

    /**
     * Only fragments that implement ShareFragmentActions are refreshed, and they receive whatever
     * entity is current, which may be null.
     */
    public void refreshFragmentData(int position) {
        Object currentFragment = pagerAdapter.getItem(position);
        if (currentFragment instanceof ShareFragmentActions) {
            ((ShareFragmentActions) currentFragment).refresh(mShareInfoNewEntity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isInit) {
            isInit = true;
            requestData();
        }
        // Page tracking is sent on every resume, with entrance_info read again from the intent.
        // The local shareParamEntity here shadows the inherited field.
        CpPage page = new CpPage("page_weixiangke_share_panel");
        if (getIntent() != null) {
            ShareParamEntity shareParamEntity = (ShareParamEntity) getIntent().getSerializableExtra("share_goods_extra");
            if (shareParamEntity != null) {
                JsonObject json = new JsonObject();
                json.addProperty("entrance_info", shareParamEntity.entranceInfo);
                CpPage.property(page, json);
            }
        }
        CpPage.enter(page);
    }

    @Override
    protected String[] provideBroadcastActions() {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // permission action is appended.
        List<String> list = Arrays.asList(super.provideBroadcastActions());
        List<String> tmpList = new ArrayList<>(list);
        tmpList.add("ACTION_PERMISSION_CALLBACK");
        return tmpList.toArray(new String[]{});
    }

    @Override
    public String[] provideRequestPermission() {
        // isOpenStoragePermission in the base class checks only the first entry of this array.
        return PermissionConfig.storagePermissions;
    }
}
