/*
 * Drives a RecyclerView that mixes goods items and real-time card coupons. getItemViewType maps
 * each entry to 1 or 2 by its class, or to 0 otherwise. onCreateViewHolder builds a goods view
 * with its own click listener, a coupon view, or an empty text holder for that type, and
 * onBindViewHolder hands the entry to any AbsMixStreamViewHolder. The list is raw and is filled
 * through setData, appendData and insertItem. listType is read only when a goods view is created,
 * while adCode is read by the listener each time it runs.
 */
package com.jalsalia.vswxk.promotion.ui.adapt;

import app.gson.GsonHolder;
import app.product.action.ProductActionHelper;
import app.product.action.ProductActionListener;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synerel.sdk.base.utils.CollectionUtils;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.item.MixStreamViewStyle;
import com.jalsalia.vswxk.item.view.RowItemRenderer;
import com.jalsalia.vswxk.main.model.entity.AbsMixStreamItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.entity.MixStreamGoodsItem;
import com.jalsalia.vswxk.main.model.entity.MixStreamRealTmeCardCoupon;
import com.jalsalia.vswxk.main.ui.holder.AbsMixStreamViewHolder;
import com.jalsalia.vswxk.main.ui.holder.RealCardCouponViewHolder;
import com.jalsalia.vswxk.main.ui.manager.ProductContextProvider;
import com.jalsalia.vswxk.main.ui.manager.RealTimeCardManager;
import com.jalsalia.vswxk.productitem.ItemSourceType;
import com.jalsalia.vswxk.productitem.ProductItemViewFactory;
import com.jalsalia.vswxk.productitem.QDActionType;
import com.jalsalia.vswxk.productitem.interfaces.IProductItemView;
import com.jalsalia.vswxk.productitem.model.ProductItemCommonParams;
import com.jalsalia.vswxk.promotion.search.SearchIntentSession;

import java.util.List;

import factory.AdViewFactory;

