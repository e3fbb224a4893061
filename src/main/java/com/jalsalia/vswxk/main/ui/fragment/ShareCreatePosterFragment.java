/*
 * Builds a poster sharing screen. It takes the share data from the hosting share activity, binds
 * it into a poster view, and fills the head-image list, the recommendation text and the command
 * views. On a button tap it draws the poster ImageView into a bitmap, then saves it or hands it to
 * the share controller. The entity, the poster stub, isInit and lastBoundShowSvip are shared
 * state: refresh binds once, then rebuilds the stub only when the SVIP price form flips. If the
 * stub has not rendered yet, a mini program QR code query runs first, and the poster is only
 * captured from inside its load callback.
 */
package com.jalsalia.vswxk.main.ui.fragment;

import app.share.host.ShareReadyListener;

import res.ViewIds;
import res.Layouts;

import app.gson.EventBusUtils;
import app.share.model.QRCodeRefreshEvent;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.arch.core.util.Function;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synerel.sdk.base.BaseApplication;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.ToastUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.synerel.sdk.logger.EventTracker;
import com.synerel.sdk.logger.LogParams;
import com.jalsalia.purchase.shareagent.model.ShareStartEntity;
import com.jalsalia.vswxk.base.utils.FragmentUtils;
import com.jalsalia.vswxk.base.utils.ImageDownLoader;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.cp.CpTracker;
import com.jalsalia.vswxk.main.manager.MainManager;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.model.requestandresponse.WxQrcodeModel;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsBaseActivity;
import com.jalsalia.vswxk.main.ui.activity.ShareGoodsHelper;
import com.jalsalia.vswxk.main.ui.adapt.ShareCreatePosterImageAdapter;
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils;
import com.jalsalia.vswxk.main.ui.view.MaterialEditSelectorLayout;
import com.jalsalia.vswxk.main.ui.view.PromotionCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCopyLinkOrCommandView;
import com.jalsalia.vswxk.main.ui.view.ShareCreatePosterViewStub;
import com.jalsalia.vswxk.promotion.model.entity.BaseSpreadEntity;
import com.jalsalia.vswxk.utils.ShareCopyUtil;

import java.util.ArrayList;

/**
 * Serves as a share tab of ShareGoodsBaseActivity through ShareFragmentActions. The view fields
 * set in initView are used without null checks by initListener, the click listener and startShare.
 */
