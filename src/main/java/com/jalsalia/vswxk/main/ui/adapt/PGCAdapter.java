/*
 * Feeds a list view with shared-content rows and picks a layout for each item by its showType: a
 * goods layout or a text-only layout. getView reads the type, then fills the holder cached in the
 * row's tag with the publisher, time, expandable share text, selling point and tag labels. Goods
 * rows also get a product block and a nested grid adapter for their material items. Click,
 * long-press and copy handlers call the host's ShareActionListener when one is set, and always log
 * a tracking event that carries the item's ad code. The adapter keeps the caller's list by
 * reference, plus one collapse array shared by all rows.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.ListUtils;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.widget.XFlowLayout;
import com.jalsalia.vswxk.base.ui.widget.expandable.expand_view.ExpandableTextViewV2;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.AdpShareContentModel;
import com.jalsalia.vswxk.main.model.entity.GoodsLabel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.xbanner.OnDoubleClickListener;

import constants.PageNames;
import imageloader.ImageLoader;
import com.synerel.sdk.logger.EventTracker;

import java.util.List;

public class PGCAdapter extends BaseAdapter {

    private static final float DEFAULT_LABEL_FONT_SIZE = 10.0f; //默认的文字大小
    private static final float DEFAULT_LABEL_ALPHA = 10.0f;// 默认文字、背景透明度
    private static final int DEFAULT_LABEL_FONT_COLOR = Color.parseColor("#000000"); // 默认字体颜色黑色

    /**
     * Must stay above every showType value. ListView expects getItemViewType to return 0 to
     * getViewTypeCount()-1, so a negative showType, or one of 4 or more, breaks row recycling.
     */
    private static final int VIEWTYPECOUNT = 4; // 结构共计4种
    private final boolean WXK_PGC_TAG_LIST = true; // 是否引入商品标
    /**
     * The same array goes, with the row position, to every row's expandable text. Only
     * clearShareContentVOS empties it; replacing the list through setShareContentVOS leaves it as
     * is.
     */
    private final SparseBooleanArray mCollapsedStatus;//记录 当前item 收起或展开的列表
    /**
     * Held by reference, not copied. addShareContentVOS and clearShareContentVOS change this very
     * list, so it must be mutable, and the caller sees those changes.
     */
    private List<AdpShareContentModel.AdpShareContentVO> shareContentVOS;
    private Context mContext;

    public void setHasTab(boolean hasTab) {
        this.hasTab = hasTab;
    }

    /**
     * When true, the row at position 0 gets no top margin above its publisher area, and every
     * other row gets 12dp. The setter does not notify, so the change shows on the next bind.
     */
    private boolean hasTab;

    /**
     * May stay null. Each share helper checks it and logs its event either way.
     */
    private ShareActionListener iOperate;

    public void setIOperate(ShareActionListener iOperate) {
        this.iOperate = iOperate;
    }

    /**
     * The host implements this to carry out shares. startShareText comes from the copy button and
     * from a long-press on the text. startShare comes from the goods row's save-text button and
     * the text row's share button. startShareV2 comes only from the goods row's share button.
     */
    public interface ShareActionListener {
        void startShareText(AdpShareContentModel.AdpShareContentVO _this);

        void startShare(AdpShareContentModel.AdpShareContentVO _this);

        void startShareV2(AdpShareContentModel.AdpShareContentVO _this);
    }

    public PGCAdapter(Context context, List<AdpShareContentModel.AdpShareContentVO> shareContentVOS) {
        this.mContext = context;
        this.shareContentVOS = shareContentVOS;
        mCollapsedStatus = new SparseBooleanArray();
        inflater = LayoutInflater.from(mContext);
    }

    private LayoutInflater inflater;

    /**
     * Caches the views of the goods layout. The three amount blocks reuse the same child ids, so
     * each amount and its label is looked up inside its own block rather than from the row root.
     */
    public static class MultiGoodsViewHolder {
        public AdpShareContentModel.AdpShareContentVO item;
        public GridView imageGrid;
        public TextView publishTime, shareButton,shareTextButton;
        public ExpandableTextViewV2 shareContent;
        public VipImageView publisherAvatar, goodsImage;
        public TextView publisherName, commissionAmount, couponAmount, afterCouponAmount, goodsName;
        public TextView commissionAmountDirections, couponAmountDirections, afterCouponAmountDirections;
        public View commissionAmountLayout, couponAmountLayout, afterCouponAmountLayout;
        public ViewGroup productLayout, publisherLayout;
        public XFlowLayout tagFlowLayout;
        public TextView copyTextView;
        public ViewGroup sellingPointContainer;
        public RadioButton sellingPointView;

        public MultiGoodsViewHolder(View convertView) {
            publisherAvatar = (VipImageView) convertView.findViewById(R.id.pcg_one_good_publisher_img);
            publisherName = (TextView) convertView.findViewById(R.id.pcg_one_good_publisher_name);
            publisherLayout = (ViewGroup) convertView.findViewById(R.id.pcg_one_good_publisher_ly);
            publishTime = (TextView) convertView.findViewById(R.id.pcg_one_good_time);
            shareButton = (TextView) convertView.findViewById(R.id.pcg_one_good_share);
            shareTextButton = (TextView) convertView.findViewById(R.id.save_text);
            shareContent = (ExpandableTextViewV2) convertView.findViewById(R.id.pcg_one_good_content);
            imageGrid = (GridView) convertView.findViewById(R.id.pcg_one_good_img_gv);

            productLayout = (ViewGroup) convertView.findViewById(R.id.layout_pgc_product);
            sellingPointView = convertView.findViewById(R.id.pcg_one_good_sellingPoint);
            copyTextView = convertView.findViewById(R.id.copy_text);
            tagFlowLayout = convertView.findViewById(R.id.x_flow_layout);
            sellingPointContainer = convertView.findViewById(R.id.pcg_one_good_selling_point_container);

            afterCouponAmountLayout = convertView.findViewById(R.id.after_coupon_amount_ly);
            afterCouponAmount = afterCouponAmountLayout.findViewById(R.id.amount);
            afterCouponAmountDirections = afterCouponAmountLayout.findViewById(R.id.amount_directions);

            couponAmountLayout = convertView.findViewById(R.id.coupon_amount_ly);
            couponAmount = couponAmountLayout.findViewById(R.id.amount);
            couponAmountDirections = couponAmountLayout.findViewById(R.id.amount_directions);

            commissionAmountLayout = convertView.findViewById(R.id.commission_amount_ly);
            commissionAmount = commissionAmountLayout.findViewById(R.id.amount);
            commissionAmountDirections = commissionAmountLayout.findViewById(R.id.amount_directions);

            goodsImage = (VipImageView) convertView.findViewById(R.id.pcg_good_img);
            goodsName = (TextView) convertView.findViewById(R.id.pcg_good_name);

        }
    }

    /**
     * Makes the same lookups as the goods holder, minus the product views, grid, save-text button
     * and selling-point container, to match the text-only layout.
     */
    public static class TextViewHolder {
        public AdpShareContentModel.AdpShareContentVO item;
        public TextView publishTime, shareButton;
        public ViewGroup publisherLayout;
        public ExpandableTextViewV2 shareContent;
        public VipImageView publisherAvatar;
        public TextView publisherName;
        public TextView copyTextView;
        public XFlowLayout tagFlowLayout;
        public RadioButton sellingPointView;

        public TextViewHolder(View convertView) {
            publisherAvatar = (VipImageView) convertView.findViewById(R.id.pcg_one_good_publisher_img);
            publisherLayout = (ViewGroup) convertView.findViewById(R.id.pcg_one_good_publisher_ly);

            publisherName = (TextView) convertView.findViewById(R.id.pcg_one_good_publisher_name);
            publishTime = (TextView) convertView.findViewById(R.id.pcg_one_good_time);
            shareButton = (TextView) convertView.findViewById(R.id.pcg_one_good_share);
            shareContent = (ExpandableTextViewV2) convertView.findViewById(R.id.pcg_one_good_content);
            sellingPointView = convertView.findViewById(R.id.pcg_one_good_sellingPoint);
            copyTextView = convertView.findViewById(R.id.copy_text);
            tagFlowLayout = convertView.findViewById(R.id.x_flow_layout);
        }
    }

    @Override
    public int getCount() {
        return shareContentVOS.size();
    }

    /**
     * Side effect: every call marks the item as coming from the list. That includes the calls made
     * by getItemViewType and by the click handlers.
     */
    @Override
    public AdpShareContentModel.AdpShareContentVO getItem(int position) {
        shareContentVOS.get(position)._isFromList = true;
        return shareContentVOS.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<AdpShareContentModel.AdpShareContentVO> getShareContentVOS() {
        return shareContentVOS;
    }

    /**
     * Swaps in a new list reference and redraws. The collapse array is not reset here.
     */
    public void setShareContentVOS(List<AdpShareContentModel.AdpShareContentVO> shareContentVOS) {
        this.shareContentVOS = shareContentVOS;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, not a copy, so that list must accept addAll.
     */
    public void addShareContentVOS(List<AdpShareContentModel.AdpShareContentVO> shareContentVOS) {
        this.shareContentVOS.addAll(shareContentVOS);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return VIEWTYPECOUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: showType 0, 1 or 2 leads getView to the goods layout, and 3 to the text layout.
        return getItem(position).showType;
    }

    /**
     * Also drops the collapse entries, so states recorded for old positions do not apply to new
     * items at the same positions. The view refresh is left to the caller.
     */
    public void clearShareContentVOS() {
        if (null != mCollapsedStatus) {
            mCollapsedStatus.clear();
        }
        shareContentVOS.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Types 0 to 2 share the goods inflater and differ only inside initProduct. The default
        // branch takes 3 and any other value.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
            case 1:
            case 2:
                return handleMultiGoodsView(position, convertView, parent, type);

            default:
                return handleTextView(position, convertView, parent);
        }
    }

    //商品标
    private void bindTagList(List<GoodsLabel> tagList, XFlowLayout xFlowLayout) {
        if (!WXK_PGC_TAG_LIST) {
            xFlowLayout.setVisibility(View.GONE);
        } else {
            // A null or empty tag list hides the flow layout. Otherwise the whole list goes to
            // ViewUtils.setLabel, with its size as the count.
            if (ListUtils.isEmpty(tagList)) {
                xFlowLayout.setVisibility(View.GONE);
            } else {
                ViewUtils.setLabel(tagList, xFlowLayout, new int[]{0}, tagList.size());
            }
        }

    }

    // 长按分享
    private void doLongClickText(ExpandableTextViewV2 shareContent, AdpShareContentModel.AdpShareContentVO item) {
        // Binds the item captured at bind time. A rebind of a recycled row sets a new handler, so
        // the press always acts on the item last bound to that view.
        shareContent.setOnLongClick(v -> {
            doShareText(item);
            return true;
        });
    }

    // 文本
    private void doShareText(AdpShareContentModel.AdpShareContentVO item) {
        // The tracking event below is sent even when no listener is set.
        if (iOperate != null) {
            iOperate.startShareText(item);
        }
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", item.adCode);
        // The copy event carries only the ad code. The two share events below also add
        // content_type.
        EventTracker.logActivityWithParam(PageNames.EVENT_PREFIX + "material_click_copy_text", params);
    }

    private void doShareV2(AdpShareContentModel.AdpShareContentVO item) {
        if (iOperate != null) {
            iOperate.startShareV2(item);
        }
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", item.adCode);
        params.addProperty("content_type", item.contentType);
        EventTracker.logActivityWithParam(PageNames.EVENT_PREFIX + "material_share_click", params);
    }

    private void doShare(AdpShareContentModel.AdpShareContentVO complexBody) {
        if (iOperate != null) {
            iOperate.startShare(complexBody);
        }
        JsonObject params = new JsonObject();
        params.addProperty("ad_code", complexBody.adCode);
        params.addProperty("content_type", complexBody.contentType);
        // entry_id is 0 for items from the mixed stream and 1 otherwise, and click is always sent
        // as 0.
        params.addProperty("entry_id", complexBody._isFromMixStream ? 0 : 1);
        params.addProperty("click", 0);
        EventTracker.logActivityWithParam(PageNames.EVENT_PREFIX + "material_one_click_share_click", params);
    }

    private View handleMultiGoodsView(final int position, View convertView, ViewGroup parent, int type) {
        MultiGoodsViewHolder viewHolder = null;
        // A new holder is created and tagged only for a fresh row; a recycled convertView reuses
        // the holder in its tag. If the tag is not a MultiGoodsViewHolder, viewHolder stays null
        // and both binding blocks below are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pgc_muti_good_view_item, parent, false);
            viewHolder = new MultiGoodsViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        if (convertView.getTag() instanceof MultiGoodsViewHolder) {
            viewHolder = (MultiGoodsViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            // Both branches write the margin because these LayoutParams belong to a recycled view.
            // Without the else branch, a view first bound at position 0 would keep its zero margin
            // at any later position.
            ViewGroup.LayoutParams lp = viewHolder.publisherLayout.getLayoutParams();
            if (this.hasTab && position == 0) {
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                }
            } else {
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenUtils.dpToPx(12);
                }
            }
        }

        AdpShareContentModel.AdpShareContentVO item = getItem(position);
        if (item != null && viewHolder != null) {
            viewHolder.item = item;
            final MultiGoodsViewHolder finalViewHolder = viewHolder;
            final AdpShareContentModel.AdpShareContentVO adpShareContentVO = item;
            // The product block is bound first: types 0 and 1 show it, type 2 hides it.
            initProduct(type, finalViewHolder, adpShareContentVO);

            if (item.publisherInfo != null) {
                ImageLoader.load(item.publisherInfo.iconUrl)
                        .options()
                        .fitTo(viewHolder.publisherAvatar)
                        .finish()
                        .into(viewHolder.publisherAvatar);
                viewHolder.publisherName.setText(item.publisherInfo.nickname);
            } else {
                ImageLoader.load("")
                        .into(viewHolder.publisherAvatar);
                viewHolder.publisherName.setText("");
            }

            viewHolder.publishTime.setText(item.createTimeStr);
            // Copies the parent's contentType onto each material item before the grid adapter
            // receives them, so each material carries its post's type.
            if (item.targetMaterialItems != null && !item.targetMaterialItems.isEmpty()) {
                for (AdpShareContentModel.ShareTargetMaterialVO shareTargetMaterialVO : item.targetMaterialItems) {
                    shareTargetMaterialVO.contentType = item.contentType;
                }
            }

            // A new grid adapter is built on every bind. It gets the item's material list, its ad
            // code and the item itself.
            PGCMaterialAdapter complexAdapter = new PGCMaterialAdapter(mContext, item.targetMaterialItems, item.adCode, item);
            viewHolder.imageGrid.setAdapter(complexAdapter);

            //文本
            viewHolder.shareTextButton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Looks up the item by position when clicked, rather than using the item
                    // captured when the row was bound.
                    AdpShareContentModel.AdpShareContentVO item = getItem(position);
                    doShare(item);
                }
            });

            //分享
            viewHolder.shareButton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    AdpShareContentModel.AdpShareContentVO item = getItem(position);
                    doShareV2(item);
                }
            });

            // 文本内容
            viewHolder.shareContent.setText(item.shareText, mCollapsedStatus, position);
            JsonObject params = new JsonObject();
            params.addProperty("ad_code", item.adCode);
            viewHolder.shareContent.setActionParams("material_expand_text_click", "material_shrink_text_click", params);

            doLongClickText(viewHolder.shareContent, item);

            // 卖点
            if (!TextUtils.isEmpty(item.sellingPoint)) {
                viewHolder.sellingPointView.setVisibility(View.VISIBLE);
                viewHolder.sellingPointView.setText(item.sellingPoint);
                viewHolder.sellingPointContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder
                        .sellingPointView
                        .setVisibility(View.GONE);
                viewHolder.sellingPointView.setText("");
                viewHolder.sellingPointContainer.setVisibility(View.GONE);
            }

            // copy
            viewHolder.copyTextView.setOnClickListener(v -> {
                doShareText(item);
            });

            bindTagList(item.tagList, viewHolder.tagFlowLayout);
        }

        return convertView;
    }

    /**
     * Fills or hides the product block by type. Example: couponFav "5" shows "¥5" in the coupon
     * block and labels the price 券后. A null or empty couponFav hides the coupon block and labels
     * the price 特卖价.
     */
    private void initProduct(int type, final MultiGoodsViewHolder viewHolder, final AdpShareContentModel.AdpShareContentVO adpShareContentVO) {
        switch (type) {
            case 0:
            case 1:
                // A tap routes to toJumpGoodsDetail with the item bound now.
                viewHolder.productLayout.setOnClickListener(new OnDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        toJumpGoodsDetail(adpShareContentVO);
                    }
                });
                viewHolder.productLayout.setVisibility(View.VISIBLE);

                ImageLoader.load(adpShareContentVO.goodsImage)
                        .options()
                        .fitTo(viewHolder.goodsImage)
                        .finish()
                        .into(viewHolder.goodsImage);
                viewHolder.goodsName.setText(adpShareContentVO.goodsName);

                String couponAmount = null == adpShareContentVO.couponFav ? "" : adpShareContentVO.couponFav;
                // The coupon amount and its label are made visible on every bind; only the coupon
                // block as a whole is toggled below.
                viewHolder.couponAmount.setVisibility(View.VISIBLE);
                viewHolder.couponAmountDirections.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(couponAmount)) {
                    viewHolder.couponAmountLayout.setVisibility(View.VISIBLE);
                    viewHolder.couponAmount.setText("¥" + couponAmount);
                    viewHolder.afterCouponAmountDirections.setText("券后");
                } else {
                    viewHolder.couponAmountLayout.setVisibility(View.GONE);
                    viewHolder.afterCouponAmountDirections.setText("特卖价");
                }
                viewHolder.couponAmountDirections.setText("券额");
                viewHolder.commissionAmountDirections.setText("预估佣金");

                String afterCouponAmount = "";
                String commisionAmount = "";
                // Price and commission come from the first material item only. With no items, both
                // show a bare "¥".
                if (adpShareContentVO.targetMaterialItems != null && adpShareContentVO.targetMaterialItems.size() > 0) {
                    afterCouponAmount = adpShareContentVO.targetMaterialItems.get(0).vipPrice;
                    commisionAmount = adpShareContentVO.targetMaterialItems.get(0).commission;
                }
                viewHolder.afterCouponAmount.setText("¥" + afterCouponAmount);
                viewHolder.commissionAmount.setText("¥" + commisionAmount);
                break;
            default:
                // Type 2, and any other type that reaches here, hides the product block. Listeners
                // and texts from an earlier bind stay on the hidden views.
                viewHolder.productLayout.setVisibility(View.GONE);
                break;
        }
    }


    private View handleTextView(final int position, View convertView, ViewGroup parent) {
        TextViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pgc_text_view_item, parent, false);
            viewHolder = new TextViewHolder(convertView);
            convertView.setTag(new TextViewHolder(convertView));
        }

        if (convertView.getTag() instanceof TextViewHolder) {
            viewHolder = (TextViewHolder) convertView.getTag();
        }

        if (viewHolder != null) {
            // Same margin rule as the goods row, applied to the text layout's publisher area for
            // the same recycling reason.
            ViewGroup.LayoutParams lp = viewHolder.publisherLayout.getLayoutParams();
            if (this.hasTab && position == 0) {
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = 0;
                }
            } else {
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenUtils.dpToPx(12);
                }
            }
        }

        AdpShareContentModel.AdpShareContentVO item = getItem(position);
        if (item != null && viewHolder != null) {
            viewHolder.item = item;
            if (item.publisherInfo != null) {
                // Unlike the goods row, the avatar loads here without the fitTo options.
                ImageLoader.load(item.publisherInfo.iconUrl)
                        .into(viewHolder.publisherAvatar);
                viewHolder.publisherName.setText(item.publisherInfo.nickname);
            } else {
                // This branch overwrites the avatar and the name, so a recycled row does not keep
                // the previous item's publisher.
                ImageLoader.load("")
                        .into(viewHolder.publisherAvatar);
                viewHolder.publisherName.setText("");
            }

            viewHolder.publishTime.setText(item.createTimeStr);
            // In the text layout the share button calls doShare, while in the goods row it calls
            // doShareV2.
            viewHolder.shareButton.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    AdpShareContentModel.AdpShareContentVO item = getItem(position);
                    doShare(item);
                }
            });
            // The text row shares the same collapse array with the goods rows, keyed by the same
            // list positions.
            viewHolder.shareContent.setText(item.shareText, mCollapsedStatus, position);

            doLongClickText(viewHolder.shareContent, item);

            JsonObject params = new JsonObject();
            params.addProperty("ad_code", item.adCode);
            viewHolder.shareContent.setActionParams("material_expand_text_click", "material_shrink_text_click", params);

            // The text layout has no selling-point container, so only the button is toggled and
            // cleared.
            if (!TextUtils.isEmpty(item.sellingPoint)) {
                viewHolder.sellingPointView.setVisibility(View.VISIBLE);
                viewHolder.sellingPointView.setText(item.sellingPoint);
            } else {
                viewHolder
                        .sellingPointView
                        .setVisibility(View.GONE);
                viewHolder.sellingPointView
                        .setText("");
            }

            // As in the goods row, copy binds the item captured here, not a lookup by position.
            viewHolder.copyTextView.setOnClickListener(v -> {
                doShareText(item);
            });

            bindTagList(item.tagList, viewHolder.tagFlowLayout);
        }

        return convertView;
    }

    /**
     * 商品详情
     */
    private void toJumpGoodsDetail(AdpShareContentModel.AdpShareContentVO complexBody) {
        // Both values stay empty when there are no material items. The route still starts in that
        // case, with an empty product id and URL.
        String skuId = "";
        String detailUrlApp = "";
        if (complexBody.targetMaterialItems != null && complexBody.targetMaterialItems.size() > 0) {
            skuId = complexBody.targetMaterialItems.get(0).targetId;
            detailUrlApp = complexBody.targetMaterialItems.get(0).detailUrlApp;
        }
        MainJumpEntity jumpEntity = new MainJumpEntity();

        // The first material item's detail URL and targetId become the destination and the product
        // id. The type, origin and page-origin values are fixed here.
        jumpEntity.destUrl = detailUrlApp;
        jumpEntity.adCode = complexBody.adCode;
        jumpEntity.destUrlType = 2;
        jumpEntity.productId = skuId;
        jumpEntity.originid = "44";
        jumpEntity.pageOrigin = "pgc";

        UrlRouterParams urlRouterParams = new UrlRouterParams();
        urlRouterParams.pageUrl = "wxkrouter://shopping/product_detail";
        // The whole entity is passed under "jump_params" to the product-detail route.
        urlRouterParams.getParamMap().put("jump_params", jumpEntity);
        UrlRouterManager.getInstance().startRoute(mContext, urlRouterParams);
        // Logged through EventLogger as a serialized JSON string under the key "adCode". The share
        // events instead use "ad_code" through EventTracker.
        JsonObject params = new JsonObject();
        params.addProperty("adCode", complexBody.adCode);
        EventLogger.logEvent(PageNames.EVENT_PREFIX + "material_goods_click", params.toString());
    }
}
