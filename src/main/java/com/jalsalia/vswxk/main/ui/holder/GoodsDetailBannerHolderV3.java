/*
 * Drives the product detail page's media banner: a non-looping pager that shows an optional video
 * page followed by one page per product image, plus video/image tabs, a sale-status label and two
 * find-similar entries. setData stores the model and ad code, then refreshBanner rebuilds the item
 * list, skips the pager update when the content key is unchanged, restores the cached page and
 * refreshes the tabs and status label. Page selection writes the position back into the model, so
 * a later refresh returns to the same page. The video page is always adapter position 0, and every
 * video helper reaches its view holder through that position.
 */
package com.jalsalia.vswxk.main.ui.holder;

import res.Colors;
import res.Drawables;
import res.Ids;

import player.PlayerConfig;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.DensityUtils;
import com.synerel.sdk.base.utils.DeviceUtils;
import com.synerel.sdk.customui.banner.BannerViewPager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.base.operationswitch.SwitchManager;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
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
 * Wraps an inflated banner layout and keeps it in step with one GoodsDetailModel at a time; a new
 * instance must be given data through setData before the tabs or status label show anything.
 */
public class GoodsDetailBannerHolderV3 {
    private final Context context;
    private final View rootView;
    /**
     * Set only by setData; click handlers and the page callback read it and may see null until the
     * first setData call.
     */
    private GoodsDetailModel goodsDetail;
    private String adCode;
    private BannerViewPager bannerViewPager;
    private GoodsDetailBannerImageAdapter imageAdapter;
    private TextView imageTab;
    private TextView videoTab;
    private TextView statusText;
    private View statusContainer;
    private View similarEntryView;
    private View similarEntryBottomView;
    private String pageSource;

    /**
     * Recomputed on every buildItems call; when true the pager holds the video at index 0, so
     * image N sits at pager index N.
     */
    private boolean hasVideo;
    /**
     * When set with a video present, refreshBanner opens on pager index 1 instead of the cached
     * position.
     */
    private boolean preferVideoFirst;

    // 缓存上次渲染的数据 key，无变更时不重复 update
    private String lastItemsKey;

    // 缓存视频 playerView 引用
    private VideoPlaybackControl videoPlayer;

    /**
     * Views are looked up and listeners are attached right away, so the root view must already
     * contain the banner layout.
     */
    public GoodsDetailBannerHolderV3(Context context, View rootView) {
        this.rootView = rootView;
        this.context = context;
        initViews();
    }