public class ShareCreatePosterFragment extends BaseShareFragment implements ShareGoodsBaseActivity.ShareFragmentActions {
    private View posterDownload;
    private Button doShare;
    private TextView mCopyContentText;
    private ShareCopyLinkOrCommandView shareCopyLinkOrCommandView;
    private PromotionCommandView promotionCommandView;
    private MaterialEditSelectorLayout materialSelectorLayout;
    private ImageView mPosterImageView;
    private ShareInfoNewEntity shareInfoNewEntity;
    private ShareCreatePosterImageAdapter posterImageAdapter;
    private ShareCreatePosterViewStub posterViewStub;
    private TextView mShortLinkTips;
    /**
     * Becomes true after the first successful poster bind. refresh and bindPosterView use it to
     * choose between a full first load and a price-form comparison.
     */
    private boolean isInit = false;
    /**
     * One listener is shared by the share, copy and download buttons and dispatches on the clicked
     * view's id.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int id = v.getId();
            if (id == ViewIds.do_share) {
                // Runs the same flow the activity uses for sharing, with no rich link and no ready
                // listener.
                startNormalShare(false, null);
                //商品详情分享
            } else if (id == ViewIds.copy_content_text) {//复制文案
                copyRecommendText();
                // The copy is reported under the same "图文" promotion label this fragment returns
                // from getPromotion.
                shareCopyLinkOrCommandView.reportEvent("link_whole", "图文",
                        createExtendEventMap());
            } else if (id == ViewIds.poster_download) {//保存图片
                // Stays null when the host is not a ShareGoodsBaseActivity. The null is still
                // logged and passed on to savePoster.
                String adCode = null;
                if (getActivity() instanceof ShareGoodsBaseActivity) {
                    adCode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
                }
                LogParams logParams = new LogParams();
                logParams.putString("ad_code", adCode);
                if (shareInfoNewEntity != null && shareInfoNewEntity.shareInfo != null) {
                    logParams.putString("share_code", shareInfoNewEntity.shareInfo.shareCode);
                }
                EventTracker.logActivityWithParam("active_weixiangke_download_poster", logParams);

                // Copied into an effectively final local so the QR callback lambda below can
                // capture it.
                String finalAdCode = adCode;
                // An unrendered stub first triggers a QR code query, and the poster is captured
                // only when the load callback reports 1. A rendered stub, or a null one, is
                // captured at once.
                if (posterViewStub != null && !posterViewStub.isRendered()) {
                    ProgressDialogHelper.showDialog(fragmentActivity);
                    downloadQrcodeImage((type, loadResult) -> {
                        if (loadResult == 1) {
                            savePoster(ViewBitmapUtils.viewToBitmap(mPosterImageView), finalAdCode, shareInfoNewEntity.goodsId);
                        } else {
                            ToastUtils.showLongToast("下载小程序二维码失败");
                        }
                        // Dismissed on both outcomes, balancing the showDialog made just before
                        // the query.
                        ProgressDialogHelper.dismissDialog();
                    });
                } else {
                    savePoster(ViewBitmapUtils.viewToBitmap(mPosterImageView), finalAdCode, shareInfoNewEntity.goodsId);
                }
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return Layouts.fragment_share_create_poster;
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        // Every view lookup below must succeed, because later methods dereference these fields
        // directly.
        mCopyContentText = view.findViewById(ViewIds.copy_content_text);
        shareCopyLinkOrCommandView = view.findViewById(ViewIds.share_copy_link_or_command_view);
        posterDownload = view.findViewById(ViewIds.poster_download);
        promotionCommandView = view.findViewById(ViewIds.promotion_command_view);
        materialSelectorLayout = view.findViewById(ViewIds.material_selector_layout);
        doShare = view.findViewById(ViewIds.do_share);
        mShortLinkTips = view.findViewById(ViewIds.short_link_tips);
        initPosterView(view);
        initImageList(view);
        // The hidden_view element is always collapsed on this tab.
        view.findViewById(ViewIds.hidden_view).setVisibility(View.GONE);
    }

    /**
     * 初始化头图列表
     *
     * @param view 根布局
     */
    @SuppressLint("NotifyDataSetChanged")
    private void initImageList(View view) {
        RecyclerView rv = view.findViewById(ViewIds.poster_image_list);
        posterImageAdapter = new ShareCreatePosterImageAdapter(fragmentActivity);
        // Picking an image writes its URL into the entity and redraws the poster. Then the whole
        // list is notified so every row rebinds, which is why the NotifyDataSetChanged lint is
        // suppressed.
        posterImageAdapter.setListener((selectImage, position) -> {
            refreshProductImage(selectImage);
            if (posterImageAdapter != null && posterImageAdapter.getItemCount() > 0) {
                posterImageAdapter.notifyDataSetChanged();
            }
            CpTracker.logEvent("active_weixiangke_select_main_image");
        });
        rv.setAdapter(posterImageAdapter);
        // The LinearLayoutManager is created with no orientation argument, so it uses its default
        // vertical layout.
        rv.setLayoutManager(new LinearLayoutManager(fragmentActivity));
    }

    /**
     * 初始化海报
     *
     * @param view 根布局
     */
    private void initPosterView(View view) {
        mPosterImageView = view.findViewById(ViewIds.poster_image);
        // This first stub is replaced by recreateAndBindPoster whenever the price form changes.
        posterViewStub = new ShareCreatePosterViewStub(fragmentActivity, mPosterImageView, mRootView);
    }

    /**
     * Boxed so that null means nothing has been bound yet. It is compared with == against
     * Boolean.valueOf, which returns the shared TRUE/FALSE instances, so the identity check
     * matches by value and null never equals either.
     */
    private Boolean lastBoundShowSvip = null;

    /**
     * 首次进入时绑定海报；之后仅在价格形态变化时重建并重绑。
     */
    private void bindPosterView() {
        // With no poster infos nothing is bound and isInit stays false, so the next refresh
        // attempts the full load again.
        if (shareInfoNewEntity == null || shareInfoNewEntity.posterInfos == null
                || shareInfoNewEntity.posterInfos.isEmpty()) {
            ProgressDialogHelper.dismissDialog();
            return;
        }
        boolean showSvipPrice = resolveShowSvipPrice();
        // The first call binds the stub built in initView. Later calls compare price forms: if the
        // last bind used false and the activity now reports true, the else branch rebuilds with
        // true.
        if (!isInit) {
            posterViewStub.bindWithSvip(shareInfoNewEntity, showSvipPrice);
            lastBoundShowSvip = showSvipPrice;
            isInit = true;
        } else if (lastBoundShowSvip == Boolean.valueOf(showSvipPrice)) {
            // 价格形态未变，无需重绑
            ProgressDialogHelper.dismissDialog();
        } else {
            // 价格形态已变化，按新价格形态重建并重绑
            recreateAndBindPoster(showSvipPrice);
        }
    }

