package com.jalsalia.vswxk.main.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.jalsalia.vswxk.R;
import com.jalsalia.vswxk.base.ui.adapter.holder.BaseViewHolder;
import com.jalsalia.vswxk.main.model.entity.GoodsDetailModel;
import com.jalsalia.vswxk.main.ui.adapt.GoodsDetailGoodInfoAdapter;
import com.jalsalia.vswxk.productitem.model.WrapItemData;

/**
 * The goods info row of the goods detail list. Binding is done by GoodsDetailGoodInfoHolderV3 over
 * this row's view, with the detail model the listener holds at bind time.
 */
public class GoodsDetailGoodInfoHolder extends BaseViewHolder {

    private final GoodsDetailGoodInfoAdapter.GoodInfoListener listener;
    private final GoodsDetailGoodInfoHolderV3 infoHolder;

    public GoodsDetailGoodInfoHolder(Context context, ViewGroup parent, GoodsDetailGoodInfoAdapter.GoodInfoListener listener) {
        super(new FrameLayout(context));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.goods_detail_info_module, (ViewGroup) itemView, true);
        // The context is the detail page's activity, whose fragment manager the info dialogs use.
        this.infoHolder = new GoodsDetailGoodInfoHolderV3(context, itemView, listener,
                ((FragmentActivity) context).getSupportFragmentManager());
    }

    @Override
    public void onBindViewHolder(int position, WrapItemData data) {
        // The model comes from the listener; nothing is bound until the detail has loaded.
        GoodsDetailModel model = listener != null ? listener.getGoodsDetailModel() : null;
        if (model != null) {
            infoHolder.onBindViewHolder(model);
        }
    }

    public void stopCount() {
        infoHolder.stopCount();
    }
}
