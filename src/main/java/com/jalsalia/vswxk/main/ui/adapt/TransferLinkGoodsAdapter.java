/*
 * Shows goods in a three-column vlayout grid that can be capped at six items, with each cell
 * showing an item's small image and name. Tapping a cell builds a jump entity from the item,
 * routes to the product detail page and logs a tap event with the ad code and product id. Cell
 * sizes are computed once from the screen width so three columns fill the space left by the grid
 * margins. The setters return the adapter for chaining, and adCode and entranceInfo are read only
 * when a cell is tapped.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterParams;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.google.gson.JsonObject;
import com.synerel.sdk.base.utils.AndroidUtils;
import com.synerel.sdk.logger.EventLogger;
import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;

import java.util.List;

import image.ImageLoader;
import constants.PageNames;

public class TransferLinkGoodsAdapter extends DelegateAdapter.Adapter<TransferLinkGoodsAdapter.GoodsViewHolder> {
    private List<GoodsListQueryEntity.GoodsListItemVo> goodsList;
    private Context context;
    /**
     * When true, getItemCount caps the grid at six cells, which is two full rows.
     */
    private boolean limited;
    private String adCode;
    /**
     * Stays null until setEntranceInfo is called, and is copied into each jump entity as it is.
     */
    private String entranceInfo;

    private final int itemSpacing = AndroidUtils.dipToPxApplication(7.5f);
    /**
     * Takes six spacings off the screen width, four of them being the two-spacing side margins
     * from onCreateLayoutHelper, and splits the rest in three: with 20px spacing on a 1080px
     * screen, (1080 - 80 - 40) / 3 = 320px.
     */
    private final int itemWidth = (AndroidUtils.getScreenWidth() - itemSpacing * 4 - itemSpacing * 2) / 3;
    /**
     * A square image the width of the column plus 33dp for the title below it.
     */
    private final int itemHeight = itemWidth + AndroidUtils.dipToPxApplication(33);

    public TransferLinkGoodsAdapter(Context context, List<GoodsListQueryEntity.GoodsListItemVo> goodsList, String adCode, boolean limited) {
        this.context = context;
        this.goodsList = goodsList;
        this.limited = limited;
        this.adCode = adCode;
    }

    /**
     * Reads adCode and entranceInfo when called, so setters used after binding still reach later
     * taps; only the item's detail URL and target id vary per item.
     */
    public MainJumpEntity buildJumpEntity(final GoodsListQueryEntity.GoodsListItemVo itemVo) {
        MainJumpEntity jumpEntity = new MainJumpEntity();
        jumpEntity.adCode = adCode;
        jumpEntity.destUrlType = 1;
        jumpEntity.destUrl = itemVo.detailUrlApp;
        jumpEntity.productId = itemVo.targetId;
        jumpEntity.isSupportShare = "1";
        jumpEntity.originid   = "38";
        jumpEntity.pageOrigin = "transform"; //转链搜索
        jumpEntity.entranceInfo = entranceInfo;
        return jumpEntity;
    }

    private void openDetail(GoodsListQueryEntity.GoodsListItemVo itemVo, View v) {
        final MainJumpEntity mainJumpEntity = buildJumpEntity(itemVo);

        UrlRouterParams params = new UrlRouterParams();
        // 只跳转到商品详情
        params.pageUrl = "wxkrouter://shopping/product_detail";
        // 需要传递的参数
        params.getParamMap().put("jump_params", mainJumpEntity);
        UrlRouterManager.getInstance().startRoute(context, params);

        JsonObject millionParams = new JsonObject();
        millionParams.addProperty("adcode", adCode);
        millionParams.addProperty("product_id", itemVo.targetId);
        // The params are sent as a JSON string under the prefixed event name.
        EventLogger.logEvent(PageNames.EVENT_PREFIX + "transform_product", millionParams.toString());
    }

    @Override
    public void onBindViewHolder(final GoodsViewHolder holder, int position) {
        int realPosition = position;
        // The position is used directly as the list index; getItemCount keeps it below six when
        // limited.
        final GoodsListQueryEntity.GoodsListItemVo itemVo = goodsList.get(realPosition);
        ImageLoader.load(itemVo.smallImage).into(holder.imageView);
        holder.titleView.setText(itemVo.name);
        // The lambda captures the item bound now, and each rebind replaces the listener.
        holder.itemView.setOnClickListener(v -> openDetail(itemVo, v));
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transfer_link_result_goods_item, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(view);
        // size the item, its title and its image to the column width
        AndroidUtils.setViewSize(view, itemWidth, itemHeight);
        AndroidUtils.setViewSize(holder.titleView, itemWidth, Integer.MAX_VALUE);
        AndroidUtils.setViewSize(holder.imageView, itemWidth, itemWidth);
        return holder;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans with no fixed item count, one spacing between rows and no gap between
        // columns.
        GridLayoutHelper layoutHelper = new GridLayoutHelper(3,-1, itemSpacing, 0);
        // The side margins of two spacings each match the four spacings subtracted in itemWidth.
        layoutHelper.setMargin(itemSpacing*2,0, itemSpacing*2,itemSpacing);
        return layoutHelper;
    }

    public TransferLinkGoodsAdapter setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public TransferLinkGoodsAdapter setLimit(boolean limited) {
        this.limited = limited;
        return this;
    }

    @Override
    public int getItemCount() {
        // A list of seven or more is cut to six only while limited; a null list throws here.
        if(goodsList.size() > 6 && limited) {
            return 6;
        }
        return goodsList.size();
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        private VipImageView imageView;
        private TextView titleView;
        public GoodsViewHolder(View v) {
            super(v);
            imageView = (VipImageView) v.findViewById(R.id.goods_image);
            titleView = (TextView) v.findViewById(R.id.goods_title);
        }
    }

    /**
     * Nothing here notifies the adapter, so the caller must refresh the view after swapping the
     * list.
     */
    public TransferLinkGoodsAdapter setGoodsList(List<GoodsListQueryEntity.GoodsListItemVo> goodsList) {
        this.goodsList = goodsList;
        return this;
    }

    public TransferLinkGoodsAdapter setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
        return this;
    }
}
