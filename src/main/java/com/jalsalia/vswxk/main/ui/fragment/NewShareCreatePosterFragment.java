/*
 * Builds the picture-and-text poster share page. It makes one poster page per friend-image style
 * of the middle-page material, shows the pages in a ViewPager with tabs, and sends share, copy and
 * download taps to the poster page currently selected. refresh drives loading: on the first call,
 * or once after markPendingForceReloadAfterShareApi, it may request a mini-program QR code,
 * rebuilds the poster pages, and initialises the recommendation text and command views.
 * mCurrentPosterIndex is shared state: page selection writes it, and sharing, downloading, QR
 * lookup and event extras read it. Poster pages call back through CouponSharePosterListener to
 * save a bitmap or share a rendered file.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import res.ViewIds;

import app.share.ui.ShareActions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.AppLog;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.purchase.shareagent.model.AdpCommonShareModel;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.main.controller.ShareController;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.CommonShareVo;
import com.jalsalia.vswxk.main.model.request.ShareInfoV2Param;
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel;
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter;
import com.jalsalia.vswxk.main.ui.helper.CouponMiddleShareHelper;
import com.jalsalia.vswxk.main.ui.view.CouponSharePosterTabView;
import com.jalsalia.vswxk.main.ui.view.CouponSharePosterView;
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCopyLinkOrCommandView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

/**
 * 生成海报页面
 */
public class NewShareCreatePosterFragment extends NewBaseShareFragment implements ShareActions, CouponSharePosterView.CouponSharePosterListener {
    /**
     * Poster styles backing the pager, one per page in the same order; cleared and refilled on
     * each reload, so a tab index is also an index here.
     */
    private final List<AdpCommonShareModel.FriendImgStyle> mPosterList = new ArrayList<>();
    private TextView mCopyContentText;
    private ShareCopyLinkOrCommandView shareCopyLinkOrCommandView;
    private PromotionCommandView promotionCommandView;
    private Button doShare;
    private View posterDownload;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private NewHomeFragViewPagerAdapter mAdapter;
    /**
     * Set by markPendingForceReloadAfterShareApi and consumed by the next refresh, which then
     * reloads even after isInit is true.
     */
    private boolean pendingForceReloadAfterShareApi;
    /**
     * Index of the selected poster page, updated in onPageSelected; it is not reset on reload, so
     * it can point past a shorter new list until loadShareInfoNewEntityData clamps it.
     */
    private int mCurrentPosterIndex;
    /**
     * Both values come from the activity intent and are passed to every poster page; if an extra
     * is missing, the value from an earlier load is kept.
     */
    private ArrayList<AdpCommonShareModel.GoodsResult> mGoodsList;
    private AdpCommonShareModel.CouponData mCouponData;

