/*
 * Feeds a goods-detail banner carousel where each WrapItemData's itemType picks either a video
 * page or an image page, each with its own layout and holder. Image pages load the URL string held
 * in data through Fresco and, on tap, open the share-material image preview and log a click event.
 * Video pages play muted and looping, and a cover image is shown or hidden as the player reports
 * status changes. setShareText must run after dataList is filled, because it copies the image URLs
 * into shareContent, which every preview uses. setHasVideoHeader shifts the preview index past a
 * leading video page.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import app.poster.ShareMaterialManager;

import app.image.FrescoHelper;

import outline.ViewOutlineHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.DisplayUtils;
import com.synerel.sdk.customui.banner.BaseBannerAdapter;
import com.synerel.sdk.customui.banner.BaseViewHolder;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.manager.AppStartupManager;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.requestandresponse.ProductMediaDataModel;
import com.jalsalia.vswxk.main.ui.video.VipVideoView;
import com.jalsalia.vswxk.main.ui.video.VideoPlayStatusListener;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情-Banner图数据适配器
 */
public class GoodsDetailBannerImageAdapter extends BaseBannerAdapter<WrapItemData> {
    /**
     * Created once and filled by setShareText; every image tap passes it to previewImage, so
     * previews show whatever materials setShareText last stored.
     */
    private final AdpShareContentModel.AdpShareContentVO shareContent;
    private final Context context;
    /**
     * When true, banner position 0 is the video page, so image taps subtract one to index into the
     * preview materials, which hold images only.
     */
    private boolean hasVideoHeader;
    private VideoClickListener videoClickListener;

    /**
     * Set directly by the caller; each id is added to the image-click event only when non-empty.
     */
    public String productId;
    public String sessionId;

    public GoodsDetailBannerImageAdapter(Context context) {
        this.shareContent = new AdpShareContentModel.AdpShareContentVO();
        this.context = context;
    }

    @Override
    public BaseViewHolder createViewHolder(ViewGroup viewGroup, View convertView, int viewType) {
        // getLayoutId and the branch below use the same type test, so each holder finds the view
        // ids it expects in the inflated layout.
        View v = LayoutInflater.from(context).inflate(getLayoutId(viewType), viewGroup, false);
        // Only type 65552 gets a video holder; every other type, including the 65553 image
        // entries, gets an image holder.
        if (viewType == 65552) {
            return new VideoViewHolder(v);
        } else {
            return new ImageViewHolder(v);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 65552) {
            return ResourceIds3.item_banner_video;
        } else {
            return ResourceIds3.item_banner_image;
        }
    }

    @Override
    protected int getRealItemViewType(int i) {
        // The type comes straight from each entry, so every entry in dataList needs its itemType
        // set.
        return dataList.get(i).itemType;
    }

