/*
 * Drives the product-detail media carousel. A static factory inflates one of two layouts and picks
 * the matching subclass, the constructor wires views, adapter and click handlers, and bind stores
 * the model and rebuilds the pages. Pages are an optional video item at position 0 followed by one
 * item per image; hasVideo, set while building pages, decides how positions map to the counter
 * text and whether video controls act. Subclasses supply view setup, the similar-items button and
 * the styling for normal or unavailable goods. The video view is found by walking the pager's
 * internal RecyclerView.
 */
package com.jalsalia.vswxk.main.ui.holder;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;

import player.PlayerConfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.customui.banner.BannerViewPager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.main.controller.MainController;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailBannerImageAdapter;
import com.jalsalia.vswxk.main.ui.util.GoodsHelper;
import com.jalsalia.vswxk.main.ui.video.VipVideoView;
import com.jalsalia.vswxk.main.ui.video.VideoPlaybackControl;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import app.pelnoren.DynamicResManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情轮播图 Holder 基类
 */
public abstract class AbsGoodsDetailBannerHolder {

    protected final Context context;
    protected final View rootView;

    protected BannerViewPager bannerPager;
    protected TextView videoLabel;
    protected TextView pageIndicator;
    protected TextView statusLabel;
    protected View statusView;

    /**
     * Model from the latest bind; the page callback writes the selected position back into its
     * _bannerCachePosition so a later rebind restores that page.
     */
    protected GoodsDetailModel goodsDetail;
    protected GoodsDetailBannerImageAdapter imageAdapter;
    /**
     * Recomputed by every buildItems call; true means position 0 holds the video item and image n
     * sits at position n.
     */
    protected boolean hasVideo;
    protected String trackSource;
    protected String adCode;

    /**
     * Fingerprint of the last pages passed to the pager, used to skip update when a rebind
     * produces the same pages.
     */
    protected String lastItemsKey;
    protected VideoPlaybackControl videoPlayer;

    /**
     * Runs in a fixed order: views are looked up before the abstract setupViews, and listeners and
     * the adapter are created after it. Because this runs inside the superclass constructor,
     * subclass field initializers have not yet run when setupViews, setupSimilarButton or
     * afterInit execute.
     */
    protected AbsGoodsDetailBannerHolder(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        findViews();
        setupViews();
        setupListeners();
        afterInit();
    }

    /**
     * The startup flag picks both the layout and the subclass, so the two must stay paired; the
     * inflated view is attached to parent here, not by the caller.
     */
    public static AbsGoodsDetailBannerHolder createHolder(Context context, ViewGroup parent) {
        boolean isOptimize = AppStartupManager.getInstance().isGoodDetailOptimize();
        int layoutId = isOptimize
                ? Layouts.goodsDetailBannerOptimized
                : Layouts.goodsDetailBanner;
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        parent.addView(view);
        return isOptimize
                ? new GoodsDetailBannerLayoutHolder(context, view)
                : new GoodsDetailPagerBannerHolder(context, view);
    }

    /**
     * A null model is ignored and leaves the previous content in place.
     */
    public void bind(GoodsDetailModel model, String adCode) {
        if (model == null) {
            return;
        }
        this.goodsDetail = model;
        this.adCode = adCode;
        refreshBanner();
    }

    /**
     * The adapter is created in the constructor, before any source is known, so its sessionId
     * stays null until this is called; productId is only copied when a model is already bound.
     */
    public void setTrackSource(String source) {
        this.trackSource = source;
        if (imageAdapter != null) {
            imageAdapter.sessionId = source;
            if (goodsDetail != null) {
                imageAdapter.productId = goodsDetail.goodsId;
            }
        }
    }

    public void setStartOnVideo(boolean startOnVideo) {
        this.startOnVideo = startOnVideo;
    }

    /**
     * When set and a video exists, refreshBanner opens on position 1, the first image, overriding
     * the cached position.
     */
    protected boolean startOnVideo;

    protected abstract void setupViews();

    protected abstract void setupSimilarButton(OnMultiClickListener similarListener);

    /** 正常在售状态 */
    protected abstract void applyNormalState();

    /** 下架/售罄/已下线状态 */
    protected abstract void applyStatusState();

    /** 初始化完成后回调 */
    protected void afterInit() {}

    // ======================== 视频 View 管理 ========================

