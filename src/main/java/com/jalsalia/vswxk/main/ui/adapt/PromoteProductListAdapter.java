/*
 * Backs a list of promoted-product rows. Each row shows an image, a time, a description, a name, a
 * prefixed price, and a status overlay for any status other than 1. Data arrives through setData
 * or appendData, and both call notifyDataSetChanged. getView recycles row views through a holder
 * kept in the view tag. refreshMessageItemView binds each field, clearing it when empty so reused
 * rows show no stale values. Row and action-area taps stamp the current entranceInfo onto the
 * model before PromoteJumpUtil handles the jump.
 */
package com.jalsalia.vswxk.main.ui.adapt;

import app.res2.ResourceIds2;
import app.res2.ResourceIds3;
import app.res2.StringRes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.sdk.customui.listener.OnMultiClickListener;
import com.jalsalia.vswxk.commons.image.compat.VipImageView;
import com.jalsalia.vswxk.main.model.entity.PromoteModel;
import com.jalsalia.vswxk.main.model.jump.MainJumpEntity;
import com.jalsalia.vswxk.main.ui.util.PromoteJumpUtil;

import app.image.FrescoHelper;

import java.util.List;

public class PromoteProductListAdapter extends BaseAdapter{

    /**
     * Null until data is loaded. getCount and getItem treat null as an empty list.
     */
    private List<PromoteModel> dataList;
    private Context mContext;
    /**
     * Read at tap time, so it should be set before the user can tap a row.
     */
    private String entranceInfo;

    public PromoteProductListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override

    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        }
        return 0;
    }

    public List<PromoteModel> getDataList() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // A position at or beyond the size yields null rather than an exception.
        if (dataList != null && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Relies on the list view calling only with positions under getCount, since there is no
        // bounds check here.
        final PromoteModel model = dataList.get(position);
        ProductViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIds3.promote_product_item, null);
            viewHolder = new ProductViewHolder(convertView, mContext);
            // The holder rides on the view tag, so a reused convertView brings its looked-up
            // children with it.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }
        refreshMessageItemView(viewHolder, model);
        return convertView;
    }

    private void refreshMessageItemView(ProductViewHolder viewHolder,final PromoteModel promoteModel) {
        if (viewHolder == null || promoteModel == null) {
            return;
        }
        // Status 1 hides the overlay, and any other value shows it with statusName. Both branches
        // set visibility, so a recycled row never keeps the previous row's overlay state.
        if (promoteModel.status == 1) {
            viewHolder.statusLayout.setVisibility(View.GONE);
        } else {
            viewHolder.statusText.setText(promoteModel.statusName);
            viewHolder.statusLayout.setVisibility(View.VISIBLE);
        }
        // Unlike the link adapter, the image request asks the loader to resize to 144 by 144
        // before loading into the view.
        FrescoHelper.urlRequest(promoteModel.smallImage)
                .options()
                .resize(144, 144)
                .build()
                .into(viewHolder.imageView);
        if (!TextUtils.isEmpty(promoteModel.promoteTime)) {
            viewHolder.timeText.setText(promoteModel.promoteTime);
        } else {
            viewHolder.timeText.setText("");
        }
        if (!TextUtils.isEmpty(promoteModel.effectDesc)) {
            viewHolder.descText.setText(promoteModel.effectDesc);
        } else {
            viewHolder.descText.setText("");
        }

        if (!TextUtils.isEmpty(promoteModel.name)) {
            viewHolder.nameText.setText(promoteModel.name);
        } else {
            viewHolder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(promoteModel.vipPrice)) {
            // The price text is the localized prefix string followed by vipPrice as given. For
            // example, vipPrice "59" becomes the prefix plus "59", with no number formatting.
            viewHolder.priceText.setText(mContext.getString(StringRes.price_prefix) + promoteModel.vipPrice);
        } else {
            viewHolder.priceText.setText("");
        }

        // Listeners are reattached on every bind, each capturing this bind's model, so a recycled
        // row never opens an earlier model.
        viewHolder.actionLayout.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Writes into the shared model object, so the value stays on the list element
                // after the tap.
                promoteModel.entranceInfo = entranceInfo;
                PromoteJumpUtil.jumpToPromote(promoteModel,mContext);
            }
        });

        viewHolder.rootView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                promoteModel.entranceInfo = entranceInfo;
                PromoteJumpUtil.jumpToPromote(promoteModel,mContext);
            }
        });
    }

    /**
     * Builds a jump entity from the model's ad code, app detail URL and target id, plus fixed
     * origin, share and page-origin values. promoteModel must not be null.
     */
    public MainJumpEntity getMainJumpEntity(PromoteModel promoteModel) {
        MainJumpEntity mainJumpEntity = new MainJumpEntity();
        mainJumpEntity.adCode = promoteModel.adCode;
        mainJumpEntity.destUrlType = 1;
        mainJumpEntity.destUrl = promoteModel.detailUrlApp;
        mainJumpEntity.productId = promoteModel.targetId;
        mainJumpEntity.originid = "43";
        mainJumpEntity.isSupportShare = "1";
        mainJumpEntity.pageOrigin = "history";
        return mainJumpEntity;
    }

    public void setData(List<PromoteModel> dataList) {
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * With an existing list this adds into it in place, which changes the caller's list if it came
     * from setData. A null argument then throws.
     */
    public void appendData(List<PromoteModel> dataList) {
        if (this.dataList == null) {
            this.dataList = dataList;
        } else {
            this.dataList.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    public void setEntranceInfo(String entranceInfo) {
        this.entranceInfo = entranceInfo;
    }

    static class ProductViewHolder {
        public View rootView;
        public TextView timeText;
        public TextView descText;
        public VipImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public LinearLayout actionLayout;
        public View statusLayout;
        public TextView statusText;
        private Context context;

        /**
         * The ids must match the product row layout, including status_layout and status_name used
         * by the status overlay.
         */
        public ProductViewHolder(View rootView, Context context) {
            this.context = context;
            this.rootView = rootView;
            this.timeText = (TextView) rootView.findViewById(ResourceIds2.promote_time);
            this.descText = (TextView) rootView.findViewById(ResourceIds2.effect_desc);
            this.imageView = (VipImageView) rootView.findViewById(ResourceIds2.promote_image);
            this.nameText = (TextView) rootView.findViewById(ResourceIds2.product_name);
            this.priceText = (TextView) rootView.findViewById(ResourceIds2.vip_price);
            this.actionLayout = (LinearLayout) rootView.findViewById(ResourceIds2.action_layout);
            this.statusLayout = (View) rootView.findViewById(ResourceIds2.status_layout);
            this.statusText = (TextView) rootView.findViewById(ResourceIds2.status_name);
        }
    }
}
