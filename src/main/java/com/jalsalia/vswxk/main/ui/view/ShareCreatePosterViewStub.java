/*
 * Builds a share poster for one goods entity. It picks a poster layout from the style type and
 * fills its text, price, coupon and tag views from the entity and optional material data. It then
 * loads the poster images asynchronously and, once every load has reported, snapshots the poster
 * view into a bitmap. The shared pendingUrls list and the loadFailed flag track each batch, and
 * the last completion decides whether a bitmap, a null or empty result, or a toast goes out.
 * Callers set callbacks and material data before binding, because fillPosterContent reads them as
 * it runs; loadQrCode and refreshPoster need an earlier successful bind.
 */
package com.jalsalia.vswxk.main.ui.view;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import common.Colors;
import toast.ToastHelper;
import toast.ViewTag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.google.android.flexbox.FlexboxLayout;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.base.utils.TaskUtils;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.widget.XFlowLayout;
import com.synerel.sdk.customui.widget.ProgressDialogHelper;
import com.jalsalia.purchase.shareagent.utils.BitmapUtils2;
import com.jalsalia.vswxk.base.utils.ViewBitmapUtils;
import com.jalsalia.vswxk.base.utils.ShareImageUtils;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.crop.Base64Decoder;
import com.jalsalia.vswxk.main.model.entity.GoodsLabel;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase.PosterInfoVo;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewBase.PosterInfoVo.PosterStyleGoods;
import com.jalsalia.vswxk.main.model.entity.ShareInfoNewEntity;
import com.jalsalia.vswxk.main.ui.fragment.ShareCreateMaterialFragment;
import com.jalsalia.vswxk.main.ui.manager.ImageLoadUtils;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.utils.VipTagSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds direct references to every optional sub-view, looked up again on each bind; each is null
 * when the chosen layout lacks that id, which is why nearly every fill step checks for null first.
 */
public class ShareCreatePosterViewStub {
    /**
     * Used for inflation, resources and image loading; the completion handlers cast it to
     * Activity, so it must be an Activity whenever images or QR codes are loaded.
     */
    public Context context;
    // 海报视图
    private View posterView;
    /**
     * Target of the rounded preview drawable built from the poster snapshot; only the
     * three-argument constructor sets it, and refreshPoster expects it to be present.
     */
    private ImageView backgroundView;
    /**
     * Anchor view for the toast shown at the end of a batch when neither callback is registered.
     */
    private View parentView;

    // 占位
    private View defaultView;
    // 背景
    private VipImageView tplImageView;
    // 标题
    private TextView titleView;
    // vip价
    private TextView priceView;
    // 市场价
    private TextView marketPriceView;
    // 商品图
    private VipImageView goodsImageView;
    // logo
    private VipImageView logoView;
    // 推荐语
    private TextView recommendView;
    // 昵称
    private TextView nicknameView;
    // 二维码
    private VipImageView qrCodeView;
    // 图上券文案
    private TextView couponOnPicView;
    // 商品券后
    private TextView afterCouponView;
    // 商品标签容器
    private ViewGroup tagContainer;
    // 热度
    private View hotCountContainer;
    /**
     * Filled only when hotCountContainer exists; fillPosterContent assumes any layout with the
     * container also has this view.
     */
    private TextView hotCountView;
    // 隐藏券
    private TextView hiddenCouponView;

    // 副标题
    private TextView subTitleView;
    // 素材背景图
    private VipImageView materialImageView;
    // icon_视频
    private View tagMarkView;
    // 价格及优惠信息容器(弹性布局 支持多行)
    private FlexboxLayout priceFlowLayout;
    // 标签文字
    private TextView tagView;
    // 标签背景
    private View tagBackgroundView;
    // 标签角标
    private View subBadgeView;

    // slogan
    private TextView sloganView;
    // 大额券
    private TextView couponPriceView;
    // 有效期
    private TextView validityView;

    /**
     * After a load batch it is used only when bitmapCallback is null; when a bind queues no images
     * at all it is called with an empty string alongside bitmapCallback.
     */
    private ShareCreateMaterialFragment.ImageReadyCallback materialListener;
    /**
     * Takes precedence over materialListener at the end of a load batch: it gets the raw poster
     * snapshot on success and null when any load failed.
     */
    private BitmapCallback bitmapCallback;
    /**
     * Set by bindPoster before the posterInfos checks, so it is replaced even when the bind then
     * returns early.
     */
    public ShareInfoNewEntity entity;
    /**
     * The poster entry chosen by index; its type selects the layout and the STYLE6 and STYLE7
     * special cases.
     */
    public PosterInfoVo posterInfo;
    /**
     * Optional overrides for background, goods image, QR code and subtitle; read during
     * fillPosterContent, so setCallbacks must come before bind to take effect.
     */
    private ShareCreateMaterialFragment.SharePosterParams materialData;
    /**
     * URLs of image loads still outstanding; each PosterImageTask adds its URL on construction and
     * onImageTaskDone removes one matching entry, so the batch ends when the list is empty.
     */
    private final ArrayList pendingUrls = new ArrayList();
    /**
     * Sticky failure flag for the current batch; reset at the start of fillPosterContent and
     * refreshPoster, and set by any load whose reported value is not 1.
     */
    private boolean loadFailed;
    /**
     * Set only by the QR code paths: true after a base64 QR render, or after a URL load that
     * reported an image count of exactly 1.
     */
    private boolean posterRendered;
    /**
     * Overwritten on every bind; bind and bindAtPosition pass false, so only bindPosterWithFlag
     * and bindWithSvip can turn the SVIP price on.
     */
    private boolean showSVipPrice = false;