    /**
     * 是否使用腾讯播放器
     */
    public boolean usesTencentPlayer() {
        // Without a video page the answer is false; otherwise both the dynamic module state and
        // the player config flag must agree.
        if (!hasVideo) {
            return false;
        }
        return DynamicResManager.getInstance().getOrCreateModuleState("tencentPlayer").isReady()
                && PlayerConfig.enabled;
    }

    public boolean isVideoPlaying() {
        if (!hasVideo) {
            return false;
        }
        // The player lookup needs the video page to be laid out, so this may stay null and report
        // not playing.
        if (videoPlayer == null) {
            videoPlayer = getVideoPlayer();
        }
        return videoPlayer != null && videoPlayer.isPlaying();
    }

    /**
     * 将视频 View 添加到当前 holder 中
     */
    public void attachVideoView(VipVideoView videoView) {
        // Does nothing when position 0 has no laid-out video holder, so the passed view is not
        // attached anywhere.
        GoodsDetailBannerImageAdapter.VideoViewHolder vh = findVideoViewHolder();
        if (vh != null) {
            vh.videoView.setEnabled(true);
            vh.addVideoView(videoView);
        }
    }

    /**
     * 将视频 View 从当前 holder 中移除并返回
     */
    public VipVideoView detachVideoView() {
        // Returns null when no video holder is found; otherwise the holder's view is cleared and
        // disabled before being handed back.
        GoodsDetailBannerImageAdapter.VideoViewHolder vh = findVideoViewHolder();
        if (vh != null) {
            vh.clearVideo();
            vh.videoView.setEnabled(false);
            return vh.videoView;
        }
        return null;
    }


    // ======================== 生命周期 ========================

    /**
     * 释放视频播放器
     */
    public void release() {
        stopVideoPlayback();
    }

    public void pauseIfPlaying() {
        if (imageAdapter != null) {
            pauseVideo();
        }
    }

    private void stopVideoPlayback() {
        if (!hasVideo) {
            return;
        }
        VideoPlaybackControl player = getVideoPlayer();
        if (player != null) {
            player.stopPlay();
        }
    }

    // ======================== 内部方法 ========================

    private void findViews() {
        bannerPager = rootView.findViewById(Ids.goodsBannerPager);
        videoLabel = rootView.findViewById(Ids.goodsBannerVideoTab);
        pageIndicator = rootView.findViewById(Ids.goodsBannerImageTab);
        statusLabel = rootView.findViewById(Ids.goodsStatusText);
        statusView = rootView.findViewById(Ids.goodsStatusLayout);
    }