    private void initViews() {
        bannerViewPager = rootView.findViewById(Ids.bannerPager);
        View lineBottom = rootView.findViewById(Ids.bannerLineBottom);
        if (null != bannerViewPager) {
            // On tablets the page is narrowed and the next page peeks in from the right; for a
            // screen 800dp wide the right reveal is 800 - 300 = 500dp, converted back to pixels.
            if(DeviceUtils.isTablet(context)){//平板
                int pageWidth = DensityUtils.px2dip(context, ScreenUtils.getScreenWidth())- 300; // 屏宽(dp) - 300
                bannerViewPager.setPageStyle(8, 0.875F);
                bannerViewPager.setRevealWidth(0, DensityUtils.dip2px(pageWidth)); // 左侧不露出，右侧露出宽度
                bannerViewPager.setPageMargin(DensityUtils.dip2px(12)); // 项间距
                ConstraintLayout.LayoutParams mRvParams = (ConstraintLayout.LayoutParams) bannerViewPager.getLayoutParams();
                mRvParams.height = ScreenUtils.dip2px(240); // 高
                mRvParams.topMargin = ScreenUtils.dip2px(80);
                // 分隔线上下边距调整到6dp
               if(null != lineBottom){
                   ConstraintLayout.LayoutParams lpBottom = (ConstraintLayout.LayoutParams)lineBottom.getLayoutParams();
                   lpBottom.topMargin = ScreenUtils.dip2px(6);
                   lpBottom.bottomMargin = ScreenUtils.dip2px(6);
                   lpBottom.topToBottom = Ids.bannerPager;
               }
            } else {
                // On phones the banner is square, with its height set to the screen width in
                // pixels.
                bannerViewPager.setPageStyle(0);
                bannerViewPager.getLayoutParams().height = ScreenUtils.getScreenWidth();
            }
            // With looping and autoplay off, a pager index maps straight to an index in the item
            // list, which the tab and video code rely on.
            bannerViewPager.setAutoPlay(false);
            bannerViewPager.setCanLoop(false);

            imageAdapter = new GoodsDetailBannerImageAdapter(context);
            // The constructor calls this method before setPageSource can run, so pageSource is
            // still null here; setPageSource later pushes the real value to the adapter.
            imageAdapter.sessionId = pageSource;
            if (null != goodsDetail) {
                imageAdapter.productId = goodsDetail.goodsId;
            }
            bannerViewPager.setAdapter(imageAdapter);
            bannerViewPager.create();
        }
        // 视频/图片切换标签
        videoTab = rootView.findViewById(Ids.videoTab);
        // The video page, when present, is always index 0.
        videoTab.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                bannerViewPager.setCurrentItem(0);
            }
        });
        imageTab = rootView.findViewById(Ids.imageTab);
        imageTab.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Without a video the first image is already index 0, so this tab does nothing.
                if (hasVideo) {
                    bannerViewPager.setCurrentItem(1);
                }
            }
        });
        statusText = rootView.findViewById(Ids.statusText);
        statusContainer = rootView.findViewById(Ids.statusContainer);
        similarEntryView = rootView.findViewById(Ids.findSimilarEntry);
        similarEntryBottomView = rootView.findViewById(Ids.findSimilarBottomEntry);
        bannerViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tabs follow swipes as well as tab clicks, and leaving the video page pauses
                // playback through updateTabs.
                updateTabs(position);
                if (null != goodsDetail) {
                    // Stored on the model rather than in this holder, so a refresh with the same
                    // model reopens the page the user last viewed.
                    goodsDetail._bannerCachePosition = position;
                }
            }
        });
        if (null != imageAdapter) {
           // Clicking the video page opens the full-screen player through openVideo instead of
           // playing in place.
           imageAdapter.setVideoClickListener(this::openVideo);
        }
        if (null != similarEntryView) {
            similarEntryView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    GoodsHelper.INSTANCE.goToFindSimilarPage(context, goodsDetail, adCode);
                }
            });
        }
        if (null != similarEntryBottomView) {
            similarEntryBottomView.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    GoodsHelper.INSTANCE.goToFindSimilarPage(context, goodsDetail, adCode);
                }
            });
        }
    }

    /**
     * Builds a string that changes whenever the banner content changes, so refreshBanner can skip
     * redundant pager updates. Each item adds its type, a bar, its payload and a semicolon; a
     * video adds its URL and cover image. For example, a video with URL u and cover c followed by
     * one image "a" gives "65552|u|c;65553|a;". A null or empty list gives "".
     */
    private String buildItemsKey(List<WrapItemData> items) {
        if (CollectionUtils.isEmpty(items)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(items.size() * 32);
        for (WrapItemData it : items) {
            if (it == null) {
                sb.append("null;");
                continue;
            }
            sb.append(it.itemType).append('|');
            // Other item types fall back to the payload's toString, which only detects changes if
            // that type overrides it.
            if (it.itemType == 65553 && it.data instanceof String) {
                sb.append(((String) it.data));
            } else if (it.itemType == 65552 && it.data instanceof ProductMediaDataModel.VideoInfo) {
                ProductMediaDataModel.VideoInfo vi = (ProductMediaDataModel.VideoInfo) it.data;
                sb.append(vi.getUrl()).append('|').append(vi.getImage());
            } else if (it.data != null) {
                sb.append(it.data);
            }
            sb.append(';');
        }
        return sb.toString();
    }

    /**
     * Produces the pager items, with the optional video first and then each image URL in order; it
     * also resets hasVideo and the tab visibility as a side effect, so it must run before
     * updateTabs.
     */
    private List<WrapItemData> buildItems() {
        List<WrapItemData> items = new ArrayList<>();
        List<String> images = goodsDetail.imageList;
        hasVideo = false;
        videoTab.setVisibility(View.GONE);
        // The video page is added only when this switch is on, the video has a non-empty URL and
        // at least one image exists.
        if(SwitchManager.getInstance().getSwitchById("2245")) {
            if (null != goodsDetail.productMediaData && null != goodsDetail.productMediaData.videoInfo) {
                ProductMediaDataModel.VideoInfo videoInfo = goodsDetail.productMediaData.videoInfo;
                if (!TextUtils.isEmpty(videoInfo.getUrl()) && !CollectionUtils.isEmpty(images)) {
                    // The first product image becomes the video cover, so openVideo later passes
                    // that image to the player screen.
                    videoInfo.setImage(images.get(0));
                    hasVideo = true;
                    items.add(new WrapItemData(65552, goodsDetail.productMediaData.videoInfo));
                    videoTab.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!CollectionUtils.isEmpty(images)) {
            for (String url : images) {
                items.add(new WrapItemData(65553, url));
            }
            imageTab.setVisibility(View.VISIBLE);
        } else {
            imageTab.setVisibility(View.GONE);
        }
        return items;
    }

    /**
     * Nothing happens until setData has supplied a model.
     */
    private void refreshBanner() {
        if (goodsDetail == null) {
            return;
        }
        List<WrapItemData> newItems = buildItems();
        String key = buildItemsKey(newItems);
        // 只有数据变化时才 update
        if (!TextUtils.equals(key, lastItemsKey)) {
            bannerViewPager.update(newItems);
            lastItemsKey = key;
        }
        // Keeps every page alive off screen, so the video holder at position 0 stays attached and
        // the lookups in getVideoPlayer, bindVideoView and detachVideoView can find it.
        bannerViewPager.setOffScreenPageLimit(newItems.size());
        imageAdapter.setShareText(goodsDetail.name);
        imageAdapter.setHasVideoHeader(hasVideo);
        imageAdapter.productId = goodsDetail.goodsId;
        // The cached position is kept from swipes on the same model; a new model object starts at
        // its own cached value.
        int targetPos = goodsDetail._bannerCachePosition;
        if (preferVideoFirst && hasVideo) {
            targetPos = 1;
        }
        // The jump has no animation and is skipped when the pager is already on the target page,
        // which avoids a redundant page callback.
        if (bannerViewPager.getCurrentItem() != targetPos) {
            bannerViewPager.setCurrentItem(targetPos, false);
        }
        // Called directly because setCurrentItem does not fire onPageSelected when the page is
        // unchanged.
        updateTabs(targetPos);
        updateStatusLabel();
    }

    /**
     * With a video, index 0 selects the video tab and any other index selects the image tab with
     * that index as the image number, pausing playback. Without a video, index 0 is image 1, so
     * one is added before the number is shown.
     */
    private void updateTabs(int position) {
        if (hasVideo) {
            videoTab.setVisibility(View.VISIBLE);
            if (position == 0) {
                updateVideoTab(true);
                updateImageTab(false, position);
            } else {
                updateVideoTab(false);
                updateImageTab(true, position);
                pauseVideo();
            }
        } else {
            videoTab.setVisibility(View.GONE);
            updateImageTab(true, position + 1);
        }
    }

    private void pauseVideo() {
        if (!hasVideo) {
            return;
        }
        VideoPlaybackControl playerView = getVideoPlayer();
        if (playerView != null) {
            playerView.pausePlay();
        }
    }

    /**
     * Finds the player inside the holder at adapter position 0 by walking banner, inner ViewPager2
     * and RecyclerView, then caches it; if the holder is not bound yet the result is null and the
     * walk is tried again on the next call.
     */
    private VideoPlaybackControl getVideoPlayer() {
        if (videoPlayer == null) {
            View vp = bannerViewPager.getChildAt(0);
            if (vp instanceof ViewPager2) {
                View recyclerView = ((ViewPager2) vp).getChildAt(0);
                if (recyclerView instanceof RecyclerView) {
                    RecyclerView.ViewHolder holder = ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(0);
                    if (holder instanceof GoodsDetailBannerImageAdapter.VideoViewHolder) {
                        GoodsDetailBannerImageAdapter.VideoViewHolder videoHolder = (GoodsDetailBannerImageAdapter.VideoViewHolder) holder;
                        videoPlayer = videoHolder.videoView;
                    }
                }
            }
        }
        return videoPlayer;
    }

    private void stopVideo() {
        if (!hasVideo) {
            return;
        }
        VideoPlaybackControl playerView = getVideoPlayer();
        if (playerView != null) {
            playerView.stopPlay();
        }
    }

    private void reload() {
        refreshBanner();
    }

    /**
     * Sets the image tab text to "1", but updateImageTab runs right after in updateTabs and
     * overwrites it.
     */
    private void updateVideoTab(boolean isSelect) {
        if (isSelect) {
            videoTab.setTextColor(ContextCompat.getColor(context, Colors.tabTextSelected));
            videoTab.setBackgroundResource(Drawables.tabBgSelected);
            videoTab.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconVideoSelected, 0, 0, 0);
        } else {
            videoTab.setTextColor(ContextCompat.getColor(context, Colors.tabTextNormal));
            videoTab.setBackgroundResource(Drawables.tabBgNormal);
            videoTab.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconVideoNormal, 0, 0, 0);
        }
        imageTab.setText("1");
    }

    /**
     * Index 0 shows only the image total, and any other index shows "index/total". With a video
     * and five images, pager index 0 shows "5" on the unselected image tab and pager index 2 shows
     * "2/5". Without a video, pager index 0 arrives as 1 and shows "1/5".
     */
    private void updateImageTab(boolean isSelect, int position) {
        if (null == goodsDetail || CollectionUtils.isEmpty(goodsDetail.imageList)) {
            return;
        }

        if (isSelect) {
            imageTab.setTextColor(ContextCompat.getColor(context, Colors.tabTextSelected));
            imageTab.setBackgroundResource(Drawables.tabBgSelected);
            imageTab.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconImageSelected, 0, 0, 0);
        } else {
            imageTab.setTextColor(ContextCompat.getColor(context, Colors.tabTextNormal));
            imageTab.setBackgroundResource(Drawables.tabBgNormal);
            imageTab.setCompoundDrawablesRelativeWithIntrinsicBounds(Drawables.iconImageNormal, 0, 0, 0);
        }
        String sequence = "";
        if (position == 0) {
            sequence = String.valueOf(goodsDetail.imageList.size());
        } else {
            sequence = position + "/" + goodsDetail.imageList.size();
        }
        imageTab.setText(sequence);
    }

    /**
     * Checks run in a fixed order, so an offline product shows its label even if it also has a
     * stock status; stock status codes 1 and 3 get labels and any other code hides the label.
     */
    private void updateStatusLabel() {
        if (goodsDetail.offline) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText("已下架");
            // Whenever a status label is shown, the bottom find-similar entry replaces the top
            // one.
            showSimilarButton();
        } else if (goodsDetail.sellTimePassed) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText("已下线");
            showSimilarButton();
        } else if (goodsDetail.saleStockStatusForMobile == 1) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText("已抢光");
            showSimilarButton();
        } else if (goodsDetail.saleStockStatusForMobile == 3) {
            statusContainer.setVisibility(View.VISIBLE);
            statusText.setText("有机会");
            showSimilarButton();
        } else {
            statusContainer.setVisibility(View.GONE);
            showSimilarView();
        }
    }

    /**
     * The top entry appears only when find-similar is enabled at startup; the bottom entry is
     * hidden either way.
     */
    private void showSimilarView() {
        if (null != similarEntryView && AppStartupManager.getInstance().isFindSimilarEnabled()) {
            similarEntryView.setVisibility(View.VISIBLE);
        }
        if (null != similarEntryBottomView) {
            similarEntryBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * The bottom entry appears only when find-similar is enabled at startup, and the top entry is
     * always hidden.
     */
    private void showSimilarButton() {
        if (null != similarEntryBottomView && AppStartupManager.getInstance().isFindSimilarEnabled()) {
            similarEntryBottomView.setVisibility(View.VISIBLE);
        }
        if (null != similarEntryView) {
            similarEntryView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the video screen with the URL and the cover set in buildItems, then logs a click event
     * with the ad code, product id and video type. It returns early when the model has no video
     * info.
     */
    public void openVideo() {
        if (goodsDetail == null || goodsDetail.productMediaData == null || goodsDetail.productMediaData.videoInfo == null) {
            return;
        }
        ProductMediaDataModel.VideoInfo info = goodsDetail.productMediaData.videoInfo;
        MainController.startVideoActivityIntent(context, info.getUrl(), info.getImage(), null);
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", adCode);
        params.addProperty("productid", goodsDetail.goodsId);
        params.addProperty("video_type", info.getVideoType());
        EventLogger.log("active_weixiangke_detail_material_video_click", params.toString());
    }

    /**
     * 将 VideoView 绑定到首位的视频页
     */
    public void bindVideoView(VipVideoView vipVideoView) {
        // Uses the same position-0 walk as getVideoPlayer; if that holder is not a bound video
        // holder, the view is not attached and nothing else happens.
        View vp = bannerViewPager.getChildAt(0);
        if (vp instanceof ViewPager2) {
            View recyclerView = ((ViewPager2) vp).getChildAt(0);
            if (recyclerView instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(0);
                if (holder instanceof GoodsDetailBannerImageAdapter.VideoViewHolder) {
                    GoodsDetailBannerImageAdapter.VideoViewHolder videoHolder = (GoodsDetailBannerImageAdapter.VideoViewHolder) holder;
                    // Re-enables the holder's own video view, which detachVideoView disables.
                    videoHolder.videoView.setEnabled(true);
                    videoHolder.addVideoView(vipVideoView);
                }
            }
        }
    }

    /**
     * Reports false with no video; otherwise true only when the named dynamic module is ready and
     * PlayerConfig.enabled is set.
     */
    public boolean isUsingTencentPlayer() {
        if (!hasVideo) return false;
        boolean switchTecent = DynamicResManager.getInstance().getOrCreateModuleState("tencentPlayer").isReady();
        return switchTecent && PlayerConfig.enabled;
    }

    /**
     * Finds and caches the player lazily if needed, and returns false when there is no video or no
     * bound holder.
     */
    public boolean isVideoPlaying() {
        if (!hasVideo) return false;
        if (videoPlayer == null) {
            videoPlayer = getVideoPlayer();
        }
        if (videoPlayer != null) {
            return videoPlayer.isPlaying();
        }
        return false;
    }

    /**
     * A null model is ignored and the previous content stays on screen; the ad code is stored for
     * the click logging and find-similar navigation.
     */
    public void setData(GoodsDetailModel model, String adCode) {
        if (model == null) {
            return;
        }
        this.goodsDetail = model;
        this.adCode = adCode;
        reload();
    }

    /**
     * Stops playback when a video is present; it does not detach the adapter or clear the cached
     * player.
     */
    public void release() {
        stopVideo();
    }

    /**
     * Pauses only once the adapter exists, meaning the banner view was found at construction.
     */
    public void onPause() {
        if (imageAdapter != null) {
            pauseVideo();
        }
    }

    /**
     * Clears the position-0 video holder, disables its view and hands that view to the caller, for
     * example to move it elsewhere; bindVideoView puts a view back. It returns null when that
     * holder is not a bound video holder.
     */
    public VipVideoView detachVideoView() {
        View vp = bannerViewPager.getChildAt(0);
        if (vp instanceof ViewPager2) {
            View recyclerView = ((ViewPager2) vp).getChildAt(0);
            if (recyclerView instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) recyclerView).findViewHolderForAdapterPosition(0);
                if (holder instanceof GoodsDetailBannerImageAdapter.VideoViewHolder) {
                    GoodsDetailBannerImageAdapter.VideoViewHolder videoHolder = (GoodsDetailBannerImageAdapter.VideoViewHolder) holder;
                    videoHolder.clearVideo();
                    videoHolder.videoView.setEnabled(false);
                    return videoHolder.videoView;
                }
            }
        }
        return null;
    }

    public void setPreferVideoFirst(boolean preferVideoFirst) {
        this.preferVideoFirst = preferVideoFirst;
    }

    /**
     * The adapter also gets the current product id when a model has already been set.
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
        if (null != imageAdapter) {
            imageAdapter.sessionId = pageSource;
            if (null != goodsDetail) {
                imageAdapter.productId = goodsDetail.goodsId;
            }
        }
    }
}