    /**
     * Uses a caller-supplied poster view, so bindPoster skips layout selection and only looks up
     * sub-views in it; backgroundView and parentView stay null.
     */
    public ShareCreatePosterViewStub(Context context, View posterView) {
        this.context = context;
        this.posterView = posterView;
    }

    /**
     * Preview mode: inflates the style 5 layout up front as defaultView, which bindPoster reuses
     * instead of inflating again when the poster type is STYLE5.
     */
    public ShareCreatePosterViewStub(Context context, ImageView backgroundView, View parentView) {
        this.context = context;
        this.backgroundView = backgroundView;
        this.parentView = parentView;
        inflateDefaultView();
    }

    /**
     * No view supplied: the poster layout is inflated on the first bind from the poster type.
     */
    public ShareCreatePosterViewStub(Context context) {
        this.context = context;
    }

    public void bind(ShareInfoNewEntity share) {
        bindPosterWithFlag(share, 0, false);
    }

    /**
     * idx must be non-negative, since a negative value passes the size check in bindPoster and
     * makes List.get throw.
     */
    public void bindAtPosition(ShareInfoNewEntity share, int idx) {
        bindPosterWithFlag(share, idx, false);
    }

    /**
     * Stores the SVIP flag first because fillPosterContent reads it while building the price row.
     */
    public void bindPosterWithFlag(ShareInfoNewEntity share, int idx, boolean svipFlag) {
        showSVipPrice = svipFlag;
        bindPoster(share, idx);
    }

    public void bindWithSvip(ShareInfoNewEntity share, boolean svipFlag) {
        bindPosterWithFlag(share, 0, svipFlag);
    }

    /**
     * Reloads only the goods image, using selectImage when set and otherwise the first imageList
     * entry; nothing happens when imageList is empty. It clears pendingUrls so the single new task
     * alone decides when the batch ends, and drops both drawing caches so the next snapshot
     * reflects the new image. entity, posterInfo, posterView and backgroundView must already be
     * set.
     */
    public void refreshPoster() {
        loadFailed = false;
        if (!CollectionUtils.isEmpty(entity.imageList)) {
            String img = entity.imageList.get(0);
            if (!TextUtils.isEmpty(entity.selectImage)) {
                img = entity.selectImage;
            }
            if (!TextUtils.isEmpty(img)) {
                pendingUrls.clear();
                posterView.setDrawingCacheEnabled(false);
                posterView.destroyDrawingCache();
                backgroundView.setDrawingCacheEnabled(false);
                backgroundView.destroyDrawingCache();
                // STYLE6 rounds the goods image with CornerRadii(16.0F), the same rule
                // fillPosterContent applies; here the load has no target size (0, 0) instead of
                // 183 by 183.
                BitmapUtils2.CornerRadii radii = ShareInfoNewBase.PosterInfoVo.PosterStyleGoods.STYLE6.toString().equals(posterInfo.type)
                        ? new BitmapUtils2.CornerRadii(16.0F) : null;
                // Constructing the task registers its URL in pendingUrls before the load is
                // queued, so the completion handler sees exactly one pending entry.
                enqueueImage(new PosterImageTask(goodsImageView, img, 0, 0, true, radii));
            }
        }
    }

    /**
     * Both values must be set before bind: materialData changes which images and subtitle
     * fillPosterContent uses, and the listener is read when loads finish.
     */
    public void setCallbacks(ShareCreateMaterialFragment.ImageReadyCallback imgListener, ShareCreateMaterialFragment.SharePosterParams posDetail) {
        materialListener = imgListener;
        materialData = posDetail;
    }

    public void setBitmapCallback(BitmapCallback listener) {
        bitmapCallback = listener;
    }