public class DiscoveryRecommendGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String sourceTag;
    /**
     * Defaults to 3 and is passed to the item view factory at creation, so a change affects only
     * goods views created afterwards.
     */
    private int listType = 3;
    /**
     * Raw list expected to hold AbsMixStreamItem entries; getItemViewType and onBindViewHolder
     * cast each entry to that type.
     */
    private List dataList;
    private final Context context;
    private String adCode;


    public DiscoveryRecommendGoodsListAdapter(Context context) {
        this.context = context;
    }

    // 1: goods item, 2: real-time card coupon, -1: unknown
    private int getItemType(AbsMixStreamItem data) {
        int result = -1;
        if (data instanceof MixStreamGoodsItem) {
            result = 1;
        } else if (data instanceof MixStreamRealTmeCardCoupon) {
            result = 2;
        }
        return result;
    }

    public void appendData(List list) {
        try {
            if (dataList == null) {
                // The first batch is kept by reference, so the later addAll calls write into the
                // caller's own list.
                dataList = list;
            } else {
                int start = Math.max((dataList.size() - 1), 0);
                dataList.addAll(list);
            }
            // A full refresh is used instead of a range insert, so every visible row rebinds after
            // each append.
            notifyDataSetChanged();
        }catch (Exception e){
        }

    }

    public void insertItem(AbsMixStreamItem data,int position) {
        try {
            // add throws if dataList is null or position is outside 0..size; the catch then falls
            // back to a full refresh so the view stays consistent with the list.
            dataList.add(position, data);
            notifyItemRangeInserted(position, 1);
        }catch (Exception e){
            notifyDataSetChanged();
        }
    }


    public void clearData() {
        // Clears in place without notifying the RecyclerView; a refresh has to follow before the
        // next layout.
        if (!CollectionUtils.isEmpty(dataList)) {
            dataList.clear();
        }
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public List<AbsMixStreamItem> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int result = 0;
        // With a null or empty list every position maps to type 0, which onCreateViewHolder turns
        // into the empty holder.
        if (CollectionUtils.isEmpty(dataList)) {
            return result;
        }


        AbsMixStreamItem recommendItem = (AbsMixStreamItem) dataList.get(position);
        int type = getItemType(recommendItem);
        // Unknown subtypes fall back to 0. For example, a MixStreamRealTmeCardCoupon gives 2, and
        // an entry that is neither a goods item nor a coupon gives 0.
        if (type != -1) {
            result =  type;
        }
        return result;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The empty TextView holder is not an AbsMixStreamViewHolder, so rows of type 0 are
        // skipped here.
        if (!(holder instanceof AbsMixStreamViewHolder)) {
            return;
        }
        AbsMixStreamItem streamItem = (AbsMixStreamItem) dataList.get(position);
        ((AbsMixStreamViewHolder) holder).onBindView(streamItem, position, holder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                IProductItemView normalItemView = null;
                // Each goods view gets its own listener instance; it shares this adapter's adCode
                // field, so a later setAdCode is seen by existing views.
                ProductActionListener productActionListener = new ProductActionListener() {

                    @Override
                    public ProductItemCommonParams getCommonParams() {
                        ProductItemCommonParams params = new ProductItemCommonParams();
                        // The common params always report list type 3, whatever listType value was
                        // used to build the view.
                        params.listType=3;
                        params.adCode=adCode;
                        return params;
                    }

                    @Override
                    public SearchIntentSession getSearchIntentHolder() {
                        return ProductActionHelper.getSearchIntentHolder(this);
                    }

                    @Override
                    public void onClickShareAction(int btnPosition, GoodsListQueryEntity.GoodsListItemVo model) {
                        ProductActionHelper.dispatchProductAction(this, btnPosition, model);
                        // After dispatching the share action, the click is recorded against the
                        // item's context id and the real-time card manager is flagged with the
                        // item and button position.
                        ProductContextProvider.INSTANCE.updateShareClick(model._contextId, model.targetId);
                        RealTimeCardManager.INSTANCE.setClickShareFlag(true, model, btnPosition);
                    }

                    @Override
                    public void onClickProductAction(int btnPosition, GoodsListQueryEntity.GoodsListItemVo model) {
                        JsonObject jsonObject = new JsonObject();
                        // Builds the click event payload. "sr" is always "0", and ext_data is
                        // serialized with Gson and reparsed so it nests as JSON rather than as an
                        // escaped string.
                        jsonObject.addProperty("ad_code", adCode);
                        jsonObject.addProperty("index", btnPosition);
                        jsonObject.addProperty("goodsid", model.targetId);
                        jsonObject.addProperty("mr", model.__tid);
                        jsonObject.addProperty("sr", "0");
                        jsonObject.addProperty("vip_price", model.vipPrice);
                        jsonObject.addProperty("commission", model.commission);
                        jsonObject.addProperty("commission_ratio", model.commissionRatio);
                        if(model.extData != null) {
                            jsonObject.add("ext_data", JsonParser.parseString(GsonHolder.getGson().toJson(model.extData)));
                        }
                        jsonObject.addProperty("type", model.getGovernmentSubsidiesCP());
                        jsonObject.addProperty("tag", model.getSuperdisTag());
                        jsonObject.addProperty("praise_type", model.getPraiseType());
                        EventTracker.logActivityWithParam("active_weixiangke_discover_goods_list_click",jsonObject.toString());
                        ProductContextProvider.INSTANCE.updateProductClick(model._contextId,model.targetId);
                        // Runs after the event is logged and the context click is recorded, using
                        // the same flag pattern as share clicks with the product detail flag
                        // instead.
                        RealTimeCardManager.INSTANCE.setClickProductDetailFlag(true, model, btnPosition);
                    }

                    @Override
                    public void onClickQDAction(int position, QDActionType type, GoodsListQueryEntity.GoodsListItemVo model) {
                        ProductActionHelper.dispatchQDAction(this, position, type, model);
                    }

                };
                normalItemView = ProductItemViewFactory.createForSourceType(context, parent,productActionListener, listType, null, ItemSourceType.DISCOVERY);
                // If the factory returns null for this source type, control breaks out of the
                // switch and the empty holder below is returned.
                if (normalItemView !=null) {
                    return new DiscoveryRecommendGoodsViewHolder(context, normalItemView);
                }
                break;
            case 2:
                RowItemRenderer view = AdViewFactory.INSTANCE.createAdItemView(context,parent, MixStreamViewStyle.PRODUCT_ITEM_STYLE_ONE);
                RealCardCouponViewHolder realCardCouponViewHolder = new RealCardCouponViewHolder(context, view,false);
                return realCardCouponViewHolder;

        }

        // Fallback for type 0, for unmatched types and for a null goods view, so this method never
        // returns null.
        return new DiscoveryRecommendEmptyViewHolder(context,new TextView(context));
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setData(List list) {
        // A null or empty list is ignored, so setData alone never empties the adapter.
        if (!CollectionUtils.isEmpty(list)) {
            dataList = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }
}