    private void setupListeners() {
        if (bannerPager != null) {
            bannerPager.setAutoPlay(false);
            bannerPager.setCanLoop(false);
            imageAdapter = new GoodsDetailBannerImageAdapter(context);
            imageAdapter.sessionId = trackSource;
            bannerPager.setAdapter(imageAdapter);
            bannerPager.create();
            bannerPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps labels and the counter in step with swipes and records the page in the
                    // model, so a later bind of the same model returns to it.
                    updateIndicators(position);
                    if (goodsDetail != null) {
                        goodsDetail._bannerCachePosition = position;
                    }
                }
            });
            imageAdapter.setVideoClickListener(this::onVideoClick);
        }
        if (videoLabel != null) {
            videoLabel.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    bannerPager.setCurrentItem(0);
                }
            });
        }
        if (pageIndicator != null) {
            pageIndicator.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // With a video at position 0 the first image is at 1; without a video the tap
                    // does nothing.
                    if (hasVideo) {
                        // 跳转第一张图
                        bannerPager.setCurrentItem(1);
                    }
                }
            });
        }
        setupSimilarButton(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // goodsDetail and adCode are read when the button is tapped, so they reflect the
                // latest bind; goodsDetail is still null if tapped before any bind.
                GoodsHelper.INSTANCE.goToFindSimilarPage(context, goodsDetail, adCode);
            }
        });
    }

    private void refreshBanner() {
        if (goodsDetail == null) {
            return;
        }
        List<WrapItemData> bannerItems = buildItems();
        String itemsKey = buildItemsKey(bannerItems);
        // Skipping update when the fingerprint matches keeps the pager's existing pages on a
        // rebind with the same media; lastItemsKey starts null, so even an empty first list, keyed
        // as an empty string, triggers one update.
        if (!TextUtils.equals(itemsKey, lastItemsKey)) {
            bannerPager.update(bannerItems);
            lastItemsKey = itemsKey;
        }
        // The off-screen limit equals the page count, so every page stays created and position 0
        // can keep a holder for findVideoViewHolder.
        bannerPager.setOffScreenPageLimit(bannerItems.size());
        imageAdapter.setShareText(goodsDetail.name);
        imageAdapter.setHasVideoHeader(hasVideo);
        imageAdapter.productId = goodsDetail.goodsId;
        int currentItem = goodsDetail._bannerCachePosition;

        if (startOnVideo && hasVideo) {
            currentItem = 1;
        }
        // Jumps without animation only when needed; updateIndicators is still called directly
        // because no page callback fires if the page does not change.
        if (bannerPager.getCurrentItem() != currentItem) {
            bannerPager.setCurrentItem(currentItem, false);
        }
        updateIndicators(currentItem);
        updateStatus();
    }

    private List<WrapItemData> buildItems() {
        List<WrapItemData> items = new ArrayList<>();
        List<String> images = goodsDetail.imageList;

        // hasVideo and the video label are reset first so a model without video clears state left
        // by a previous bind.
        hasVideo = false;
        videoLabel.setVisibility(View.GONE);
        // A video page needs switch 2245 on, a non-empty video URL and at least one image, whose
        // first entry is written into the video info as its cover, changing the model.
        if (SwitchManager.getInstance().getSwitchById("2245")
                && goodsDetail.productMediaData != null
                && goodsDetail.productMediaData.videoInfo != null
                && !TextUtils.isEmpty(goodsDetail.productMediaData.videoInfo.getUrl())
                && !CollectionUtils.isEmpty(images)) {
            goodsDetail.productMediaData.videoInfo.setImage(images.get(0));
            hasVideo = true;
            // Example: a video with three images gives four pages, of types 65552, 65553, 65553,
            // 65553.
            items.add(new WrapItemData(65552, goodsDetail.productMediaData.videoInfo));
            videoLabel.setVisibility(View.VISIBLE);
        }
        if (!CollectionUtils.isEmpty(images)) {
            for (String imageUrl : images) {
                items.add(new WrapItemData(65553, imageUrl));
            }
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        return items;
    }

    /**
     * Maps page position to the two labels. With a video and three images, position 0 selects the
     * video label and the counter shows 3, while position 2 shows 2/3 and pauses the video.
     * Without a video, position 0 shows 1/3 because one is added.
     */
    private void updateIndicators(int position) {
        if (hasVideo) {
            videoLabel.setVisibility(View.VISIBLE);
            if (position == 0) {
                updateVideoLabel(true);
                updateCounter(false, position);
            } else {
                updateVideoLabel(false);
                updateCounter(true, position);
                pauseVideo();
            }
        } else {
            videoLabel.setVisibility(View.GONE);
            updateCounter(true, position + 1);
        }
    }

    private void updateVideoLabel(boolean selected) {
        if (selected) {
            videoLabel.setTextColor(ContextCompat.getColor(context, Colors.bannerTabSelectedText));
            videoLabel.setBackgroundResource(Drawables.bannerTabSelectedBg);
            videoLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconVideoTabSelected, 0, 0, 0);
        } else {
            videoLabel.setTextColor(ContextCompat.getColor(context, Colors.bannerTabNormalText));
            videoLabel.setBackgroundResource(Drawables.bannerTabNormalBg);
            videoLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconVideoTabNormal, 0, 0, 0);
        }
        // This placeholder is overwritten by the updateCounter call that follows in
        // updateIndicators, since a video implies at least one image.
        pageIndicator.setText("1");
    }

    private void updateCounter(boolean selected, int position) {
        // With no images the counter keeps whatever text and style it had.
        if (goodsDetail == null || CollectionUtils.isEmpty(goodsDetail.imageList)) {
            return;
        }
        if (selected) {
            pageIndicator.setTextColor(ContextCompat.getColor(context, Colors.bannerTabSelectedText));
            pageIndicator.setBackgroundResource(Drawables.bannerTabSelectedBg);
            pageIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconImageTabSelected, 0, 0, 0);
        } else {
            pageIndicator.setTextColor(ContextCompat.getColor(context, Colors.bannerTabNormalText));
            pageIndicator.setBackgroundResource(Drawables.bannerTabNormalBg);
            pageIndicator.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconImageTabNormal, 0, 0, 0);
        }
        // Position 0 only arrives here when the video page is selected, so only the total count is
        // shown.
        String text = position == 0 ? String.valueOf(goodsDetail.imageList.size())
                : position + "/" + goodsDetail.imageList.size();
        pageIndicator.setText(text);
    }

    /**
     * Checks run in priority order: offline, then sell time passed, then stock status 1, then 3;
     * any other stock value counts as normal.
     */
    private void updateStatus() {
        if (goodsDetail.offline) {
            statusView.setVisibility(View.VISIBLE);
            statusLabel.setText("已下架");
            applyStatusState();
        } else if (goodsDetail.sellTimePassed) {
            statusView.setVisibility(View.VISIBLE);
            statusLabel.setText("已下线");
            applyStatusState();
        } else if (goodsDetail.saleStockStatusForMobile == 1) {
            statusView.setVisibility(View.VISIBLE);
            statusLabel.setText("已抢光");
            applyStatusState();
        } else if (goodsDetail.saleStockStatusForMobile == 3) {
            statusView.setVisibility(View.VISIBLE);
            statusLabel.setText("有机会");
            applyStatusState();
        } else {
            statusView.setVisibility(View.GONE);
            applyNormalState();
        }
    }

    private void pauseVideo() {
        if (!hasVideo) {
            return;
        }
        VideoPlaybackControl player = getVideoPlayer();
        if (player != null) {
            player.pausePlay();
        }
    }

    /**
     * Caches the first player found; later calls return it without searching the view tree again.
     */
    private VideoPlaybackControl getVideoPlayer() {
        if (videoPlayer != null) {
            return videoPlayer;
        }
        GoodsDetailBannerImageAdapter.VideoViewHolder videoViewHolder = findVideoViewHolder();
        if (videoViewHolder != null) {
            videoPlayer = videoViewHolder.videoView;
        }
        return videoPlayer;
    }

    /**
     * Walks the pager's internals: its first child must be a ViewPager2 whose first child is the
     * RecyclerView, then takes the holder at adapter position 0. Any layer of another type, or a
     * position 0 that is not laid out or is not a video holder, yields null.
     */
    private GoodsDetailBannerImageAdapter.VideoViewHolder findVideoViewHolder() {
        if (bannerPager == null) {
            return null;
        }
        View child = bannerPager.getChildAt(0);
        if (!(child instanceof androidx.viewpager2.widget.ViewPager2)) {
            return null;
        }
        View inner = ((androidx.viewpager2.widget.ViewPager2) child).getChildAt(0);
        if (!(inner instanceof androidx.recyclerview.widget.RecyclerView)) {
            return null;
        }
        androidx.recyclerview.widget.RecyclerView recyclerView =
                (androidx.recyclerview.widget.RecyclerView) inner;
        RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(0);
        if (vh instanceof GoodsDetailBannerImageAdapter.VideoViewHolder) {
            return (GoodsDetailBannerImageAdapter.VideoViewHolder) vh;
        }
        return null;
    }

    public void onVideoClick() {
        if (goodsDetail == null || goodsDetail.productMediaData == null) {
            return;
        }
        ProductMediaDataModel.VideoInfo videoInfo = goodsDetail.productMediaData.videoInfo;
        if (videoInfo == null) {
            return;
        }
        // Opens the video screen first, then logs a click event with ad code, product id and video
        // type.
        MainController.startVideoActivityIntent(context, videoInfo.getUrl(), videoInfo.getImage(), null);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ad_code", adCode);
        jsonObject.addProperty("productid", goodsDetail.goodsId);
        jsonObject.addProperty("video_type", videoInfo.getVideoType());
        EventTracker.logActivityWithParam("active_weixiangke_detail_material_video_click", jsonObject.toString());
    }

    private String buildItemsKey(List<WrapItemData> items) {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(items.size() * 32);
        // Fingerprint stable item identity fields instead of relying on object equality.
        for (WrapItemData item : items) {
            if (item == null) {
                sb.append("null;");
                continue;
            }
            // Each item contributes its type, a bar and identity data, ended by a semicolon; a
            // video with URL a.mp4 and cover a.jpg followed by image b.jpg gives
            // 65552|a.mp4|a.jpg;65553|b.jpg;.
            sb.append(item.itemType).append('|');
            if (item.itemType == 65553
                    && item.data instanceof String) {
                sb.append((String) item.data);
            } else if (item.itemType == 65552
                    && item.data instanceof ProductMediaDataModel.VideoInfo) {
                ProductMediaDataModel.VideoInfo videoInfo = (ProductMediaDataModel.VideoInfo) item.data;
                sb.append(videoInfo.getUrl()).append('|').append(videoInfo.getImage());
            } else if (item.data != null) {
                sb.append(item.data);
            }
            sb.append(';');
        }
        return sb.toString();
    }
}
