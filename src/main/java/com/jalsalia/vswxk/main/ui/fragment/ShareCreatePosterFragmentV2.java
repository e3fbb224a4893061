/*
 * Drives the goods poster-sharing screen. Its data is a ShareInfoNewEntity read from the hosting
 * ShareGoodsBaseActivity. That entity yields one GoodsSharePosterFragment per poster template in a
 * tabbed ViewPager, plus a horizontal strip of product thumbnails; picking a thumbnail pushes that
 * image into every poster page. The host drives sharing through startNormalShare. A link share is
 * built directly from the entity's shareInfo. Otherwise the visible poster page is asked to share
 * and calls back shareBitmap or savePoster with its rendered bitmap. A shared bitmap is saved to
 * storage first, and its local path becomes both the share image and the last entry of the
 * download list. The shareInfoNewEntity field is the state every share path reads.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.DimenUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper;
import com.jalsalia.vswxk.main.ui.adapt.NewHomeFragViewPagerAdapter;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePosterImageAdapterV2;
import com.jalsalia.vswxk.main.ui.view.GoodsSharePosterView;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享生成海报
 */
public class ShareCreatePosterFragmentV2 extends BaseShareFragment implements ShareGoodsBaseActivity.ShareFragmentActions, GoodsSharePosterView.GoodsSharePosterListener {
    /**
     * Null until loaded from the host activity or replaced through refresh; most readers check for
     * null before use.
     */
    private ShareInfoNewEntity shareInfoNewEntity;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ShareCreatePosterImageAdapterV2 posterImageAdapter;
    /**
     * Holds the poster pages; it stays null when no template exists, and refreshProductImage and
     * startNormalShare then do nothing.
     */
    private NewHomeFragViewPagerAdapter mAdapter;
    /**
     * Comes from the "share_copy_text" argument and is used only as the copy text of link shares;
     * it defaults to empty.
     */
    private String copyText = "";

    private void bindPosterView() {
        setupViewPager();
    }

