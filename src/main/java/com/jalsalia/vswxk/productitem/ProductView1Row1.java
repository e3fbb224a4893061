/*
 * Builds and binds one single-row product card for a list. The constructor inflates the layout
 * once, keeps a GoodsDetailViewHolderViews holder in the view's tag, chooses padding from the
 * source type and list type, and applies one typeface to the text views. bindProductItem then
 * fills that holder from a goods item and remembers the item as productItem, which the ad-code,
 * URL, route and tracking helpers read later. A card click is passed to the list listener and then
 * opens the product detail route, except in list type 6 where it only toggles selection. A
 * share-area click opens either the recommend-product screen or the share route, and an allowance
 * countdown restyles the card when it ends.
 */
package com.jalsalia.vswxk.productitem;

import app.product.action.ProductActionListener;
import app.res2.ColorRes;
import app.res2.ResourceIds;
import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res3.DimenRes;
import app.res.ids.TextResIds;
import app.image.FrescoHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.FontManager;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.base.cordova.cordovaplugin.uriactionhandler.user.action.wxkrouteraction.shopping.GoodDetailRouterAction;
import com.jalsalia.vswxk.base.utils.ScreenUtils;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.commons.utils.NumberUtils;
import com.jalsalia.vswxk.main.controller.MainJumpController;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.PromoteGoodsModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.activity.MainActivity;
import com.jalsalia.vswxk.main.ui.activity.TransferLinkActivity;
import com.jalsalia.vswxk.main.ui.holder.GoodsDetailViewHolderViews;
import com.jalsalia.vswxk.main.ui.util.ViewUtils;
import com.jalsalia.vswxk.main.ui.util.AppGlobalConfig;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;
import com.jalsalia.vswxk.utils.QDUtil;
import com.jalsalia.vswxk.productitem.panel.ProductItemPanel;

import kotlin.Unit;

public class ProductView1Row1 implements IProductItemView,ProductItemPanel.PanelCallback {
    protected final LayoutInflater inflater;
    protected final ViewGroup parent;
    private final Context context;
    /**
     * May be null; every use checks it first. Its common params decide the padding, list type 6
     * selection mode, the ad code and the share route's uiStyle.
     */
    protected ProductActionListener listParams;
    /**
     * The item last passed to bindProductItem; initView resets it to null.
     */
    private GoodsListQueryEntity.GoodsListItemVo productItem;
    private View itemView;
    /**
     * MIX_STREAM skips the padding rules in initView, and QD keeps the overlay hidden in
     * bindStatusStyle.
     */
    private ItemSourceType sourceType;
    /**
     * Fetched once per card and applied to the price, time and label texts in initView.
     */
    private final Typeface typeface = FontManager.getInstance().getTypeface();

    /**
     * Null until setEntranceInfo is called; passed unchanged to the recommend screen, the share
     * route and the detail jump entity.
     */
    private String entranceInfo;

    /**
     * initView runs here, so the view exists before any bind; parent only supplies layout params
     * and the view is not attached to it.
     */
    public ProductView1Row1(Context context, ViewGroup parent, ProductActionListener listParams,ItemSourceType sourceType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.parent = parent;
        this.listParams = listParams;
        this.sourceType = sourceType;
        initView();
    }

    /**
     * Public and callable again: each call replaces itemView with a freshly inflated view and
     * forgets the bound item, so the card must be rebound afterwards.
     */
    public void initView(){
        itemView = inflateItemView();
        GoodsDetailViewHolderViews holder = new GoodsDetailViewHolderViews(itemView);
        itemView.setTag(holder);

        // Any source other than MIX_STREAM gets 12dp padding on the left, top and right. List type
        // 2 moves the gap from the top to the bottom, for example (12dp, 0, 12dp, 12dp), and list
        // types 3, 4 and 6 remove all padding.
        if (sourceType != ItemSourceType.MIX_STREAM) {
            int padding = ScreenUtils.dpToPx(12);
            itemView.setPadding(padding, padding, padding, 0);
            if (listParams != null) {
                ProductItemCommonParams params = listParams.getCommonParams();
                if (params != null) {
                    if (params.listType == 2) {
                        itemView.setPadding(padding, 0, padding, padding);
                    }
                    if (params.listType == 3
                    || params.listType == 4
                    ||  params.listType == 6) {
                        itemView.setPadding(0,0,0,0);
                    }
                }

            }
        }
        itemView.setBackgroundColor(ContextCompat.getColor(context, TextResIds.textIdB));
        holder.priceText.setTypeface(typeface);
        holder.originalPriceText.setTypeface(typeface);
        holder.strikeText.setTypeface(typeface);
        holder.timeText.setTypeface(typeface);
        holder.descText.setTypeface(typeface);
        holder.soldText.setTypeface(typeface);
        holder.labelText.setTypeface(typeface);
        productItem = null;
    }