    @Override
    protected void bindData(BaseViewHolder holder, WrapItemData wrapItemData, final int position, int viewType) {
        if (holder instanceof ImageViewHolder) {
            // Image entries must carry a String URL and video entries a VideoInfo; any other data
            // type throws ClassCastException on the cast.
            final String image = (String) wrapItemData.data;
            final VipImageView imageView = ((ImageViewHolder) holder).imageView;

            // Caps both the requested and the decoded size at 828 by 828 px, so large source
            // images are not decoded at full size.
            FrescoHelper.urlRequest(image)
                    .options()
                    .resize(828, 828, false)
                    .scaleToFit()
                    .progressive()
                    .decodeSize(828, 828)
                    .build()
                    .into(imageView);

            // The listener is replaced on every bind, so a recycled view reports its current
            // position rather than an earlier one.
            imageView.setOnClickListener(view -> onBannerImageClick(position, view));
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final ProductMediaDataModel.VideoInfo videoInfo = (ProductMediaDataModel.VideoInfo) wrapItemData.data;

            videoHolder.itemView.setOnClickListener(this::onVideoClick);
            videoHolder.coverView.setOnClickListener(view -> onCoverClick(videoHolder, view));
            // Stopped and buffering show the cover and resumed hides it; ready does nothing, so
            // the cover stays as it is until playback resumes.
            videoHolder.videoView.setVideoPlayStatusChangeListener(new VideoPlayStatusListener() {
                @Override
                public void onPlayReady(Bundle bundle) {
                }

                @Override
                public void onPlayStopped() {
                    videoHolder.coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPlayBuffering() {
                    videoHolder.coverView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPlayResumed() {
                    videoHolder.coverView.setVisibility(View.GONE);
                }
            });
            videoHolder.videoView.setMute(true);
            videoHolder.videoView.setLoop(true);
            videoHolder.videoView.setResizeMode(true);

            // When a bind finds a video that has already played and is not playing, the cover is
            // shown; a video that has not played yet is started fresh instead.
            if (!videoHolder.videoView.isPlaying() && videoInfo.getHasPlayed()) {
                videoHolder.coverView.setVisibility(View.VISIBLE);
            }

            if (!videoInfo.getHasPlayed()) {
                videoHolder.videoView.startPlay(videoInfo, false);
            }
        }
    }

    private void onBannerImageClick(int position, View view) {
        // Example: with a video header, the image at banner position 3 opens preview material 2,
        // because setShareText collects images only.
        ShareMaterialManager.getInstance().previewImage(context, shareContent, hasVideoHeader ? (position - 1) : position, -1, null);
        JsonObject jsonObject = new JsonObject();
        if (!TextUtils.isEmpty(productId)) {
            jsonObject.addProperty("productid",productId);
        }
        if (!TextUtils.isEmpty(sessionId)) {
            jsonObject.addProperty("sessionId",sessionId);
        }
        // Sends the parameterised event only when at least one id was added; otherwise it logs the
        // same event name with no parameters.
        if (jsonObject.size() > 0) {
            EventTracker.logActivityWithParam("active_weixiangke_detail_mainphoto_click",jsonObject);
        } else {
            EventTracker.logActivity("active_weixiangke_detail_mainphoto_click");
        }
    }

    public void setHasVideoHeader(boolean hasVideo) {
        this.hasVideoHeader = hasVideo;
    }

    private void onVideoClick(View view) {
        if (videoClickListener != null) {
            videoClickListener.onClick();
        }
        EventTracker.logActivity("active_weixiangke_detail_video_click");
    }

    /**
     * Hides the cover at once instead of waiting for onPlayResumed.
     */
    private static void onCoverClick(VideoViewHolder videoHolder, View view) {
        videoHolder.videoView.resumePlay();
        videoHolder.coverView.setVisibility(View.GONE);
    }

    /**
     * When this is true, both holders round their image or video corners to 6 dp.
     */
    private static boolean isVipOrAllowed(Context context) {
        return AppStartupManager.getInstance().isGoodDetailOptimize()
                || DisplayUtils.isWideScreen(context);
    }

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Walks dataList in banner order and keeps only entries of type 65553 whose data is a String,
     * replacing any earlier list; an empty dataList yields an empty material list.
     */
    public void setShareText(String text) {
        List<AdpShareContentModel.ShareTargetMaterialVO> items = new ArrayList<>();

        for (WrapItemData item : dataList) {
            if (item.itemType != 65553 || !(item.data instanceof String)) {
                continue;
            }
            AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO = new AdpShareContentModel.ShareTargetMaterialVO();
            shareTargetMaterialVO.mvalue = (String) item.data;
            items.add(shareTargetMaterialVO);
        }

        shareContent.targetMaterialItems = items;
        shareContent._isFromGoodsDetail = true;
        shareContent.shareText = text;
    }

    public static class VideoViewHolder extends BaseViewHolder<WrapItemData> {
        public ImageView coverView;
        public VipVideoView videoView;
        public FrameLayout videoContainer;
        public View vipBadge;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // The badge view may be missing from the layout, hence the null check below; the other
            // three views are used without checks.
            coverView = itemView.findViewById(ResourceIds2.video_cover_image);
            videoView = itemView.findViewById(ResourceIds2.video);
            videoContainer = itemView.findViewById(ResourceIds2.video_container);
            vipBadge = itemView.findViewById(ResourceIds2.iv_video_vip_badge);

            if (isVipOrAllowed(videoView.getContext())) {
                ViewOutlineHelper.clipToRoundRect(videoView, AndroidUtils.dipToPxApplication(6f));
            }

            if (vipBadge != null) {
                vipBadge.setVisibility(AppStartupManager.getInstance().isGoodDetailOptimize() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Detaches the player from its current parent first, because Android throws
         * IllegalStateException when adding a view that already has a parent.
         */
        public void addVideoView(VipVideoView videoView) {
            if (videoView.getParent() != null) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            videoContainer.addView(videoView);
        }

        /**
         * Removes every child of the container, including any player added through addVideoView.
         */
        public void clearVideo() {
            videoContainer.removeAllViews();
        }
    }

    private static class ImageViewHolder extends BaseViewHolder {
        VipImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(ResourceIds2.iv_vip_image);

            if (isVipOrAllowed(imageView.getContext())) {
                ViewOutlineHelper.clipToRoundRect(imageView, AndroidUtils.dipToPxApplication(6f));
            }
        }
    }

    /**
     * Callback for taps on the whole video item; onVideoClick skips it when none is set but still
     * logs the event.
     */
    public interface VideoClickListener {
        void onClick();
    }
}