    /**
     * 已有小程序码地址时直接加载到海报，否则先查询小程序码。
     */
    private void checkNeedDownloadQrcode() {
        if (shareInfoNewEntity == null) return;
        // A known QR URL lets the stub load it directly, with no callback. Without one, the query
        // fills the URL in before loading.
        if (!TextUtils.isEmpty(shareInfoNewEntity.wxXiaochengxuQRCodeUrl)) {
            if (posterViewStub != null) {
                posterViewStub.loadQrCode(null);
            }
        } else {
            downloadQrcodeImage(null);
        }
    }

    /**
     * 价格是否展示 SVIP 形态，以当前页面是否 SVIP 入口为准（{@link ShareGoodsActivity#showSvipPrice()}）。
     */
    private boolean resolveShowSvipPrice() {
        // Returns false for any host that is not a ShareGoodsActivity, so the normal price form is
        // bound there.
        return fragmentActivity instanceof ShareGoodsActivity
                && ((ShareGoodsActivity) fragmentActivity).showSvipPrice();
    }

    /**
     * 用新建的 stub 重绑海报，并加载小程序码。
     *
     * @param showSvipPrice 价格是否展示 SVIP 形态（透传 {@code bindWithSvip}）
     */
    private void recreateAndBindPoster(boolean showSvipPrice) {
        // Bails out before views or data exist, still closing any dialog a caller opened.
        if (mPosterImageView == null || mRootView == null || shareInfoNewEntity == null) {
            ProgressDialogHelper.dismissDialog();
            return;
        }
        // A new stub replaces the old one instead of rebinding it. Because the new stub has not
        // loaded a QR code, checkNeedDownloadQrcode runs at the end.
        posterViewStub = new ShareCreatePosterViewStub(fragmentActivity, mPosterImageView, mRootView);
        posterViewStub.bindWithSvip(shareInfoNewEntity, showSvipPrice);
        lastBoundShowSvip = showSvipPrice;
        isInit = true;
        checkNeedDownloadQrcode();
    }

    /**
     * 查询小程序二维码并加载到海报
     *
     * @param loadCallback 二维码加载结果回调，可为 null
     */
    private void downloadQrcodeImage(ImageLoadUtils.ImageLoadCallback loadCallback) {
        // The dialog is closed here only when a callback was given, since those callers (the
        // download click and startNormalShare) open it before querying.
        if (shareInfoNewEntity == null || shareInfoNewEntity.shareInfo == null) {
            if (loadCallback != null) {
                ProgressDialogHelper.dismissDialog();
            }
            return;
        }
        WxQrcodeModel.Params params = new WxQrcodeModel.Params();
        params.setPage(shareInfoNewEntity.shareInfo.wxXiaochengxuUrl);
        params.setCpsUrl(shareInfoNewEntity.shareInfo.cpsUrl);
        // Non-empty response values overwrite the entity's QR content and URL, and empty ones keep
        // the previous values. A new URL is also broadcast as a QRCodeRefreshEvent. On a null
        // response, loadCallback is never invoked, so the toast and dismissal here end the waiting
        // flow.
        MainManager.queryExtShareInfo(params, (extShareInfo, apiCode) -> {
            if (extShareInfo != null) {
                if (!TextUtils.isEmpty(extShareInfo.getWxXiaochengxuQRCodeContent())) {
                    shareInfoNewEntity.wxXiaochengxuQRCodeContent = extShareInfo.getWxXiaochengxuQRCodeContent();
                }
                if (!TextUtils.isEmpty(extShareInfo.getWxXiaochengxuQRCodeUrl())) {
                    shareInfoNewEntity.wxXiaochengxuQRCodeUrl = extShareInfo.getWxXiaochengxuQRCodeUrl();
                    EventBusUtils.post(new QRCodeRefreshEvent(shareInfoNewEntity.wxXiaochengxuQRCodeUrl));
                }
                // The stub loads the QR code whether or not the URL changed, forwarding the
                // caller's callback.
                if (posterViewStub != null) {
                    posterViewStub.loadQrCode(loadCallback);
                }
            } else {
                ToastUtils.showLongToast("获取小程序二维码失败");
                ProgressDialogHelper.dismissDialog();
            }
            return null;
        });
    }