    /**
     * Public and non-final, so a subclass may supply another layout, but it is called from the
     * constructor before any subclass fields are set.
     */
    public View inflateItemView() {
        return inflater.inflate(ResourceIds3.resourceLowerV2, parent, false);
    }

    /**
     * Replacing the listener later does not redo the padding chosen in initView.
     */
    public void setListParams(ProductActionListener listParams) {
        this.listParams = listParams;
    }

    /**
     * Stores index into the item's _index and keeps the item for later clicks. Each optional view
     * gets its visibility set in both branches, so a reused card shows nothing left over from an
     * earlier item. extData is used only if the share route is started.
     */
    @Override
    public void bindProductItem(final GoodsListQueryEntity.GoodsListItemVo proModel, final int index, String extData) {
        productItem = proModel;
        proModel._index = index;
        GoodsDetailViewHolderViews holderViews = (GoodsDetailViewHolderViews)itemView.getTag();
        FrescoHelper.urlRequest(proModel.smallImage).options().resize(136, 136).build().into(holderViews.coverImage);
        if (!TextUtils.isEmpty(proModel.iconImageUrl)) {
            FrescoHelper.urlRequest(proModel.iconImageUrl).options().resize(28, 28).build().into(holderViews.shopLogo);
            holderViews.shopLogo.setVisibility(View.VISIBLE);
        } else {
            holderViews.shopLogo.setVisibility(View.GONE);
        }
        ViewUtils.INSTANCE.showBrandLogo(proModel, holderViews.badgeImage,holderViews.footerContainer);

        holderViews.titleText.setText(proModel.name);
        if (!TextUtils.isEmpty(proModel.recomend)) {
            holderViews.subtitleText.setVisibility(View.VISIBLE);
            // Wraps the recommendation in double quotes, so a recomend of abc shows as "abc".
            holderViews.subtitleText.setText("\"" + proModel.recomend + "\"");
        } else {
            holderViews.subtitleText.setVisibility(View.GONE);
        }

        holderViews.priceText.setText(ViewUtils.getVipPriceTextStyle1(proModel));
        ViewUtils.INSTANCE.setOldPrice(proModel, holderViews.originalPriceText);
        // Must run before bindStatusStyle, which may replace the descText background set here.
        bindAllowanceStyle(proModel,holderViews);

        // The share area appears only when the item has a commission text.
        if (!TextUtils.isEmpty(proModel.commission)) {
            holderViews.descText.setText(ViewUtils.getShareBtnText(proModel,2));
            holderViews.descText.setTextColor(ContextCompat.getColor(context, ColorRes.shareBtnText));
            ViewUtils.setAllowanceStyleAndShareBtnBg(true,holderViews.timeContainer, proModel,null,holderViews.tagText);
            holderViews.timeContainer.setVisibility(View.VISIBLE);
            // The branch is chosen at click time from the captured item. With a statusName it
            // opens the recommend-product screen with the item id, entrance info and ad code, and
            // logs a click event. Without one it starts the share route and then notifies the
            // listener.
            holderViews.timeContainer.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    if (!TextUtils.isEmpty(proModel.statusName)) {

                        Intent intent = MainJumpController.getRecommendProductActivityIntent(context);
                        intent.putExtra("goodsId", proModel.targetId);
                        intent.putExtra("entranceInfo", entranceInfo);
                        intent.putExtra("adCode", getAdCode());
                        context.startActivity(intent);

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("product_id", proModel.targetId);
                        jsonObject.addProperty("ad_code", proModel.adCode);
                        EventTracker.logActivityWithParam("active_weixiangke_history_goods_xstj_click", jsonObject.toString());


                    } else {
                        startShareRoute(extData);
                        if (listParams != null) {
                            listParams.onClickShareAction(index, proModel);

                        }
                    }
                }
            });
            // Items with a status relabel the share button as a find-similar action, overriding
            // the text and color set just above.
            if (!TextUtils.isEmpty(proModel.statusName)) {
                holderViews.descText.setBackgroundResource(ResourceIds.resource2131232794);
                holderViews.descText.setTextColor(ContextCompat.getColor(context, DimenRes.dimenLowerZ));
                holderViews.descText.setText("找相似商品");
            }
        } else {
            holderViews.timeContainer.setVisibility(View.GONE);
        }
        // One-element array passed to the helpers so they can write into it; the label divider is
        // shown only when the value ends up above zero.
        int[] hasCoupon = {0};
        ViewUtils.INSTANCE.setCoupon(proModel, hasCoupon, holderViews.arrowIcon, holderViews.labelText);
        ViewUtils.setLabel(proModel.tagList, holderViews.tagContainer,hasCoupon);
        // Looked up by id on each bind because the layout may not contain it.
        View divideView = itemView.findViewById(ResourceIds2.labelDivider);
        if(divideView!=null){
            if(hasCoupon[0]<=0){
                divideView.setVisibility(View.GONE);
            }else{
                divideView.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.INSTANCE.setCommissionRatio(proModel, holderViews.tagText);
        ViewUtils.INSTANCE.setActivityOrCreativeInfo(proModel.goodsActInfoResult, proModel.creativeInfo, proModel.productPriceTag, holderViews.timeText, holderViews.statusIcon, getAdCode(), getProductId(), sourceType);


        if (!TextUtils.isEmpty(proModel.statusName)) {
            holderViews.stockText.setText(proModel.statusName);
            holderViews.stockText.setVisibility(View.VISIBLE);
        } else {
            holderViews.stockText.setVisibility(View.GONE);
        }

        // Only PromoteGoodsModel items carry a promote time and effect text; any other item hides
        // both views.
        if (proModel instanceof PromoteGoodsModel) {
            PromoteGoodsModel promoteGoodsModel = (PromoteGoodsModel) proModel;
            if (!TextUtils.isEmpty(promoteGoodsModel.promoteTime)) {
                holderViews.buyText.setVisibility(View.VISIBLE);
                holderViews.buyText.setText(promoteGoodsModel.promoteTime);
            } else {
                holderViews.buyText.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(promoteGoodsModel.effectDesc)){
                holderViews.soldText.setVisibility(View.VISIBLE);
                holderViews.soldText.setText(promoteGoodsModel.effectDesc);
                // An effectCount above zero picks one color, and zero or less picks the other.
                if(promoteGoodsModel.effectCount>0){
                    holderViews.soldText.setTextColor(ContextCompat.getColor(context, DimenRes.dimenLowerY));
                }else{
                    holderViews.soldText.setTextColor(ContextCompat.getColor(context, ColorRes.effectDescText));
                }
            }else{
                holderViews.soldText.setVisibility(View.GONE);
            }




        } else {
            holderViews.buyText.setVisibility(View.GONE);
            holderViews.soldText.setVisibility(View.GONE);
        }


        // The lambda captures this bind's holder, item and index, so each rebind replaces it.
        itemView.setOnClickListener(v -> onItemClick(holderViews, proModel, index, v));


        // 商品列表选择
        if (listParams != null && listParams.getCommonParams() != null &&
                listParams.getCommonParams().listType == 6) {
            if (holderViews.bottomDividerView != null) {
                holderViews.bottomDividerView.setVisibility(View.VISIBLE);
            }
            if (holderViews.topDividerView != null) {
                holderViews.topDividerView.setSelected(proModel._isSelected);
            }
        }

        // Runs last so its choice of descText background overrides the one set by
        // bindAllowanceStyle.
        bindStatusStyle(proModel,holderViews);

    }


    /**
     * Switches the card between the allowance layout and the normal layout. Both branches set the
     * same views and constraints, so it can be called again for the same holder, as the countdown
     * end does.
     */
    private void bindAllowanceStyle(GoodsListQueryEntity.GoodsListItemVo productModel,GoodsDetailViewHolderViews viewHolder) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.tagText.getLayoutParams();
        if (productModel.isAllowanceGoods()) {
            layoutParams.bottomToBottom = ResourceIds2.allowanceInfo;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            viewHolder.strikeText.setVisibility(View.VISIBLE);
            viewHolder.titleText.setMaxLines(1);
            // The long argument is 15*24*60*60*1000 = 1,296,000,000 ms, that is 15 days. When the
            // countdown ends, onAllowanceCountdownEnd restyles the card.
            viewHolder.countdownView.startCountDownIfNeed(productModel.allowanceEndTime, productModel.extAllowanceAmount, false, true, 15 * 24 * 60 *60*1000L, () -> onAllowanceCountdownEnd(productModel, viewHolder));

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            // Builds the strike text from up to three colored parts. For example, with
            // rawCommission 5, originAllowanceAmount 2 and extAllowanceAmount 1 it reads
            // 佣金5+补2+加补1, with the last part in another color. With no positive ext amount it
            // reads 佣金5+补贴2.
            String baseAllowance = "佣金" + productModel.rawCommission;
            SpannableString baseText = new SpannableString(baseAllowance);
            baseText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(viewHolder.strikeText.getContext(), ColorRes.allowanceText)), 0, baseAllowance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(baseText);
            if(!TextUtils.isEmpty(productModel.originAllowanceAmount)){
                String originAllowance = !TextUtils.isEmpty(productModel.extAllowanceAmount) && NumberUtils.toDouble(productModel.extAllowanceAmount)>0?"+补":"+补贴";
                originAllowance += productModel.originAllowanceAmount;
                SpannableString originText = new SpannableString(originAllowance);
                originText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(viewHolder.strikeText.getContext(), ColorRes.allowanceText)), 0, originAllowance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(originText);
            }
            if(!TextUtils.isEmpty(productModel.extAllowanceAmount) && NumberUtils.toDouble(productModel.extAllowanceAmount)>0){
                String extAllowance = "+加补" + productModel.extAllowanceAmount;
                SpannableString extText = new SpannableString(extAllowance);
                extText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(viewHolder.strikeText.getContext(), DimenRes.dimenLowerY)), 0, extAllowance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(extText);
            }
            viewHolder.strikeText.setText(stringBuilder);
            viewHolder.timeContainer.setBackgroundResource(ResourceIds.resource2131232533);
            viewHolder.descText.setPadding(ScreenUtils.dpToPx(4),0,ScreenUtils.dpToPx(4),0);
            viewHolder.tagText.setTextSize(10);
            // A fresh counter is used, and productItem is read here; bindProductItem sets it
            // before calling this method, so it is the same item.
            int[] hasCoupon= {0};
            ViewUtils.setLabel(productItem.specialTagList, viewHolder.specialTagContainer,hasCoupon);
        } else {
            // Undoes everything the allowance branch changed and stops the countdown before hiding
            // it.
            viewHolder.strikeText.setVisibility(View.GONE);
            viewHolder.titleText.setMaxLines(2);
            viewHolder.countdownView.stop();
            viewHolder.countdownView.setVisibility(View.GONE);
            viewHolder.timeContainer.setBackgroundResource(0);
            viewHolder.descText.setBackgroundResource(ResourceIds.resource2131232594);
            viewHolder.descText.setPadding(ScreenUtils.dpToPx(12),0,ScreenUtils.dpToPx(12),0);
            viewHolder.tagText.setTextSize(12);
            layoutParams.bottomToBottom = ResourceIds2.shareLayout;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.startToStart = ResourceIds2.commissionAnchor;
            layoutParams.topToTop = ResourceIds2.shareLayout;
            viewHolder.specialTagContainer.setVisibility(View.GONE);
        }
        // The params were changed in place and are set back so the new constraints take effect.
        viewHolder.tagText.setLayoutParams(layoutParams);
    }


    /**
     * Returns the Kotlin Unit type the countdown callback expects. It sets the item's
     * isAllowanceGoods to "0" and restyles the same holder.
     */
    private Unit onAllowanceCountdownEnd(GoodsListQueryEntity.GoodsListItemVo productModel, GoodsDetailViewHolderViews viewHolder) {
        productModel.isAllowanceGoods = "0";
        bindAllowanceStyle(productModel,viewHolder);
        return null;
    }

    /**
     * Items with a statusName get no overlay and a dividerView that does not react to clicks.
     * Other items show the overlay only when switch 3645 is on and the source is not QD, choose
     * the descText background by V2 mode and allowance, and make dividerView call
     * addQDWithOptions. The statusName check reads productItem, which is the same item during a
     * bind.
     */
    private void bindStatusStyle(GoodsListQueryEntity.GoodsListItemVo productModel,GoodsDetailViewHolderViews viewHolder){
        if(!TextUtils.isEmpty(productItem.statusName)){
            viewHolder.overlayView.setVisibility(View.GONE);
            viewHolder.dividerView.setOnClickListener(null);
            viewHolder.dividerView.setClickable(false);
            return;
        }
        if(AppGlobalConfig.isSwitch3645On()&& sourceType!=ItemSourceType.QD){
            viewHolder.overlayView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.overlayView.setVisibility(View.GONE);
        }
        if(!AppGlobalConfig.isV2Mode() && productModel.isAllowanceGoods()){
            viewHolder.descText.setBackgroundResource(ResourceIds.resource2131232795);
        }else{
            viewHolder.descText.setBackgroundResource(ResourceIds.resource2131232594);
        }

        // The click is ignored once productItem is null, as after initView, but otherwise it uses
        // the fields of the item captured at bind time.
        viewHolder.dividerView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if(productItem == null){
                    return;
                }
                QDUtil.INSTANCE.addQDWithOptions(context,productModel.targetId, productModel.adCode,
                        productModel.__tid, true, true, true, productModel._tabName);
            }
        });

        // The negative right margin lets the overlay reach past the card's right edge: -30dp with
        // a background for allowance goods, and -24dp without one otherwise.
        View dimensionSignView = viewHolder.overlayView;
        if(dimensionSignView != null) {
            ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) dimensionSignView.getLayoutParams();
            if(productModel.isAllowanceGoods()){
                dimensionSignView.setBackgroundResource(ResourceIds.resource2131231219);
                params.rightMargin = ScreenUtils.dpToPx(-30);
            }else{
                dimensionSignView.setBackgroundResource(0);
                params.rightMargin = ScreenUtils.dpToPx(-24);
            }
        }
    }

    /**
     * In list type 6 a click toggles the top divider, copies the new state into _isSelected and
     * notifies the listener, but it never opens the detail route. If topDividerView is null,
     * nothing happens at all. In other cases any listener is notified and then the detail route
     * starts.
     */
    private void onItemClick(GoodsDetailViewHolderViews viewHolder, GoodsListQueryEntity.GoodsListItemVo proModel, int index, View view) {
        if (listParams != null) {
            //商品选择topView选择
            if (listParams.getCommonParams() != null && listParams.getCommonParams().listType == 6) {
                if (viewHolder.topDividerView != null) {
                    viewHolder.topDividerView.setSelected(!viewHolder.topDividerView.isSelected());
                    proModel._isSelected = viewHolder.topDividerView.isSelected();
                    listParams.onClickProductAction(index, proModel);
                }
                return;
            }
            listParams.onClickProductAction(index, proModel);
        }
        startDetailRoute(viewHolder.coverImage);
    }

    @Override
    public View getView() {
        return itemView;
    }

    /**
     * Reads productItem without a null check, so it must run after bindProductItem. The keyword is
     * added only when the listener's search session holds a non-empty one.
     */
    private void startShareRoute(String extData) {
        UrlRouterParams params = new UrlRouterParams();
        params.pageUrl = "wxkrouter://shopping/product_share";
        params.getParamMap().put("productId", getProductId());
        params.getParamMap().put("landUrl", getDetailUrl());
        params.getParamMap().put("entryId", "0");
        params.getParamMap().put("adCode", getAdCode());
        params.getParamMap().put("tid",productItem.__tid);
        params.getParamMap().put("entranceInfo", entranceInfo);
        String origin = productItem._origin;
        params.getParamMap().put("origin", origin);
        params.getParamMap().put("cardid", productItem.targetId);
        params.getParamMap().put("goodsPrice", productItem.vipPrice);
        params.getParamMap().put("commission", productItem.commission);

        if(productItem._cardStyle != null){
            params.getParamMap().put("cardstyle", productItem._cardStyle.name());
            params.getParamMap().put("cardid", productItem.targetId);
            params.getParamMap().put("scene", productItem._cardScene);
            params.getParamMap().put("event", productItem._cardEvent);
        }
        if (listParams != null && listParams.getCommonParams() != null) {
            params.getParamMap().put("uiStyle", listParams.getCommonParams().uiStyle);
        }
        if (!TextUtils.isEmpty(extData)) {
            params.getParamMap().put("extData", extData);
        }
        if (listParams != null) {
            SearchIntentSession searchIntentSession = listParams.getSearchIntentHolder();
            if (searchIntentSession != null
                    && !TextUtils.isEmpty(searchIntentSession.getKeyword())
            ) {
                params.getParamMap().put("keyword", searchIntentSession.getKeyword());
            }
        }
        UrlRouterManager.getInstance().startRoute(context, params);
    }

    /**
     * Takes the first match in this order: a fixed code when hosted in TransferLinkActivity, then
     * a non-empty ad code from the list params, then the bound item's adCode, and empty text if
     * nothing is bound.
     */
    private String getAdCode() {
        if(context instanceof TransferLinkActivity){
            return "a1b1smli";
        }
        if (listParams != null
                && listParams.getCommonParams() != null
                && !TextUtils.isEmpty(listParams.getCommonParams().adCode)) {
            return listParams.getCommonParams().adCode;
        }
        if (productItem == null) {
            return "";
        }
        return productItem.adCode;
    }

    private String getDetailUrl() {
        if (productItem == null) {
            return "";
        }
        return productItem.detailUrlApp;
    }

    /**
     * destUrlType 1 goes with the detail URL. The entity reads productItem.__tid directly, so an
     * item must be bound.
     */
    private MainJumpEntity buildJumpEntity() {
        MainJumpEntity entity = new MainJumpEntity();
        entity.adCode = getAdCode();
        entity.destUrlType = 1;
        entity.destUrl = getDetailUrl();
        if (productItem != null) {
            entity.contextId = productItem._contextId;
        }
        entity.productId = getProductId();
        entity.isSupportShare = "1";
        entity.originid = resolveOrigin();
        entity.pageOrigin = "home";
        entity._tid = productItem.__tid;
        entity.entranceInfo = entranceInfo;
        return entity;
    }

    // 按所在页面返回来源id
    private String resolveOrigin() {

        Context context = this.context;
        if (context instanceof MainActivity) {
            return "37";
        }
        if(context instanceof TransferLinkActivity){
            return "88";
        }
        return "31";
    }

    private String getProductId() {
        if (productItem == null) {
            return "";
        }
        return productItem.targetId;
    }

    /**
     * The shared-element animation is attached before the route starts, and only when a cover view
     * is given. The goods list click event is logged here only when there is no listener.
     */
    private void startDetailRoute(VipImageView view) {
        UrlRouterParams routerParams = new UrlRouterParams();
        routerParams.pageUrl = "wxkrouter://shopping/product_detail";
        routerParams.getParamMap().put("jump_params",buildJumpEntity());
        if(view != null){
            GoodDetailRouterAction.jumpWithAnimation(routerParams,view);
        }
        UrlRouterManager.getInstance().startRoute(context, routerParams);
        if(listParams == null){
            //无列表回调时上报商品列表点击
            trackGoodsListClick();
        }
    }

    /**
     * Case-insensitive, so brand, Brand and BRAND all match.
     */
    private boolean isShopTargetType(String targetType) {
        return "BRAND".equalsIgnoreCase(targetType) || "STORE".equalsIgnoreCase(targetType)
                || "CUSTOM".equalsIgnoreCase(targetType);
    }

    /**
     * BRAND, STORE and CUSTOM map to brand, GOODS maps to goods, and any other value is sent as
     * empty text. product_id and goodsid both carry targetId, and origin is added only when it is
     * non-empty.
     */
    private void trackGoodsListClick(){
        if(productItem == null){
            return;
        }
        String targetType="";
        if(isShopTargetType(productItem.targetType)){
            targetType ="brand";
        }else if("GOODS".equalsIgnoreCase(productItem.targetType)){
            targetType ="goods";
        }
        JsonObject params = new JsonObject();
        params.addProperty("ad_code",getAdCode());
        params.addProperty("targetType",targetType);
        params.addProperty("product_id",productItem.targetId);
        params.addProperty("goodsid",productItem.targetId);
        params.addProperty("mr",productItem.__tid);
        params.addProperty("sr","0");
        if(!TextUtils.isEmpty(productItem._origin)){
            params.addProperty("origin",productItem._origin);
        }
        EventTracker.logActivityWithParam("active_weixiangke_goods_list_click", params.toString());
    }

    /**
     * Affects only clicks and routes started after this call; binding a new item does not clear
     * it.
     */
    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

}