    /**
     * One listener serves three views and dispatches on view id; the download branch does nothing
     * until the adapter exists and the current page is a CouponSharePosterFragment.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == ResourceIds2.poster_share_btn) {
                startShare(null);
            } else if (v.getId() == ResourceIds2.copy_content_text) {
                copyRecommendText("图文");
                // 复制全文
                shareCopyLinkOrCommandView.reportEvent("link_whole", "图文", customExtentMap());
            } else if (v.getId() == ResourceIds2.poster_download && mAdapter != null && mAdapter.getItem(mCurrentPosterIndex) instanceof CouponSharePosterFragment) {
                // 下载海报
                ((CouponSharePosterFragment) mAdapter.getItem(mCurrentPosterIndex))
                        .downloadPoster(shareInfoV2Param != null ? shareInfoV2Param.shareId : null);
            }
        }
    };

    /**
     * Detaches every poster page from the child FragmentManager before a rebuild, and does nothing
     * when there is no adapter or it has no pages.
     */
    private void cleanOldFragments() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            trans.remove(mAdapter.getItem(i));
        }
        // The adapter is emptied before the commit so it no longer hands out the fragments being
        // removed.
        mAdapter.setPages(new ArrayList<>());
        trans.commitAllowingStateLoss();
        // Runs the removal at once rather than later, so the old pages are gone before
        // loadShareInfoNewEntityData adds new ones to the same manager.
        fm.executePendingTransactions();
    }

    /**
     * Wraps the one rendered poster path in a list for the share controller; the element is stored
     * as given, even if empty or null.
     */
    private ArrayList<String> getDownloadPathList(String local) {
        ArrayList<String> result = new ArrayList<>();
        result.add(local);
        return result;
    }

    /**
     * Fills the command and copy-link views from the material and marks the page initialised; when
     * the fragment is not active it returns early and leaves isInit false, so the next refresh
     * tries again.
     */
    private void initCommandView() {
        if (!FragmentUtils.isActive(this, fragmentActivity)) {
            return;
        }
        // Stay empty when there is no material, so the copy-link view is still set up, with an
        // empty command.
        String command = "", onlyCommand = "";
        if (middlePageInfo != null && middlePageInfo.material != null) {
            command = middlePageInfo.material.command;
            onlyCommand = middlePageInfo.material.onlyCommand;
            promotionCommandView.initData(command, shareInfoV2Param.adCode, "图文", middlePageInfo.material.shareCode);
        }
        // When the middle-share helper is enabled, initView hides this view, so its data is not
        // set.
        if (!CouponMiddleShareHelper.INSTANCE.isEnabled()) {
            shareCopyLinkOrCommandView.initData(onlyCommand, getShareUrl(), "", shareInfoV2Param.adCode, "图文", customExtentMap());
        }
        shareCopyLinkOrCommandView.setMAdCode(shareInfoV2Param.adCode);
        isInit = true;
    }

    /**
     * Rebuilds the poster pager from scratch: it reads goods and coupon extras from the intent,
     * removes old tabs and pages, then creates one CouponSharePosterFragment per style, with its
     * arguments and listener.
     */
    private void loadShareInfoNewEntityData() {
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        Intent intent = fragmentActivity.getIntent();
        if (intent != null) {
            Serializable sg = intent.getSerializableExtra("BEST_SELL_GOODS_LIST");
            if (sg instanceof List) {
                mGoodsList = (ArrayList<AdpCommonShareModel.GoodsResult>) sg;
            }
            Serializable scp = intent.getSerializableExtra("SHARE_COUPON");
            if (scp instanceof AdpCommonShareModel.CouponData) {
                mCouponData = (AdpCommonShareModel.CouponData) scp;
            }
        }
        mTabLayout.removeAllTabs();
        cleanOldFragments();
        mPosterList.clear();
        if (middlePageInfo == null || middlePageInfo.material == null) {
            return;
        }
        List<AdpCommonShareModel.FriendImgStyle> fsl = middlePageInfo.material.getFriendImgStyleList();
        // With no styles, a single default style is used, so the pager always gets at least one
        // page and the index clamp below never reaches -1.
        if (CollectionUtils.isEmpty(fsl)) {
            fsl = new ArrayList<>();
            fsl.add(new AdpCommonShareModel.FriendImgStyle());
        }
        mPosterList.addAll(fsl);
        List<Pair<Fragment, String>> pages = new ArrayList<>();
        for (int i = 0; i < mPosterList.size(); i++) {
            CouponSharePosterFragment sharePosterFragment = new CouponSharePosterFragment();
            sharePosterFragment.setSharePosterListener(this);
            Bundle args = new Bundle();
            args.putSerializable("middle_page_info", middlePageInfo);
            args.putSerializable("SHARE_COUPON", mCouponData);
            args.putSerializable("BEST_SELL_GOODS_LIST", mGoodsList);
            String shareType = null;
            if (shareInfoV2Param != null) {
                shareType = shareInfoV2Param.shareType;
                args.putSerializable("adCode", shareInfoV2Param.adCode);
            }
            args.putString("share_type", shareType);
            // Each page gets its own index, which it can use to pick its style from the shared
            // middlePageInfo.
            args.putInt("position", i);
            sharePosterFragment.setArguments(args);
            pages.add(new Pair<>(sharePosterFragment, mPosterList.get(i).name));
        }
        mAdapter = new NewHomeFragViewPagerAdapter(getChildFragmentManager());
        mAdapter.setPages(pages);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Keeping every poster page alive lets refreshQrcodeImageView and the share and download
        // actions reach pages that are not on screen.
        mViewPager.setOffscreenPageLimit(mPosterList.size());
        // The selected index survives reloads, so the same poster stays selected after a forced
        // refresh. It is moved to the last poster when the new list is shorter.
        if (mCurrentPosterIndex >= mPosterList.size()) {
            // For example, index 3 with a new list of two posters becomes 1.
            mCurrentPosterIndex = mPosterList.size() - 1;
        }
        mViewPager.setCurrentItem(mCurrentPosterIndex);
        // setupWithViewPager has already made one tab per page; here each tab gets a custom view
        // titled with the style name, and a single poster hides the tab bar.
        if (mPosterList.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < mPosterList.size(); i++) {
                TextView tabItem = new CouponSharePosterTabView(requireContext());
                TabLayout.Tab tabLayout = mTabLayout.getTabAt(i);
                if (tabLayout != null) {
                    tabLayout.setCustomView(tabItem);
                }
                tabItem.setText(mPosterList.get(i).name);
            }
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        if (shareInfoV2Param != null && TextUtils.equals("coupon", shareInfoV2Param.shareType)
                && mPosterList.size() > 1) {
            // 券海报多张时居中显示当前海报，两侧露出相邻海报，并隐藏标签栏
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
            // Worked example: on a 1080px screen where 200dp is 600px and 24dp is 72px, the pager
            // is 1008px wide, the padding is 240px each side, and each page is 528px wide.
            layoutParams.width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(12 * 2);
            layoutParams.height = ScreenUtils.dpToPx(286);
            // Turning off clipping to padding lets the neighbouring pages draw inside the padding,
            // so they show beside the centred page.
            mViewPager.setClipToPadding(false);
            int padding = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(200)) / 2;
            mViewPager.setPadding(padding, 0, padding, 0);
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tells each poster page to redraw its QR code after new QR data has been stored on the shared
     * material; any exception is logged and not thrown.
     */
    private void refreshQrcodeImageView() {
        try {
            if (mAdapter == null) {
                return;
            }
            for (int i = 0; i < mAdapter.getCount(); i++) {
                Fragment sharePosterFragment = mAdapter.getItem(i);
                if (sharePosterFragment instanceof CouponSharePosterFragment) {
                    ((CouponSharePosterFragment) sharePosterFragment).refreshQrcodeImageView();
                }
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(NewShareCreatePosterFragment.class, e);
        }
    }

    /**
     * Saves the poster bitmap when storage permission is granted, and otherwise starts the
     * permission flow without saving, so the user must tap again; a null bitmap is ignored.
     */
    private void savePosterToLocal(Bitmap posterImage) {
        if (posterImage == null) {
            return;
        }
        if (isShareStoragePermissionOpen()) {
            ProgressDialogHelper.showDialog(getActivity());
            // 保存bitmap图片
            ImageDownLoader imageDownLoader = new ImageDownLoader(BaseApplication.getAppContext());
            // The progress dialog shown above is closed in this callback, and an empty path is
            // treated as a failed save.
            imageDownLoader.saveBitmapToDefaultDir(posterImage, path -> {
                ProgressDialogHelper.dismissDialog();
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.showLongToast("图片保存失败");
                } else {
                    ToastUtils.showLongToast("保存成功");
                }
            });
        } else {
            // 开启权限
            startValidatePermission();
        }
    }

    /**
     * Asks the server for mini-program QR data only when the material lacks it: a style7 poster
     * needs qrCode, any other style needs routineCode. The style is looked up at
     * mCurrentPosterIndex before the pages are rebuilt, so the index kept from the last load is
     * used.
     */
    private void startRequestQrcodeUrl() {
        if (middlePageInfo == null || middlePageInfo.material == null) {
            return;
        }
        final String routineCode = middlePageInfo.material.routineCode;
        AdpCommonShareModel.FriendImgStyle friendImgStyle = middlePageInfo.material.getFriendImgStyle(mCurrentPosterIndex);
        if (friendImgStyle != null && TextUtils.equals(friendImgStyle.style, "style7")) {
            if (!TextUtils.isEmpty(middlePageInfo.material.qrCode)) {
                return;
            }
        } else {
            if (!TextUtils.isEmpty(routineCode)) {
                return;
            }
        }
        WxQrcodeModel.Params params = new WxQrcodeModel.Params();
        params.setPage(middlePageInfo.material.routineUrl);
        params.setCpsUrl(middlePageInfo.material.shareUrl);
        // On success the QR content and URL are written onto the shared material, which every
        // poster page reads, and all pages are redrawn; on failure a toast is shown and any open
        // progress dialog is closed.
        MainManager.queryExtShareInfo(params, (info, ex) -> {
            if (info != null) {
                middlePageInfo.material._wxXiaochengxuQRCodeContent = info.getWxXiaochengxuQRCodeContent();
                middlePageInfo.material._wxXiaochengxuQRCodeUrl = info.getWxXiaochengxuQRCodeUrl();
                refreshQrcodeImageView();
            } else {
                ToastUtils.showLongToast("获取小程序二维码失败");
                ProgressDialogHelper.dismissDialog();
            }
            return null;
        });
    }

    /**
     * Builds the share model for the rendered poster file, adds the current recommendation text as
     * copy text, and passes the same file as the single download path; nothing happens if no model
     * can be built.
     */
    private void startToShare(String bitmapPath, ShareReadyListener shareReadyListener) {
        CommonShareVo unifyShareVo = getNewCommonShareModel(bitmapPath, "");
        if (unifyShareVo != null) {
            String localOrigin = "";
            if (shareInfoV2Param != null) {
                localOrigin = shareInfoV2Param.localOriginId;
            }
            String extendEventObject = getExtendEventObject();
            unifyShareVo._copyText = mRecommendTextView.getText().toString();
            ShareController.getInstance().startCommonNormalShare(getActivity(), unifyShareVo, localOrigin, 1, extendEventObject,
                    true, getDownloadPathList(bitmapPath), shareReadyListener);
        }
    }

    /**
     * Event extras for this tab: the promotion type, the current poster's style when its page
     * exists, the activity id and share code when known, plus any coupon extras added by
     * appendCouponEventExtras.
     */
    @Override
    protected HashMap<String, String> customExtentMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("promotion_type", "图文");
        if (mAdapter != null && mAdapter.getItem(mCurrentPosterIndex) instanceof CouponSharePosterFragment) {
            map.put("style", ((CouponSharePosterFragment) mAdapter.getItem(mCurrentPosterIndex)).getPosterTypeCp());
        }
        if (shareInfoV2Param != null) {
            map.put("activityId", shareInfoV2Param.shareId);
        }
        if (middlePageInfo != null && middlePageInfo.material != null) {
            map.put("share_code", middlePageInfo.material.shareCode);
        }
        appendCouponEventExtras(map);
        return map;
    }

    @NonNull
    @Override
    public CommonShareVo getCurCommonShareVo() {
        // Builds the share model with no poster path, unlike startToShare, which passes the
        // rendered file.
        return getNewCommonShareModel("", "");
    }

    @Override
    String getPromotionName() {
        return "图文";
    }

    @NonNull
    @Override
    public String getShareUrl() {
        // Uses the material's short link, falling back to an empty string so the non-null contract
        // holds before data arrives.
        if (middlePageInfo != null && middlePageInfo.material != null) {
            return middlePageInfo.material.shortLink;
        }
        return "";
    }

    @Override
    protected void initData(View rootView, @Nullable Bundle savedInstanceState) {
        super.initData(rootView, savedInstanceState);
    }

    @Override
    protected void initListener() {
        // Copy, share and download taps all go through onMultiClickListener.
        mCopyContentText.setOnClickListener(onMultiClickListener);
        doShare.setOnClickListener(onMultiClickListener);
        posterDownload.setOnClickListener(onMultiClickListener);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only this listener changes mCurrentPosterIndex, so share, download and event
                // style always follow the page on screen.
                mCurrentPosterIndex = position;
                // 切换海报的埋点，上报海报样式
                JsonObject jo = new JsonObject();
                if (mAdapter != null && mAdapter.getItem(position) instanceof CouponSharePosterFragment) {
                    jo.addProperty("style", ((CouponSharePosterFragment) mAdapter.getItem(position)).getPosterTypeCp());
                }

                EventTracker.logActivityWithParam("active_weixiangke_poster_type_switch", jo);
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        mCopyContentText = rootView.findViewById(ResourceIds2.copy_content_text);
        shareCopyLinkOrCommandView = rootView.findViewById(ResourceIds2.share_copy_link_or_command_view);
        promotionCommandView = rootView.findViewById(ResourceIds2.promotion_command_view);
        posterDownload = rootView.findViewById(ResourceIds2.poster_download);
        mRecommendTextView = rootView.findViewById(ResourceIds2.recommend_text);
        doShare = rootView.findViewById(ResourceIds2.poster_share_btn);
        // The layout's do_share is ShareCreatePosterFragment's button; this page shares through poster_share_btn.
        rootView.findViewById(ViewIds.do_share).setVisibility(View.GONE);
        mShortLinkTips = rootView.findViewById(ResourceIds2.short_link_tips);
        NestedScrollView coupon_scroll_view = rootView.findViewById(ResourceIds2.coupon_scroll_view);
        // Letting the scroll view take focus before its children, and in touch mode, keeps a child
        // from claiming focus when the page is shown.
        coupon_scroll_view.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        coupon_scroll_view.setFocusableInTouchMode(true);
        mViewPager = rootView.findViewById(ResourceIds2.poster_view_pager);
        mTabLayout = rootView.findViewById(ResourceIds2.poster_tab_layout);
        // When the middle-share helper is enabled, the copy-link view and share button are hidden;
        // sharing can still start through startShare.
        if (CouponMiddleShareHelper.INSTANCE.isEnabled()) {
            shareCopyLinkOrCommandView.setVisibility(View.GONE);
            doShare.setVisibility(View.GONE);
        } else {
            shareCopyLinkOrCommandView.setVisibility(View.VISIBLE);
            doShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The mark is cleared by the next refresh, so one call leads to at most one forced reload.
     */
    public void markPendingForceReloadAfterShareApi() {
        pendingForceReloadAfterShareApi = true;
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.fragment_share_create_poster;
    }

    @Override
    public void refresh(AdpCommonShareModel.AdpCommonShareMiddlePageModel middlePageInfo, ShareInfoV2Param shareInfoV2Param) {
        super.refresh(middlePageInfo, shareInfoV2Param);
        boolean forceReload = pendingForceReloadAfterShareApi;
        // The flag is reset before loading, so later refresh calls do not reload again unless the
        // page is marked again.
        pendingForceReloadAfterShareApi = false;
        if (!isInit || forceReload) {
            // Order matters: the QR request reads the old index before the rebuild, pages must
            // exist before initCommandView, and initCommandView sets isInit last.
            startRequestQrcodeUrl();
            loadShareInfoNewEntityData();
            initRecText();
            initCommandView();
        }
        // Runs on every refresh, even when no reload happens.
        updateSupportChannel("6");
    }

    @Override
    public void savePoster(@Nullable Bitmap posterImage) {
        savePosterToLocal(posterImage);
    }

    @Override
    public void shareTo(@Nullable String bitmapPath, @Nullable ShareReadyListener shareReadyListener) {
        startToShare(bitmapPath, shareReadyListener);
    }

    @Override
    public void startShare(ShareReadyListener shareReadyListener) {
        if (mAdapter != null && mAdapter.getItem(mCurrentPosterIndex) instanceof CouponSharePosterFragment) {
            ((CouponSharePosterFragment) mAdapter.getItem(mCurrentPosterIndex)).startShare(shareReadyListener);
        }
    }
}