    /**
     * 刷新头图
     *
     * @param selectImage 选中的图片url
     */
    private void refreshProductImage(String selectImage) {
        // A selection made before the entity is loaded is ignored.
        if (shareInfoNewEntity != null) {
            shareInfoNewEntity.selectImage = selectImage;
            if (posterViewStub != null) {
                posterViewStub.refreshPoster();
            }
        }
    }

    /**
     * 刷新头图列表，默认选中第一张
     */
    private void refreshImageList() {
        if (shareInfoNewEntity == null || CollectionUtils.isEmpty(shareInfoNewEntity.imageList))
            return;
        // Each load resets the selection to the first image, discarding any earlier pick.
        shareInfoNewEntity.selectImage = shareInfoNewEntity.imageList.get(0);
        posterImageAdapter.setShareInfo(shareInfoNewEntity);
    }


    /**
     * 复制推荐语
     */
    private void copyRecommendText() {
        // The cast assumes the host is a ShareGoodsBaseActivity. Nothing is copied until the
        // selector layout exists.
        if (materialSelectorLayout != null)
            ((ShareGoodsBaseActivity) fragmentActivity).copyRecommendText(materialSelectorLayout.getRecommendContent(), "图文", "复制文案成功，快去分享！", isQueryGiftCoupon(), "图文", getShareCode(), createExtendEventMap());
    }


    /**
     * 保存海报图片
     *
     * @param bitmap    海报图
     * @param adCode    广告码
     * @param productId 商品id
     */
    private void savePoster(Bitmap bitmap, String adCode, String productId) {
        // Without storage permission, only the permission check starts, and the save is not
        // retried here.
        if (isShareStoragePermissionOpen()) {
            ProgressDialogHelper.showDialog(getActivity());
            new ImageDownLoader(BaseApplication.getAppContext())
                    .saveBitmapToDefaultDir(bitmap, path -> {
                        ProgressDialogHelper.dismissDialog();
                        // An empty path from saveBitmapToDefaultDir counts as a failed save.
                        if (TextUtils.isEmpty(path))
                            ToastUtils.showLongToast("保存失败");
                        else
                            ShareCopyUtil.copyText("保存海报成功，快去分享！", adCode, productId);
                    });
        } else {
            startValidatePermission();
        }
    }

    @Override
    public String getLinkUrl() {
        // Returns an empty string until the selector layout is found in initView.
        if (materialSelectorLayout == null) return "";
        return materialSelectorLayout.getLinkUrl();
    }

    @Override
    public String getCommand() {
        // Returns an empty string before data arrives. After that it returns onlyCommand as
        // stored, which may itself be null.
        if (shareInfoNewEntity == null) {
            return "";
        }
        return shareInfoNewEntity.onlyCommand;
    }


    @Override
    public String getPromotion() {
        return "图文";
    }

    @Override
    public String getFragmentTag() {
        return ShareGoodsHelper.getShareContent(this);
    }

    @SuppressLint("SetTextI18n")
    private void initRecText() {
        // Skipped while the fragment is inactive or the entity is missing.
        if (!FragmentUtils.isActive(this, fragmentActivity) || shareInfoNewEntity == null) {
            return;
        }

        materialSelectorLayout.initData(shareInfoNewEntity.smartRecommend, shareInfoNewEntity.goodsId, shareInfoNewEntity.shareInfo, shareInfoNewEntity,false);
        mShortLinkTips.setVisibility(View.VISIBLE);
        if (shareInfoNewEntity.shareInfo != null && !TextUtils.isEmpty(shareInfoNewEntity.shareInfo.shortLinkTips)) {
            // For example, shortLinkTips "X" shows as "X，请勿修改专属跟单链接". Without tips, only the fixed
            // warning is shown.
            mShortLinkTips.setText(shareInfoNewEntity.shareInfo.shortLinkTips + "，请勿修改专属跟单链接");
        } else {
            mShortLinkTips.setText("请勿修改专属跟单链接");
        }
    }