    /**
     * 拿图片路径列表
     */
    private ArrayList<String> getDownloadPathList(String shareImgUrl) {
        // Product images go in last-to-first, with the share image appended at the end; for
        // example, images [a, b, c] and url p give [c, b, a, p].
        ArrayList<String> downloadImgPathList = new ArrayList<>();
        if (shareInfoNewEntity != null && shareInfoNewEntity.imageList != null && !shareInfoNewEntity.imageList.isEmpty()) {
            for (int i = shareInfoNewEntity.imageList.size() - 1; i >= 0; i--) {
                downloadImgPathList.add(shareInfoNewEntity.imageList.get(i));
            }
        }
        // A null or empty url, as initShareChannel passes, leaves only the reversed product
        // images.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            downloadImgPathList.add(shareImgUrl);
        }
        return downloadImgPathList;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initImageList(View rootView) {
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(ResourceIds2.list_share_img);
        posterImageAdapter = new ShareCreatePosterImageAdapterV2(fragmentActivity);
        // Selecting a thumbnail updates every poster page, then redraws the whole strip so the new
        // selection shows, and logs the choice.
        posterImageAdapter.setListener((imageUrl, it) -> {
            refreshProductImage(imageUrl);
            if (posterImageAdapter != null && posterImageAdapter.getItemCount() > 0) {
                posterImageAdapter.notifyDataSetChanged();
            }
            CpTracker.logEvent("active_weixiangke_select_main_image");
        });
        recyclerView.setAdapter(posterImageAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentActivity, LinearLayoutManager.HORIZONTAL, false));
    }

    private void loadShareInfoNewEntityData() {
        // Only a ShareGoodsBaseActivity host supplies data; otherwise the progress dialog is
        // dismissed and the pager and strip stay empty.
        if (fragmentActivity instanceof ShareGoodsBaseActivity && ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity() != null) {
            shareInfoNewEntity = ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity();
            // Pages are built before the strip gets its data. refreshImageList needs
            // posterImageAdapter, which initView creates.
            bindPosterView();
            refreshImageList();
        } else {
            ProgressDialogHelper.dismissDialog();
        }
    }

    private void refreshImageList() {
        if (shareInfoNewEntity != null && !CollectionUtils.isEmpty(shareInfoNewEntity.imageList)) {
            // The first product image becomes the default selection before the whole entity is
            // handed to the strip adapter.
            shareInfoNewEntity.selectImage = shareInfoNewEntity.imageList.get(0);
            posterImageAdapter.setShareInfo(shareInfoNewEntity);
        }
    }

    private void refreshProductImage(String imageUrl) {
        // Before the pages exist, a thumbnail pick only redraws the strip.
        if (shareInfoNewEntity == null || mAdapter == null) {
            return;
        }
        // Every page is visited, but only GoodsSharePosterFragment pages get the new image.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment fragment = mAdapter.getItem(i);
            if (fragment instanceof GoodsSharePosterFragment) {
                ((GoodsSharePosterFragment) fragment).refreshProductImage(imageUrl);
            }
        }
    }

    /**
     * 设置分享海报类型
     */
    private void setupViewPager() {
        // With no templates, no pages are created and mAdapter stays null.
        if (shareInfoNewEntity == null || CollectionUtils.isEmpty(shareInfoNewEntity.posterInfos)) {
            return;
        }
        List<ShareInfoNewBase.PosterInfoVo> list = shareInfoNewEntity.posterInfos;
        ArrayList<kotlin.Pair<Fragment, String>> arrayList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each page gets the whole entity plus its template index through its arguments, and
            // the template's tplName becomes its tab title.
            GoodsSharePosterFragment fragment = new GoodsSharePosterFragment();
            fragment.setGoodsSharePosterListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_goods_extra", shareInfoNewEntity);
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            arrayList.add(new kotlin.Pair(fragment, list.get(i).tplName));
        }
        mAdapter = new NewHomeFragViewPagerAdapter(getChildFragmentManager());
        mAdapter.setPages(arrayList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // An offscreen limit equal to the page count keeps every poster page alive while swiping,
        // so image updates and shares reach them.
        mViewPager.setOffscreenPageLimit(list.size());
        // A single template needs no tabs, so the tab strip is hidden.
        if (arrayList.size() <= 1) {
            mTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 链接cps
     */
    private void startLinkShare(ShareReadyListener shareReadyListener) {
        // Without shareInfo nothing is started and the listener is never called.
        if (shareInfoNewEntity == null || shareInfoNewEntity.shareInfo == null) {
            return;
        }
        ShareInfoNewBase.ShareInfo shareInfo = shareInfoNewEntity.shareInfo;
        BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
        baseSpreadEntity.schemeCode = shareInfo.schemeCode;
        baseSpreadEntity.shareTitle = shareInfoNewEntity.name;
        baseSpreadEntity.shareImgUrl = shareInfo.shareImgUrl;
        baseSpreadEntity.description = shareInfo.description;
        baseSpreadEntity.shareStyle = 5;
        // Tracking fields come from the host activity, which is cast to ShareGoodsBaseActivity.
        if (getActivity() != null) {
            baseSpreadEntity.originid = ((ShareGoodsBaseActivity) getActivity()).getOriginid();
            baseSpreadEntity.adcode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
            baseSpreadEntity.entryId = ((ShareGoodsBaseActivity) getActivity()).getEntryId();
        }
        baseSpreadEntity.promotion_type = "链接";
        baseSpreadEntity.productId = shareInfoNewEntity.goodsId;
        baseSpreadEntity.vipPrice = shareInfoNewEntity.vipPrice;
        baseSpreadEntity.isEnableWxMiniPro = false;
        baseSpreadEntity.needCheckPermission = false;
        baseSpreadEntity.tid = TextUtils.isEmpty(shareInfoNewEntity.tid) ? "" : shareInfoNewEntity.tid;
        baseSpreadEntity.copyText = copyText;
        baseSpreadEntity.extendEventObject = getExtendEventObject();
        baseSpreadEntity.type = shareInfoNewEntity.getGovCp();
        // The cpsUrl of shareInfo is passed as the link being shared.
        MainController.getInstance().startNormalShare(fragmentActivity, baseSpreadEntity, shareInfo.cpsUrl, shareReadyListener);
    }

    private void startSavePoster(Bitmap bitmap, String adCode, String goodsId) {
        // Without storage permission only the permission flow starts and nothing is saved, so the
        // user has to save again afterwards.
        if (isShareStoragePermissionOpen()) {
            ProgressDialogHelper.showDialog(getActivity());
            ImageDownLoader mDownLoader = new ImageDownLoader(BaseApplication.getAppContext());
            // The dialog is closed in the callback for both outcomes; an empty path means the save
            // failed.
            mDownLoader.saveBitmapToDefaultDir(bitmap, savePath -> {
                ProgressDialogHelper.dismissDialog();
                if (TextUtils.isEmpty(savePath)) {
                    ToastUtils.showLongToast("保存失败");
                } else {
                    // On success the message is handed to ShareCopyUtil with the ad code, goods id
                    // and an offset of 265dp converted to pixels.
                    ShareCopyUtil.copyTextAtOffset("保存海报成功，快去分享！", adCode, goodsId, DimenUtils.dpToPx(265.0F));
                }
            });
        } else {
            startValidatePermission();
        }
    }

    private void startShare(String shareImgUrl, ShareReadyListener shareReadyListener) {
        // shareImgUrl here is the local path of a saved poster bitmap, as startShareBitmap passes
        // it.
        BaseSpreadEntity baseSpreadEntity = new BaseSpreadEntity();
        baseSpreadEntity.shareImgUrl = shareImgUrl;
        baseSpreadEntity.shareStyle = 1;
        baseSpreadEntity.isEnableWxMiniPro = false;
        baseSpreadEntity.isEnableDownload = true;
        baseSpreadEntity.needCheckPermission = false;
        // Download is enabled here, unlike in initShareChannel, so the saved poster joins the
        // reversed product images.
        baseSpreadEntity.downloadImgPathList = getDownloadPathList(shareImgUrl);

        // The share URL stays empty if the entity or its shareInfo is missing, but the image share
        // is still started.
        String shareUrl = "";
        if (shareInfoNewEntity != null && shareInfoNewEntity.shareInfo != null) {
            baseSpreadEntity.tid = TextUtils.isEmpty(shareInfoNewEntity.tid) ? "" : shareInfoNewEntity.tid;
            ShareInfoNewBase.ShareInfo shareInfo = shareInfoNewEntity.shareInfo;
            shareUrl = shareInfo.cpsUrl;
            baseSpreadEntity.wxXiaochengxuUrl = shareInfo.wxXiaochengxuUrl;
            baseSpreadEntity.schemeCode = shareInfo.schemeCode;
            if (getActivity() != null) {
                baseSpreadEntity.originid = ((ShareGoodsBaseActivity) getActivity()).getOriginid();
                baseSpreadEntity.adcode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
                baseSpreadEntity.entryId = ((ShareGoodsBaseActivity) getActivity()).getEntryId();
            }
            baseSpreadEntity.promotion_type = "海报";
            baseSpreadEntity.productId = shareInfoNewEntity.goodsId;
            baseSpreadEntity.vipPrice = shareInfoNewEntity.vipPrice;
            if (shareInfoNewEntity.posterInfos != null && !shareInfoNewEntity.posterInfos.isEmpty()) {
                // The poster style always comes from the first template, not from the page
                // currently shown.
                baseSpreadEntity.poster_style = shareInfoNewEntity.posterInfos.get(0).type;
            }
            baseSpreadEntity.shareTitle = shareInfoNewEntity.name;
            // Poster shares take shareInfo.shareText as copy text, while link shares use the
            // copyText argument.
            baseSpreadEntity.copyText = shareInfoNewEntity.shareInfo.shareText;
            baseSpreadEntity.extendEventObject = getExtendEventObject();
            baseSpreadEntity.type = shareInfoNewEntity.getGovCp();
        }
        MainController.getInstance().startNormalShare(fragmentActivity, baseSpreadEntity, shareUrl, shareReadyListener);
    }

    /**
     * 分享一张图片（需要转换呢）
     */
    private void startShareBitmap(Bitmap bitmap, ShareReadyListener shareReadyListener) {
        // The dialog stays up while the bitmap is written asynchronously and is dismissed in the
        // callback whatever the outcome.
        ProgressDialogHelper.showDialog(getActivity());
        ShareImageUtils.saveBitmapAsync(bitmap, savePath -> {
            ProgressDialogHelper.dismissDialog();
            if (TextUtils.isEmpty(savePath)) {
                ToastUtils.showLongToast("图片保存失败");
            } else {
                // The saved file's path, not the bitmap, is what startShare shares.
                startShare(savePath, shareReadyListener);
            }
            return null;
        });
    }

    @Override
    public String getCommand() {
        // Empty until the entity is loaded.
        return shareInfoNewEntity == null ? "" : shareInfoNewEntity.onlyCommand;
    }

    @Override
    public String getFragmentTag() {
        return ShareGoodsHelper.getShareContent(this);
    }

    @Override
    public String getLinkUrl() {
        // The short link from shareInfo, or empty when no data is loaded.
        String linkUrl = "";
        if (shareInfoNewEntity != null && shareInfoNewEntity.shareInfo != null) {
            ShareInfoNewBase.ShareInfo shareInfo = shareInfoNewEntity.shareInfo;
            linkUrl = shareInfo.shortLink;
        }
        return linkUrl;
    }

    @Override
    public String getPromotion() {
        return "图文";
    }

    @Override
    protected void initData(final View rootView, Bundle savedInstanceState) {
        // The copy text is read before the entity loads so that later link shares see it.
        if (getArguments() != null) {
            copyText = getArguments().getString("share_copy_text", "");
        }
        loadShareInfoNewEntityData();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void initShareChannel(ShareGoodsBaseActivity.ShareStartListener listener) {
        ShareStartEntity shareStartEntity = new ShareStartEntity();
        shareStartEntity.shareMask = 0xff;
        shareStartEntity.shareStyle = 1;
        shareStartEntity.isEnableShareLink = true;
        shareStartEntity.isEnableWxMiniPro = false;
        shareStartEntity.isEnableDownload = false;
        // A null url gives only the product images, last-to-first.
        shareStartEntity.downloadImgPathList = getDownloadPathList(null);
        listener.onShareStart(shareStartEntity);
    }

    @Override
    protected void initView(View rootView) {
        mViewPager = (ViewPager) rootView.findViewById(ResourceIds2.pager_content);
        mTabLayout = (TabLayout) rootView.findViewById(ResourceIds2.title_tabs);
        initImageList(rootView);
    }

    @Override
    public boolean isCanShare() {
        return ShareGoodsHelper.isShareEnabled(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int provideLayoutResId() {
        return ResourceIds3.new_fragment_share_poster_v2;
    }

    @Override
    public void refresh(ShareInfoNewEntity shareGoodsEntity) {
        // Only the reference is swapped; the pages and the thumbnail strip keep the entity they
        // were built with.
        shareInfoNewEntity = shareGoodsEntity;
    }

    @Override
    public void savePoster(@Nullable Bitmap bitmap) {
        String adCode = null;
        if (fragmentActivity instanceof ShareGoodsBaseActivity) {
            adCode = ((ShareGoodsBaseActivity) fragmentActivity).getAdCode();
        }
        // adCode stays null when the host is not a ShareGoodsBaseActivity; the goods id is read
        // from the loaded entity.
        startSavePoster(bitmap, adCode, shareInfoNewEntity.goodsId);
    }

    @Override
    public void shareBitmap(@Nullable Bitmap bitmap, @Nullable ShareReadyListener shareReadyListener) {
        startShareBitmap(bitmap, shareReadyListener);
    }

    @Override
    public void startNormalShare(boolean isLink, ShareReadyListener shareReadyListener) {
        if (isLink) {
            startLinkShare(shareReadyListener);
        } else {
            // A poster share is delegated to the page currently shown; with no adapter, or a page
            // of another type, nothing happens.
            int index = mViewPager.getCurrentItem();
            if (mAdapter != null && mAdapter.getItem(index) instanceof GoodsSharePosterFragment) {
                GoodsSharePosterFragment fragment = (GoodsSharePosterFragment) mAdapter.getItem(index);
                fragment.sharePoster(shareReadyListener);
            }
        }
    }

}