    /**
     * Returns without touching views when share is null, has no poster entries, or idx is past the
     * end. The layout is inflated only while posterView is still null, so a stub keeps its first
     * layout across later binds even if the style type changes.
     */
    private void bindPoster(final ShareInfoNewEntity share, int idx) {
        if (share == null) {
            return;
        }
        entity = share;
        if (CollectionUtils.isEmpty(share.posterInfos)) {
            return;
        }
        if (idx < share.posterInfos.size()) {
            posterInfo = share.posterInfos.get(idx);
        } else {
            return;
        }

        if (posterView == null) {
            // Each STYLE1 to STYLE7 type maps to its own layout; any other type leaves posterView
            // null and falls through to dismissing the progress dialog.
            if (PosterStyleGoods.STYLE1.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_1, null);
            } else if (PosterStyleGoods.STYLE2.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_2, null);
            } else if (PosterStyleGoods.STYLE3.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_3, null);
            } else if (PosterStyleGoods.STYLE4.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_4, null);
            } else if (PosterStyleGoods.STYLE5.toString().equals(posterInfo.type)) {
                // Reuses the layout inflated by the preview constructor, so that already-created
                // instance is the one filled.
                if (defaultView != null) {
                    posterView = defaultView;
                } else {
                    posterView = View.inflate(context, Layouts.view_share_poster_style_5, null);
                }
            } else if (PosterStyleGoods.STYLE6.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_6, null);
            } else if (PosterStyleGoods.STYLE7.toString().equals(posterInfo.type)) {
                posterView = View.inflate(context, Layouts.view_share_poster_style_7, null);
            }
            if (posterView != null) {
                // Only inflated layouts get the global background drawable; a caller-supplied
                // poster view keeps its own background.
                posterView.setBackgroundResource(Drawables.global_background);
            }
        }

        if (posterView != null) {
            // Any of these lookups may return null because each style layout contains only some of
            // these ids; the fill step checks each view before use.
            tplImageView = posterView.findViewById(Ids.tplImageView);
            // 标题
            titleView = posterView.findViewById(Ids.titleView);
            // vip价格
            priceView = posterView.findViewById(Ids.priceView);
            // 市场价
            marketPriceView = posterView.findViewById(Ids.marketPriceView);
            // 商品图
            goodsImageView = posterView.findViewById(Ids.goodsImageView);
            // Logo
            logoView = posterView.findViewById(Ids.logoImageView);
            // 推荐语
            recommendView = posterView.findViewById(Ids.recommendView);
            // 用户昵称
            nicknameView = posterView.findViewById(Ids.nicknameView);
            // 二维码
            qrCodeView = posterView.findViewById(Ids.qrCodeView);
            // 图上券文案
            couponOnPicView = posterView.findViewById(Ids.couponOnPicView);
            // 券后价
            afterCouponView = posterView.findViewById(Ids.afterCouponView);
            // 活动标签
            tagContainer = posterView.findViewById(Ids.tagContainer);
            // 热度容器
            hotCountContainer = posterView.findViewById(Ids.hotCountContainer);
            // 热度人数
            hotCountView = posterView.findViewById(Ids.hotCountView);

            // 隐藏券
            hiddenCouponView = posterView.findViewById(Ids.hiddenCouponView);
            // 副名称
            subTitleView = posterView.findViewById(Ids.subTitleView);
            // 素材背景图
            materialImageView = posterView.findViewById(Ids.materialImageView);
            // 商品图左上角--视频标签
            tagMarkView = posterView.findViewById(Ids.tagMarkView);
            // 价格及优惠信息流布局
            priceFlowLayout = posterView.findViewById(Ids.priceFlowLayout);
            // 标签
            tagView = posterView.findViewById(Ids.tagView);
            // 标签背景
            tagBackgroundView = posterView.findViewById(Ids.tagBackgroundView);
            // 标签角标
            subBadgeView = posterView.findViewById(Ids.subBadgeView);
            // slogan
            sloganView = posterView.findViewById(Ids.sloganView);
            // 大额券
            couponPriceView = posterView.findViewById(Ids.couponPriceView);
            // 有效期
            validityView = posterView.findViewById(Ids.validityView);

            fillPosterContent(posterInfo);
        } else {
            // No layout matched the poster type, so no image load starts and nothing else would
            // close the progress dialog.
            ProgressDialogHelper.dismissDialog();
        }
    }

    /**
     * Resets loadFailed, then builds the list of image tasks for background, goods image, logo and
     * QR code. Text, price, coupon and tag views are filled in the same call. Every image target
     * is optional, so a layout without, say, a logo view simply queues one task fewer.
     */
    private void fillPosterContent(PosterInfoVo item) {
        loadFailed = false;
        List<PosterImageTask> imageTasks = new ArrayList<>();
        // 背景图
        if (materialData != null && !TextUtils.isEmpty(materialData.posterBackgroundImage) && materialImageView != null) {
            // 优先 取素材的背景图
            PosterImageTask task = new PosterImageTask(materialImageView, materialData.posterBackgroundImage, 250, 433, true, null);
            imageTasks.add(task);
        } else if (!TextUtils.isEmpty(item.tplImageUrl) && tplImageView != null) {
            // The template image is used only when no material background applies, so at most one
            // background task is queued; the sizes differ, 250 by 433 for material and 750 by 1300
            // for the template.
            PosterImageTask task = new PosterImageTask(tplImageView, item.tplImageUrl, 750, 1300, true, null);
            imageTasks.add(task);
        }
        // 商品图
        BitmapUtils2.CornerRadii radii = null;
        // Only STYLE6 rounds the goods image; other styles load it without a transform.
        if (PosterStyleGoods.STYLE6.toString().equals(posterInfo.type)) {
            radii = new BitmapUtils2.CornerRadii(16.0F);
        }
        if (materialData != null && !TextUtils.isEmpty(materialData.shareImageUrl) && goodsImageView != null) {
            // 优先 取素材的商品图
            PosterImageTask task = new PosterImageTask(goodsImageView, materialData.shareImageUrl, 183, 183, true, radii);
            imageTasks.add(task);
            // 显示视频icon
            if (tagMarkView != null && materialData.isVideo) {
                // Shown only for video material; this method never hides the marker.
                tagMarkView.setVisibility(View.VISIBLE);
            }
        } else if (!CollectionUtils.isEmpty(entity.imageList)) {
            // selectImage overrides the first list image when set, for example imageList [a, b]
            // with selectImage c loads c, and without selectImage loads a.
            String img = entity.imageList.get(0);
            if (!TextUtils.isEmpty(entity.selectImage)) {
                img = entity.selectImage;
            }
            if (!TextUtils.isEmpty(img) && goodsImageView != null) {
                PosterImageTask task = new PosterImageTask(goodsImageView, img, 183, 183, true, radii);
                imageTasks.add(task);
            }
        }

        if (logoView != null) {
            // The entity's share icon wins over the template logo and uses a 48 by 61 target
            // instead of 45 by 22.
            if (!TextUtils.isEmpty(entity.shareIcon)) {
                PosterImageTask task = new PosterImageTask(logoView, entity.shareIcon, 48, 61, true, null);
                imageTasks.add(task);
            } else if (!TextUtils.isEmpty(item.logoImgUrl)) {
                PosterImageTask task = new PosterImageTask(logoView, item.logoImgUrl, 45, 22, true, null);
                imageTasks.add(task);
            }
        }
        String qrCodeUrl = null;
        // Only material data supplies the QR code in this path; the entity's mini-program QR
        // fields are handled separately by loadQrCode.
        if (materialData != null && !TextUtils.isEmpty(materialData.qrCodeUrl)) {
            qrCodeUrl = materialData.qrCodeUrl;
        }
        if (!TextUtils.isEmpty(qrCodeUrl) && qrCodeView != null) {
            // The QR code is loaded without crop or target size, unlike the other images.
            PosterImageTask task = new PosterImageTask(qrCodeView, qrCodeUrl, 0, 0, false, null);
            imageTasks.add(task);
        }

        // 记录开始加载图片的时间
        ViewTag viewTag = ToastHelper.INSTANCE.findTag(context.getString(Strings.share_poster_key));
        if (viewTag != null) {
            viewTag.time = System.currentTimeMillis();
        }
        // Queuing happens only now, after every task has registered its URL, so pendingUrls holds
        // the full batch before the first load can report and empty it early.
        for (PosterImageTask task : imageTasks) {
            enqueueImage(task);
        }

        // 券后价
        if (afterCouponView != null) {
            if (!TextUtils.isEmpty(entity.afterCoupon)) {
                afterCouponView.setText(entity.afterCoupon);
                afterCouponView.setVisibility(View.VISIBLE);
            } else {
                afterCouponView.setVisibility(View.GONE);
            }
        }

        // Picks one coupon line in priority order: the hidden-coupon text when couponType is "0",
        // otherwise the goods activity text, otherwise the coupon text when couponType is "1". For
        // example, couponType "1" with both activity and coupon texts set yields the activity
        // text.
        String hiddenCouponDescForPoster = "";
        // 隐藏券文案 0
        if ("0".equals(entity.couponType) && entity.shareDesc != null && !TextUtils.isEmpty(entity.shareDesc.hiddenCouponDescForPoster)) {
            hiddenCouponDescForPoster = entity.shareDesc.hiddenCouponDescForPoster;
        } else if (entity.shareDesc != null && !TextUtils.isEmpty(entity.shareDesc.goodsActDescForPoster)) {
            hiddenCouponDescForPoster = entity.shareDesc.goodsActDescForPoster;
        } else if ("1".equals(entity.couponType) && entity.shareDesc != null && !TextUtils.isEmpty(entity.shareDesc.couponDescForPoster)) {
            hiddenCouponDescForPoster = entity.shareDesc.couponDescForPoster;
        }
        // 礼包券
        String giftCouponDesc = "";
        if (!TextUtils.isEmpty(entity.giftCouponDesc)) {
            giftCouponDesc = entity.giftCouponDesc;
        }
        // 降价标签
        String superPriceDownTag = "";
        // The price-drop tag feeds both the flex row and the tagView fallback chain further down.
        if (entity.priceReductionTag != null && !TextUtils.isEmpty(entity.priceReductionTag.superPriceDownTag)) {
            superPriceDownTag = entity.priceReductionTag.superPriceDownTag;
        }

        // The title is set only when the entity has a name; an empty name leaves the layout's
        // existing text.
        if (titleView != null && !TextUtils.isEmpty(entity.name)) {
            SpannableStringBuilder titleBuilder = new SpannableStringBuilder(entity.name);
            // 名称前面带标签
            if (!TextUtils.isEmpty(entity.sourceType)) {
                // Prepends sourceType as a drawable-backed tag span, then a spacer from
                // ViewUtils.createSpecifyDistance(2), then the name, so the tag reads before the
                // title.
                SpannableStringBuilder tagBuilder = new SpannableStringBuilder(entity.sourceType);
                Drawable tagBackground = ContextCompat.getDrawable(context, Drawables.bg_share_goods_vertical_tag);
                // The last argument is 30 when no material data is set and 16dp converted to
                // pixels otherwise.
                VipTagSpan span = new VipTagSpan(tagBackground, ContextCompat.getColor(context, Colors.tag_text_color), ScreenUtils.dpToPx(8.0F), ScreenUtils.dpToPx(4.0F), 0, materialData == null ? 30 : ScreenUtils.dpToPx(16.0F));
                tagBuilder.setSpan(span, 0, tagBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tagBuilder.append(ViewUtils.createSpecifyDistance(2));
                tagBuilder.append(titleBuilder);
                titleBuilder = tagBuilder;
            }
            titleView.setText(titleBuilder);
        }


        // The subtitle comes only from material data; without it the view keeps its layout text.
        if (subTitleView != null && materialData != null && !TextUtils.isEmpty(materialData.title)) {
            subTitleView.setText(materialData.title);
        }

        Typeface typeface = FontManager.getInstance().getTypeface();
        // vip价格
        if (priceView != null) {
            // getVipPrice must not return null, since its length is read right away.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String vipPrice = entity.getVipPrice();
            SpannableString highlightSpan = new SpannableString(vipPrice);
            highlightSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, vipPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Sizes are in pixels because the dip flag is false: the whole price is 60px bold, the
            // 30px span set afterwards covers the decimal point onward, and the currency sign is
            // 30px. For "99.90" this gives ¥ at 30px, 99 at 60px and .90 at 30px.
            highlightSpan.setSpan(new AbsoluteSizeSpan(60, false), 0, vipPrice.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            int index = vipPrice.indexOf('.');
            if (index != -1) {
                highlightSpan.setSpan(new AbsoluteSizeSpan(30, false), index, vipPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            SpannableStringBuilder symbolSpan = new SpannableStringBuilder("¥");
            symbolSpan.setSpan(new AbsoluteSizeSpan(30, false), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(symbolSpan).append(highlightSpan);
            priceView.setText(spannableStringBuilder);
            if (typeface != null) {
                priceView.setTypeface(typeface);
            }
        }

        // 市场价格
        if (marketPriceView != null) {
            marketPriceView.setText("¥" + entity.marketPrice);
            // ORs in the strike-through flag so the paint's existing flags are kept.
            marketPriceView.getPaint().setFlags(marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (typeface != null) {
                marketPriceView.setTypeface(typeface);
            }
        }

        if (recommendView != null) {
            recommendView.setText(item.recommend);
        }
        if (nicknameView != null) {
            // entity.userNickname must be non-null whenever the layout has a nickname view.
            nicknameView.setText("————" + entity.userNickname.nickname);
        }

        // 图上券文案
        if (entity.shareDesc != null && !TextUtils.isEmpty(entity.shareDesc.couponDescForPosterOnPic)) {
            if (couponOnPicView != null) {
                couponOnPicView.setText(entity.shareDesc.couponDescForPosterOnPic);
                couponOnPicView.setVisibility(View.VISIBLE);
            }
        } else {
            if (couponOnPicView != null) {
                couponOnPicView.setVisibility(View.GONE);
            }
        }

        // 热度
        if (hotCountContainer != null && !TextUtils.isEmpty(entity.hotCount)) {
            // boughtView is looked up in the poster and assumed present with the container; the
            // icon gets fixed 18 by 18 pixel bounds because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, needs bounds already set to draw.
            hotCountContainer.setVisibility(View.VISIBLE);
            hotCountView.setText(entity.hotCount);
            TextView bought = posterView.findViewById(Ids.boughtView);
            Drawable hotDrawable = ContextCompat.getDrawable(context, Drawables.ic_share_hot_count);
            if (hotDrawable != null) {
                hotDrawable.setBounds(0, 0, 18, 18);
                bought.setCompoundDrawables(hotDrawable, null, null, null);
            }
        } else {
            if (hotCountContainer != null) {
                hotCountContainer.setVisibility(View.GONE);
            }
        }

        // With no image to load no completion will ever arrive, so both callbacks are told right
        // away: the listener gets an empty string and bitmapCallback gets null. This happens
        // before the remaining coupon, tag and price views are filled.
        if (imageTasks.isEmpty()) {
            if (materialListener != null) {
                materialListener.onImageReady("");
            }
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapReady(null);
            }
        }

        if (hiddenCouponView != null) {
            if (!TextUtils.isEmpty(hiddenCouponDescForPoster)) {
                hiddenCouponView.setText(hiddenCouponDescForPoster);
                hiddenCouponView.setVisibility(View.VISIBLE);
            } else {
                hiddenCouponView.setVisibility(View.GONE);
            }
        }

        if (tagContainer != null) {
            // Clears tags from an earlier bind so they are not appended twice.
            if (tagContainer.getChildCount() > 0) {
                tagContainer.removeAllViews();
            }
        }
        // addTagViews itself returns early on a null container.
        addTagViews(tagContainer);

        if (priceFlowLayout != null) {
            // Rebuilt from scratch on each bind: the price view always comes first, then the
            // optional SVIP price and gift coupon, then, for styles other than 6 and 7, a 1x1
            // blank view, the price-drop tag, the coupon tag and the goods tags.
            priceFlowLayout.removeAllViews();
            ShareGoodsPosterPriceView priceView = new ShareGoodsPosterPriceView(context);
            priceView.setData(entity);
            // Flex children use pixel sizes: most are 40 high with a 12 right margin, while the
            // price view wraps its content.
            FlexboxLayout.LayoutParams priceParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceParams.rightMargin = 12;
            priceFlowLayout.addView(priceView, priceParams);
            // The SVIP price is added only when the bind asked for it and the entity has one.
            if (showSVipPrice && !TextUtils.isEmpty(entity.svipPrice)) {
                ShareGoodsPosterSVipPriceView sVipPriceView = new ShareGoodsPosterSVipPriceView(context);
                sVipPriceView.setData(entity.svipPrice);
                FlexboxLayout.LayoutParams sVipPriceParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                priceFlowLayout.addView(sVipPriceView, sVipPriceParams);
            }
            if (!TextUtils.isEmpty(giftCouponDesc)) {
                TextView giftCouponView = new TextView(context);
                giftCouponView.setTextColor(Color.WHITE);
                giftCouponView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
                giftCouponView.setIncludeFontPadding(false);
                giftCouponView.setPadding(8, 0, 8, 0);
                giftCouponView.setBackgroundResource(Drawables.bg_share_goods_price_tag);
                giftCouponView.setText(giftCouponDesc);
                giftCouponView.setGravity(Gravity.CENTER_VERTICAL);
                FlexboxLayout.LayoutParams giftCouponParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                giftCouponParams.rightMargin = 12;
                priceFlowLayout.addView(giftCouponView, giftCouponParams);
            }

            // style 6 7 信息流不添加降价、券及标签
            if (!PosterStyleGoods.STYLE6.toString().equals(posterInfo.type) && !PosterStyleGoods.STYLE7.toString().equals(posterInfo.type)) {
                // 弹性布局数据
                FlexboxLayout.LayoutParams flexParams = new FlexboxLayout.LayoutParams(1, 1); //设置viewitem的宽高
                View flexInnerView = new View(context);//添加的view
                priceFlowLayout.addView(flexInnerView, flexParams);
                priceFlowLayout.getChildCount();

                // The price-drop tag pairs a 12dp icon with white 26px text on the super price
                // background.
                if (!TextUtils.isEmpty(superPriceDownTag)) {
                    LinearLayout superPriceDownLayout = new LinearLayout(context);
                    superPriceDownLayout.setOrientation(LinearLayout.HORIZONTAL);//设置方向
                    superPriceDownLayout.setBackgroundResource(Drawables.bg_share_goods_super_price_tag);
                    superPriceDownLayout.setGravity(Gravity.CENTER);//居中

                    ImageView superPrice = new ImageView(context);
                    superPrice.setImageResource(Drawables.ic_goods_super_price_down_icon);
                    LinearLayout.LayoutParams superImgParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(12.0F), ScreenUtils.dpToPx(12.0F));
                    superImgParams.leftMargin = 8;
                    superImgParams.rightMargin = 3;
                    superPriceDownLayout.addView(superPrice, superImgParams);

                    TextView superPriceTag = new TextView(context);
                    superPriceTag.setTextColor(Color.WHITE);
                    superPriceTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
                    superPriceTag.setIncludeFontPadding(false);
                    superPriceTag.setCompoundDrawablePadding(3);
                    superPriceTag.setGravity(Gravity.CENTER_VERTICAL);
                    superPriceTag.setPadding(0, 0, 8, 0);
                    superPriceTag.setText(superPriceDownTag);
                    LinearLayout.LayoutParams superTagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    superPriceDownLayout.addView(superPriceTag, superTagParams);

                    FlexboxLayout.LayoutParams superPriceDownLayoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                    superPriceDownLayoutParams.rightMargin = 12;
                    priceFlowLayout.addView(superPriceDownLayout, superPriceDownLayoutParams);
                }

                // 弹性布局标签
                TextView couponTextView = new TextView(context);
                couponTextView.setTextColor(Color.WHITE);
                couponTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26);
                couponTextView.setIncludeFontPadding(false);
                couponTextView.setPadding(8, 0, 8, 0);
                couponTextView.setGravity(Gravity.CENTER_VERTICAL);

                FlexboxLayout.LayoutParams couponParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                couponParams.rightMargin = 12;
                // The coupon view is built for every such style but added only when a coupon line
                // was chosen; it reuses the super price background.
                if (!TextUtils.isEmpty(hiddenCouponDescForPoster)) {
                    couponTextView.setBackgroundResource(Drawables.bg_share_goods_super_price_tag);
                    couponTextView.setText(hiddenCouponDescForPoster);
                    priceFlowLayout.addView(couponTextView, couponParams);
                }
                // Goods tags go into the flex row too, each 40px high with a 12px right margin, in
                // addition to tagContainer.
                addTagViews(priceFlowLayout);
                priceFlowLayout.getChildCount();
            }
        }

        // tagView shows the first non-empty text in this chain: price-drop tag, decision factor,
        // the coupon line chosen above, government subsidy text, state subsidy text, then the
        // first tag with a tagNameWxk. For example, with no price-drop tag, an empty decision
        // factor and a coupon line "X", it shows "X". Overwriting the local coupon line here does
        // not affect the views that already displayed it.
        if (tagView != null) {
            // The corner badge marks only a real price-drop tag, not the decision-factor fallback,
            // and this method never hides it.
            if (!TextUtils.isEmpty(superPriceDownTag) && subBadgeView != null) {
                subBadgeView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(superPriceDownTag)) {
                superPriceDownTag = entity.decisionFactor;
            }
            if (!TextUtils.isEmpty(superPriceDownTag)) {
                hiddenCouponDescForPoster = superPriceDownTag;
            }
            if (TextUtils.isEmpty(hiddenCouponDescForPoster)) {
                hiddenCouponDescForPoster = entity.govSubsidyTagDesc;
            }
            if (TextUtils.isEmpty(hiddenCouponDescForPoster)) {
                hiddenCouponDescForPoster = entity.stateSubsidyTagDesc;
            }
            if (TextUtils.isEmpty(hiddenCouponDescForPoster) && !CollectionUtils.isEmpty(entity.tagList)) {
                for (GoodsLabel bean : entity.tagList) {
                    if (!TextUtils.isEmpty(bean.tagNameWxk)) {
                        hiddenCouponDescForPoster = bean.tagNameWxk;
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(hiddenCouponDescForPoster)) {
                // tagBackgroundView must exist in any layout that has tagView.
                tagBackgroundView.setVisibility(View.VISIBLE);
                tagView.setText(hiddenCouponDescForPoster);
            } else {
                tagBackgroundView.setVisibility(View.GONE);
            }
        }

        if (sloganView != null) {
            if (TextUtils.isEmpty(entity.slogan)) {
                sloganView.setVisibility(View.GONE);
            } else {
                sloganView.setVisibility(View.VISIBLE);
                sloganView.setText(entity.slogan);
            }
        }

        // 大额券
        if (couponPriceView != null) {
            // Built like the VIP price but larger: currency sign 35px and the value 70px bold,
            // with no smaller decimal part.
            String value = entity.posterCouponFav;
            if (!TextUtils.isEmpty(value)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                SpannableString highlightSpan = new SpannableString(value);
                highlightSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlightSpan.setSpan(new AbsoluteSizeSpan(70, false), 0, value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                SpannableStringBuilder symbolSpan = new SpannableStringBuilder("¥");
                symbolSpan.setSpan(new AbsoluteSizeSpan(35, false), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(symbolSpan).append(highlightSpan);
                couponPriceView.setText(spannableStringBuilder);
                if (typeface != null) {
                    couponPriceView.setTypeface(typeface);
                }
                couponPriceView.setVisibility(View.VISIBLE);
            } else {
                couponPriceView.setVisibility(View.GONE);
            }
        }

        // 有效期
        if (validityView != null) {
            if (!TextUtils.isEmpty(entity.posterCouponUseTimeText)) {
                // Falls back to a fixed availability text when the entity has no coupon use time.
                validityView.setText("有效期：\n" + entity.posterCouponUseTimeText);
            } else {
                validityView.setText("限定商品可用，数量有限");
            }
        }

    }

    /**
     * Adds one label view per tag with a non-empty tagNameWxk, built by ShareGoodsLabelStub. An
     * XFlowLayout is capped at two children, counting any it already holds, so with three named
     * tags only the first two appear. A FlexboxLayout gets fixed 40px-high params with a 12px
     * right margin, and any other container uses the label's defaults.
     */
    private void addTagViews(ViewGroup tagContainer) {
        if (tagContainer == null) {
            return;
        }
        if (entity.tagList == null || entity.tagList.isEmpty()) {
            return;
        }
        for (GoodsLabel bean : entity.tagList) {
            if (!TextUtils.isEmpty(bean.tagNameWxk)) {
                if (tagContainer instanceof XFlowLayout) {
                    if (tagContainer.getChildCount() >= 2) {
                        return;
                    }
                }
                ShareGoodsLabelStub stub = new ShareGoodsLabelStub(context, bean, tagContainer);
                View labelView = stub.getRootView();
                if (tagContainer instanceof FlexboxLayout) {
                    FlexboxLayout.LayoutParams priceParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40);
                    priceParams.rightMargin = 12;
                    tagContainer.addView(labelView, priceParams);
                } else {
                    tagContainer.addView(labelView);
                }
            }
        }
    }

    /**
     * True only after a QR code path has redrawn the preview; image batches started by bind never
     * change it.
     */
    public boolean isRendered() {
        return posterRendered;
    }

    /**
     * Prefers the base64 QR content over the QR URL and runs the chosen path through
     * TaskUtils.execTask. When neither exists it reports (0, 1) straight away without rendering,
     * and it returns silently, with no callback, when the layout has no QR view. It needs a prior
     * bind, because entity is read once qrCodeView is found.
     */
    public void loadQrCode(ImageLoadUtils.ImageLoadCallback callBack) {
        if (qrCodeView == null) {
            return;
        }
        String base64Code = entity.wxXiaochengxuQRCodeContent;
        if (!TextUtils.isEmpty(base64Code)) {
            TaskUtils.execTask(() -> loadQrCodeContent(base64Code, callBack));
            return;
        }
        String url = entity.wxXiaochengxuQRCodeUrl;
        if (!TextUtils.isEmpty(url)) {
            TaskUtils.execTask(() -> loadQrCodeUrl(url, callBack));
            return;
        }
        if (callBack != null) {
            callBack.onResult(0, 1);
        }
    }

    /**
     * Decodes the base64 text into a bitmap, sets it on the QR view, then hands the preview redraw
     * to the dispatcher.
     */
    private void loadQrCodeContent(String base64Code, ImageLoadUtils.ImageLoadCallback callBack) {
        Bitmap qrCodeBitmap = Base64Decoder.decode(base64Code);
        qrCodeView.setImageBitmap(qrCodeBitmap);
        TaskUtils.execTaskOnDispatcher(() -> onRenderFinished(callBack), true);
    }

    private void loadQrCodeUrl(String url, ImageLoadUtils.ImageLoadCallback callBack) {
        // Loads the QR URL without crop or target size; the loader's second value, the image
        // count, later decides posterRendered.
        ImageLoadUtils.loadImageWithSize(context, 0, qrCodeView, url, false, 0, 0, null, (state, imgCount) -> {
            onQrImageLoaded(callBack, state, imgCount);
        });
    }

    private void onQrImageLoaded(ImageLoadUtils.ImageLoadCallback callBack, int state, int imgCount) {
        TaskUtils.execTaskOnDispatcher(() -> onImagesLoaded(imgCount, callBack, state), true);
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it drops stale drawing caches,
     * rebuilds the preview from a fresh snapshot, marks the poster rendered only when imgCount is
     * exactly 1, and forwards the loader's values unchanged.
     */
    private void onImagesLoaded(int imgCount, ImageLoadUtils.ImageLoadCallback callBack, int state) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        clearDrawingCache();
        Drawable drawable = createPosterDrawable();
        if (drawable != null) {
            backgroundView.setImageDrawable(drawable);
        }
        posterRendered = imgCount == 1;
        if (callBack != null) {
            callBack.onResult(state, imgCount);
        }
    }

    /**
     * Base64 variant: the bitmap was already set, so the poster always counts as rendered and (0,
     * 1) is reported.
     */
    private void onRenderFinished(ImageLoadUtils.ImageLoadCallback callBack) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        clearDrawingCache();
        Drawable drawable = createPosterDrawable();
        if (drawable != null) {
            backgroundView.setImageDrawable(drawable);
        }
        posterRendered = true;
        if (callBack != null) {
            callBack.onResult(0, 1);
        }
    }

    /**
     * Disables and destroys the drawing cache of both views so a new snapshot does not reuse an
     * earlier cached image; either view may be null.
     */
    private void clearDrawingCache() {
        if (posterView != null) {
            posterView.setDrawingCacheEnabled(false);
            posterView.destroyDrawingCache();
        }
        if (backgroundView != null) {
            backgroundView.setDrawingCacheEnabled(false);
            backgroundView.destroyDrawingCache();
        }
    }

    /**
     * Runs once per finished load. Any result other than 1 fails the batch, and only the
     * completion that empties pendingUrls acts. On failure it sends null to bitmapCallback, else
     * an empty string to materialListener, else shows the toast and dismisses the dialog. On
     * success it refreshes the preview and routes the snapshot the same way. For example, with
     * three tasks where the second fails, the first two completions only shrink the list and the
     * third reports the failure.
     */
    private void onImageTaskDone(int result, PosterImageTask task) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (result != 1) {
            loadFailed = true;
        }
        // Removes one matching entry by value, so two tasks sharing a URL need two completions
        // before the batch ends.
        pendingUrls.remove(task.imageUrl);
        if (pendingUrls.isEmpty()) {
            if (loadFailed) {
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapReady(null);
                } else if (materialListener != null) {
                    // The listener path runs through TaskUtils.execTask, while bitmapCallback is
                    // called directly here.
                    TaskUtils.execTask(() -> {
                        notifyEmptyResult();
                    });
                } else {
                    ToastHelper.INSTANCE.show(parentView, context.getString(Strings.share_poster_key));
                    ProgressDialogHelper.dismissDialog();
                }
                return;
            }
            // The preview is refreshed before the snapshot is handed out; it stays unchanged when
            // backgroundView is missing or not yet measured.
            Drawable drawable = createPosterDrawable();
            if (drawable != null) {
                backgroundView.setImageDrawable(drawable);
            }
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapReady(ViewBitmapUtils.viewToBitmap(posterView));
            } else if (materialListener != null) {
                TaskUtils.execTask(() -> {
                    notifyBitmapResult();
                });
            } else {
                ToastHelper.INSTANCE.show(parentView, context.getString(Strings.share_poster_key));
                ProgressDialogHelper.dismissDialog();
            }
        }

    }

    private void notifyEmptyResult() {
        materialListener.onImageReady("");
    }

    private void notifyBitmapResult() {
        // Takes a fresh snapshot of the poster view, passes it to ShareImageUtils.saveBitmapToUri
        // and hands the resulting value to the listener.
        materialListener.onImageReady(ShareImageUtils.saveBitmapToUri(ViewBitmapUtils.viewToBitmap(posterView)));
    }

    /**
     * Each task starts through TaskUtils.execTask; its completion comes back through
     * scheduleLoadResult.
     */
    private void enqueueImage(PosterImageTask task) {
        TaskUtils.execTask(() -> loadImage(task));
    }

    private void loadImage(PosterImageTask task) {
        // Passes the task's view, URL, crop flag, target size and corner radii straight to the
        // loader, whose callback reports two ints.
        ImageLoadUtils.loadImageWithSize(context, 0, task.imageView, task.imageUrl, task.needsCrop, task.targetWidth, task.targetHeight, task.transform, (result, loadState) -> {
            scheduleLoadResult(task, result, loadState);
        });
    }


    private void scheduleLoadResult(PosterImageTask task, int result, int loadState) {
        // Only the second reported value is forwarded as the result that onImageTaskDone compares
        // with 1; it goes through execTaskOnDispatcher before touching views or shared state.
        TaskUtils.execTaskOnDispatcher(() -> onImageTaskDone(loadState, task), true);
    }

    /**
     * Returns null until backgroundView has been measured, since its measured size is the scale
     * target. Otherwise it snapshots posterView, scales it with filtering to backgroundView's
     * measured width and height, and rounds the corners by 5dp. For example, a preview measured at
     * 300 by 520 gets a 300 by 520 rounded drawable whatever the poster's own size.
     */
    private Drawable createPosterDrawable() {
        if (posterView != null && backgroundView != null && backgroundView.getMeasuredHeight() != 0) {
            Bitmap bitmap = ViewBitmapUtils.viewToBitmap(posterView);
            if (bitmap != null) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, backgroundView.getMeasuredWidth(), backgroundView.getMeasuredHeight(), true);
                RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), scaledBitmap);
                roundedDrawable.setCornerRadius(AndroidUtils.dipToPxContext(context, 5.0F));
                return roundedDrawable;
            }
        }
        return null;
    }

    public View getPosterView() {
        return posterView;
    }

    /**
     * Inflates the style 5 layout ahead of time; bindPoster uses it only while posterView is null
     * and the type is STYLE5.
     */
    public void inflateDefaultView() {
        defaultView = View.inflate(context, Layouts.view_share_poster_style_5, null);
    }

    /**
     * One image load request: target view, URL, target size (0 for none), crop flag and optional
     * corner radii.
     */
    private class PosterImageTask {
        VipImageView imageView;
        String imageUrl;
        int targetWidth;
        int targetHeight;
        boolean needsCrop;
        BitmapUtils2.CornerRadii transform;

        public PosterImageTask(VipImageView imageView, String imageUrl, int targetWidth, int targetHeight, boolean needsCrop, BitmapUtils2.CornerRadii transform) {
            // Registering the URL at construction lets a batch count all its pending loads before
            // any of them starts.
            pendingUrls.add(imageUrl);
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
            this.needsCrop = needsCrop;
            this.transform = transform;
        }
    }

    /**
     * Receives the poster snapshot after a batch loads, or null when any load failed or when a
     * bind queued no images.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }
}