    private void initCommandView() {
        if (!FragmentUtils.isActive(this, fragmentActivity) || shareInfoNewEntity == null) {
            return;
        }
        // Defaults to an empty string here, unlike the null used by the download click.
        String adCode = "";
        if (getActivity() != null) {
            adCode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
        }
        promotionCommandView.initData(shareInfoNewEntity, adCode, "图文", isQueryGiftCoupon(), createExtendEventMap());
        String tempRecommendContent = "";
        if (materialSelectorLayout != null) {
            // Reads the link URL that initRecText has just loaded into the selector, which is why
            // initRecText runs first in both callers.
            tempRecommendContent = materialSelectorLayout.getLinkUrl();
        }
        shareCopyLinkOrCommandView.initData(shareInfoNewEntity.onlyCommand, tempRecommendContent, shareInfoNewEntity.goodsId, adCode, "图文", createExtendEventMap());
    }


    @Override
    protected void initListener() {
        mCopyContentText.setOnClickListener(onMultiClickListener);
        doShare.setOnClickListener(onMultiClickListener);
        posterDownload.setOnClickListener(onMultiClickListener);
    }

    @Override
    public boolean isCanShare() {
        return ShareGoodsHelper.isShareEnabled(this);
    }

    /**
     * Binds the poster, selects the first image, then fills the text and command views in that
     * order. If the host has no entity, only the dialog is closed.
     */
    private void loadShareInfoNewEntityData() {
        if (fragmentActivity instanceof ShareGoodsBaseActivity) {
            if (((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity() != null) {
                shareInfoNewEntity = ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity();
                bindPosterView();
                refreshImageList();
                initRecText();
                initCommandView();
            } else {
                ProgressDialogHelper.dismissDialog();
            }
        } else {
            ProgressDialogHelper.dismissDialog();
        }
    }

    @Override
    public void refresh(ShareInfoNewEntity shareInfoNewEntity) {
        // The first refresh does the full load and then the QR check. The QR check returns early
        // if the load found no entity.
        if (!isInit) {
            loadShareInfoNewEntityData();
            checkNeedDownloadQrcode();
        } else {
            // 已绑定过：价格形态（普通/SVIP）未变时无需重建
            boolean showSvipPrice = resolveShowSvipPrice();
            // After the first bind, lastBoundShowSvip is non-null, so this compares the stored
            // form with the current one. Only a change re-reads the entity from the host and
            // rebuilds the views and poster.
            boolean priceFormChanged = lastBoundShowSvip != Boolean.valueOf(showSvipPrice);
            if (!priceFormChanged) {
                ProgressDialogHelper.dismissDialog();
            } else {
                if (fragmentActivity instanceof ShareGoodsBaseActivity) {
                    this.shareInfoNewEntity = ((ShareGoodsBaseActivity) fragmentActivity).getShareInfoNewEntity();
                }
                initRecText();
                initCommandView();
                // Text and command views are refreshed before the poster is rebuilt, so the
                // rebuild and its QR load use the re-read entity.
                recreateAndBindPoster(showSvipPrice);
            }
        }
    }

    @Override
    public void startNormalShare(boolean showRichLink, ShareReadyListener shareReadyListener) {
        // Mirrors the download path: wait for the QR load when the stub is unrendered, and capture
        // at once otherwise.
        if (posterViewStub != null && !posterViewStub.isRendered()) {
            ProgressDialogHelper.showDialog(fragmentActivity);
            downloadQrcodeImage((type, loadResult) -> {
                if (loadResult == 1) {
                    shareBitmap(ViewBitmapUtils.viewToBitmap(mPosterImageView), shareReadyListener);
                } else {
                    ToastUtils.showLongToast("下载小程序二维码失败");
                }
                ProgressDialogHelper.dismissDialog();
            });
        } else {
            shareBitmap(ViewBitmapUtils.viewToBitmap(mPosterImageView), shareReadyListener);
        }
    }

    /**
     * 保存图片并跳转到分享浮层页面
     *
     * @param bitmap 海报图
     */
    private void shareBitmap(Bitmap bitmap, ShareReadyListener shareReadyListener) {
        // Blocks the screen while the bitmap is written. An empty returned URL is treated as a
        // failure and no share starts.
        ProgressDialogHelper.showDialog(getActivity());
        ShareImageUtils.saveBitmapAsync(bitmap, (Function<String, Void>) shareImgUrl -> {
            ProgressDialogHelper.dismissDialog();
            if (TextUtils.isEmpty(shareImgUrl))
                ToastUtils.showLongToast("图片保存失败");
            else
                startShare(shareImgUrl, shareReadyListener);
            return null;
        });
    }

    private void startShare(String shareImgUrl, ShareReadyListener shareReadyListener) {
        BaseSpreadEntity shareEntity = new BaseSpreadEntity();
        shareEntity.shareImgUrl = shareImgUrl;
        shareEntity.shareStyle = 1;
        shareEntity.isEnableWxMiniPro = false;//海报分享不需要带小程序
        shareEntity.isEnableDownload = true;
        shareEntity.needCheckPermission = false;
        //点击保存图片下载页面：分享的动态海报图+广告背景图
        shareEntity.downloadImgPathList = getDownloadPathList(shareImgUrl);
        String cpsUrl = "";
        if (shareInfoNewEntity != null && shareInfoNewEntity.shareInfo != null) {
            // When tid is null or empty, it is normalized to an empty string.
            shareEntity.tid = !TextUtils.isEmpty(shareInfoNewEntity.tid) ? shareInfoNewEntity.tid : "";
            cpsUrl = shareInfoNewEntity.shareInfo.cpsUrl;
            shareEntity.wxXiaochengxuUrl = shareInfoNewEntity.shareInfo.wxXiaochengxuUrl;
            shareEntity.schemeCode = shareInfoNewEntity.shareInfo.schemeCode;
            if (getActivity() != null) {
                shareEntity.originid = ((ShareGoodsBaseActivity) getActivity()).getOriginid();
                shareEntity.adcode = ((ShareGoodsBaseActivity) getActivity()).getAdCode();
                shareEntity.entryId = ((ShareGoodsBaseActivity) getActivity()).getEntryId();
            }
            shareEntity.promotion_type = "海报";
            shareEntity.extendEventObject = getExtendEventObject();
            shareEntity.productId = shareInfoNewEntity.goodsId;
            shareEntity.vipPrice = shareInfoNewEntity.vipPrice;
            if (shareInfoNewEntity.posterInfos != null && !shareInfoNewEntity.posterInfos.isEmpty()) {
                //海报样式(类型冗余一份，为了上报)
                shareEntity.poster_style = shareInfoNewEntity.posterInfos.get(0).type;
            }
            shareEntity.shareTitle = shareInfoNewEntity.name;
            shareEntity.type = shareInfoNewEntity.getGovCp();
        }
        //海报图文分享带复制文案：推荐语文案
        shareEntity.copyText = materialSelectorLayout.getRecommendContent();
        // Without share info, cpsUrl is passed as an empty string.
        MainController.getInstance().startNormalShare(fragmentActivity, shareEntity, cpsUrl, shareReadyListener);
    }

    @Override
    public void initShareChannel(ShareGoodsBaseActivity.ShareStartListener shareStartListener) {
        ShareStartEntity shareStartEntity = new ShareStartEntity();
        shareStartEntity.shareMask = 255;
        shareStartEntity.shareStyle = 1;
        shareStartEntity.isEnableWxMiniPro = false;
        shareStartEntity.isEnableDownload = true;
        // With no poster yet, only the background images are offered for download.
        shareStartEntity.downloadImgPathList = getDownloadPathList(null);
        shareStartListener.onShareStart(shareStartEntity);
    }

    /**
     * 获取下载的图片地址列表
     *
     * @param posterPath 海报图片地址，可为空
     * @return 广告背景图（倒序）及海报图片地址
     */
    private ArrayList<String> getDownloadPathList(String posterPath) {
        ArrayList<String> downloadPathList = new ArrayList<>();
        //下载广告背景图路径数据
        if (shareInfoNewEntity != null && shareInfoNewEntity.imageList != null && !shareInfoNewEntity.imageList.isEmpty()) {
            // Walks the list backwards. For example, imageList [a, b, c] and posterPath p give [c,
            // b, a, p].
            for (int i = shareInfoNewEntity.imageList.size() - 1; i >= 0; i--) {
                downloadPathList.add(shareInfoNewEntity.imageList.get(i));
            }
        }
        //下载分享的图片地址
        if (!TextUtils.isEmpty(posterPath)) {
            downloadPathList.add(posterPath);
        }
        return downloadPathList;
    }

    @Override
    public void onDestroy() {
        // No cleanup of its own; the base class handles teardown.
        super.onDestroy();
    }
}
