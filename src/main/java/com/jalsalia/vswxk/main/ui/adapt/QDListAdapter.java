/*
 * Shows the user's item lists. Each row has a title, a goods count, up to three preview images,
 * and share and more buttons; an empty list shows an add view instead. The list is passed in the
 * constructor and replaced through setDataList. Share and more taps are handed by position to an
 * optional OperateCallback set through setiOperate, and a row tap opens the detail screen with the
 * current entranceInfo. Each of these taps, and a tap on the add view, also logs a tracking event
 * with the list id as a JSON string.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.google.gson.JsonObject;
import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.synerel.sdk.logger.EventTracker;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.controller.QDController;
import com.jalsalia.vswxk.main.model.entity.AdpUserJingXuanListQueryEntity.AdpUserJingXuanListQueryResultItem;
import com.jalsalia.vswxk.main.model.entity.GoodsListQueryEntity.GoodsListItemVo;

import app.image.FrescoHelper;

import java.util.List;

public class QDListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Must not be null: getCount, getItem and getView all use it without a check.
     */
    private List<AdpUserJingXuanListQueryResultItem> dataList;
    private OperateCallback iOperate;
    /**
     * Created once from the constructor's context and reused for every inflate.
     */
    private LayoutInflater inflater;
    private String entranceInfo;

    public QDListAdapter(Context mContext, List<AdpUserJingXuanListQueryResultItem> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No range check, so an out-of-range position throws from the list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final AdpUserJingXuanListQueryResultItem itemData = dataList.get(position);
        ItemViewHolder holder = null;
        if (convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(ResourceIds3.qd_list_item, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Listeners are reattached on every bind because they capture this bind's position and
        // itemData. A recycled row would otherwise act on the row it showed before.
        holder.shareButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The callback is optional, but the share event is logged either way.
                if (iOperate != null) {
                    iOperate.startShare(position);
                }
                JsonObject eventParams = new JsonObject();
                eventParams.addProperty("qd_id",itemData.listModel.id);
                // The JSON parameters are passed to the tracker as a string.
                EventTracker.logActivityWithParam("active_weixiangke_qd_share",eventParams.toString());
            }
        });

        holder.moreIcon.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (iOperate != null) {
                    iOperate.showOperateView(position);
                }
                JsonObject eventParams = new JsonObject();
                eventParams.addProperty("qd_id",itemData.listModel.id);
                EventTracker.logActivityWithParam("active_weixiangke_qd_more",eventParams.toString());
            }
        });

        // The whole row opens the detail screen for the list id with both flags false and the
        // adapter's current entranceInfo.
        convertView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                QDController.getInstance().startQDDetailActivity(mContext,
                        itemData.listModel.id,
                        false,
                        false,
                        entranceInfo
                        );
                JsonObject eventParams = new JsonObject();
                eventParams.addProperty("qd_id",itemData.listModel.id);
                EventTracker.logActivityWithParam("active_weixiangke_qd_click",eventParams.toString());
            }
        });
        if (holder != null) {
            holder.titleText.setText(itemData.listModel.jxName);
            List<GoodsListItemVo> goodsItemList = itemData.listItemList;
            // All three previews are hidden first, so a recycled row that now has fewer goods does
            // not show old images.
            holder.thirdImage.setVisibility(View.INVISIBLE);
            holder.secondImage.setVisibility(View.INVISIBLE);
            holder.firstImage.setVisibility(View.INVISIBLE);
            if (goodsItemList != null && goodsItemList.size() > 0) {
                holder.addView.setVisibility(View.GONE);
                holder.itemsContainer.setVisibility(View.VISIBLE);
                // count holds the real size for the label, then acts as a cursor that steps down
                // through the previews. With 5 goods, the third view gets index 2 and count
                // becomes 2, the second gets index 1 and count becomes 1, and the first gets index
                // 0. With 2 goods only the second and first views are filled. With 1 good only the
                // first is filled.
                int count = goodsItemList.size();
                holder.countText.setVisibility(View.VISIBLE);
                holder.countText.setText("共" + count + "件");
                // At most three preview images are shown
                if (count >= 3) {
                    holder.thirdImage.setVisibility(View.VISIBLE);
                    FrescoHelper.urlRequest(goodsItemList.get(2).smallImage).into(holder.thirdImage);
                    count = 2;
                }
                if (count == 2) {
                    holder.secondImage.setVisibility(View.VISIBLE);
                    FrescoHelper.urlRequest(goodsItemList.get(count - 1).smallImage).into(holder.secondImage);
                    count--;
                }
                if (count == 1) {
                    holder.firstImage.setVisibility(View.VISIBLE);
                    FrescoHelper.urlRequest(goodsItemList.get(count - 1).smallImage).into(holder.firstImage);
                }

            } else {
                // With no goods the count label is made invisible but keeps its space, while the
                // container is removed from layout.
                holder.addView.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.INVISIBLE);
                holder.itemsContainer.setVisibility(View.GONE);
                // This listener is set only in the empty branch. In the non-empty branch it may
                // stay attached from an earlier bind, but the add view is GONE there.
                holder.addView.setOnClickListener(new OnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        // Opens a fixed home route through the URL router and then logs the add
                        // event for this list.
                        UrlRouterManager.getInstance().startRoute(mContext, "wxkrouter://main/home");
                        JsonObject eventParams = new JsonObject();
                        eventParams.addProperty("qd_id",itemData.listModel.id);
                        EventTracker.logActivityWithParam("active_weixiangke_qd_add",eventParams.toString());
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Replaces the list and refreshes. Passing null would make the next getCount throw.
     */
    public void setDataList(List<AdpUserJingXuanListQueryResultItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * May be set after construction. Share and more taps skip the callback until it is set.
     */
    public void setiOperate(OperateCallback iOperate) {
        this.iOperate = iOperate;
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    public class ItemViewHolder {
        private View rootView;
        private TextView titleText;
        private ImageView moreIcon;
        private VipImageView addView;
        private LinearLayout imagesLayout;
        private VipImageView firstImage;
        private VipImageView secondImage;
        private VipImageView thirdImage;
        private TextView countText;
        private FrameLayout itemsContainer;
        private TextView shareButton;

        ItemViewHolder(View rootView) {
            // The rootView field holds the child with the qd_root id, not the inflated view passed
            // in.
            this.rootView =rootView.findViewById(ResourceIds2.qd_root);
            this.titleText = (TextView) rootView.findViewById(ResourceIds2.qd_title);
            this.moreIcon = (ImageView) rootView.findViewById(ResourceIds2.qd_more);
            this.addView = (VipImageView) rootView.findViewById(ResourceIds2.qd_add);
            this.imagesLayout = (LinearLayout) rootView.findViewById(ResourceIds2.qd_images_layout);
            this.firstImage = (VipImageView) rootView.findViewById(ResourceIds2.qd_first_image);
            this.secondImage = (VipImageView) rootView.findViewById(ResourceIds2.qd_second_image);
            this.thirdImage = (VipImageView) rootView.findViewById(ResourceIds2.qd_third_image);
            this.countText = (TextView) rootView.findViewById(ResourceIds2.qd_count);
            this.itemsContainer = (FrameLayout) rootView.findViewById(ResourceIds2.qd_items_container);
            this.shareButton = (TextView) rootView.findViewById(ResourceIds2.qd_share);
        }
    }

    /**
     * Both methods receive the adapter position captured when the row was last bound.
     */
    public interface OperateCallback {
        void showOperateView(int position);
        void startShare(int position);
    }
}
