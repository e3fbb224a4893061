/*
 * Feeds a list view with brand rows. The adapter copies the given entries into its own list, and
 * getView inflates a row only when no recycled view is given, keeping a BrandViewHolder in the
 * row's tag. Binding stores the BrandEntity on the holder and shows or hides the row depending on
 * whether that entity is null. A province id and a warehouse name can be set and read back, and
 * both are kept only on the adapter.
 */
package com.jalsalia.vswxk.store.ui.adapter;

import res.Ids;
import res.Layouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsalia.vswxk.base.ui.widget.AutoResizeImageView;
import com.jalsalia.vswxk.promotion.model.entity.BrandEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 专场品牌列表适配器
 */
public class VipChannelBrandAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Same list object until finalizeAdapter nulls it; setDatas refills it in place.
     */
    private List<Object> mDatas = new ArrayList<Object>();
    private boolean mIsFinalized = false;
    private int     mProvinceId;
    private String  mWarehouse;

    public VipChannelBrandAdapter(Context context, List<Object> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        // Copies the entries, so later changes to the caller's list are not followed; a null list
        // gives zero rows.
        mDatas = setDatas(data);
    }

    private View geteBrandView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(Layouts.item_vip_channel_brand_info, parent, false);
            BrandViewHolder brandHolder =  new BrandViewHolder(convertView,parent);
            // The holder constructor already tags an untagged view with itself, so this stores the
            // same holder again.
            convertView.setTag(brandHolder);
        }
        BrandViewHolder brandHolder = (BrandViewHolder)convertView.getTag();
        // Entries must be BrandEntity or null, or the cast throws; null entries are passed on and
        // hidden by bind.
        brandHolder.bind((BrandEntity)getItem(position),convertView,position,parent);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return geteBrandView(position,convertView, parent);
    }

    @Override   public int getCount() {        return mDatas.size();    }

    @Override   public Object getItem(int position) {        return mDatas.get(position);    }

    @Override   public long getItemId(int position) {        return position;    }

    public List<Object> setDatas(List<Object> datas) {
        mDatas.clear();
        if (datas != null)
            mDatas.addAll(datas);
        return mDatas;
    }

    private final void ensureNotFinalized(){
        if(mIsFinalized)
            throw new IllegalStateException("the adapter has been finalized!");
    }

    /**
     * Releases the list and context and sets the finalized flag; a second call stops at the null
     * check.
     */
    public synchronized  void finalizeAdapter() {
        if(mDatas == null) return;
        mDatas.clear();
        mDatas = null;
        mContext = null;
        mIsFinalized = true;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setProvinceId(int provinceId) {
        mProvinceId = provinceId;
    }

    public int getProvinceId() {
        return mProvinceId;
    }

    public void setWarehouse(String warehouse) {
        mWarehouse = warehouse;
    }

    public String getWarehouse() {
        return mWarehouse;
    }

    public class BrandViewHolder {
        public BrandEntity entity;
        public View        itemView;

        public TextView nameView;
        public TextView subtitleView;
        public TextView tagView;
        public TextView countView;

        public AutoResizeImageView imageView;
        public ImageView logoView;

        public ViewGroup leftContainer;
        public ViewGroup rightContainer;

        public BrandViewHolder(View itemView, View parent) {
            this.itemView = itemView;

            nameView = (TextView)itemView.findViewById(Ids.brand_name);
            subtitleView = (TextView)itemView.findViewById(Ids.brand_subtitle);
            tagView = (TextView)itemView.findViewById(Ids.brand_tag);
            countView = (TextView)itemView.findViewById(Ids.brand_count);
            imageView = (AutoResizeImageView)itemView.findViewById(Ids.image);
            // Set once per inflated row view, before any bind.
            imageView.setFactor(0.4777f);
            logoView = (ImageView)itemView.findViewById(Ids.logo);
            leftContainer = (ViewGroup)itemView.findViewById(Ids.container_left);
            rightContainer = (ViewGroup)itemView.findViewById(Ids.container_right);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrandViewHolder holder = (BrandViewHolder)v.getTag();
                }
            });

            // Tags only when no tag exists, so a tag already on the view stays in place.
            if (this.itemView.getTag() == null) {
                this.itemView.setTag(this);
            }
        }

        public void bind(BrandEntity entity, View convertView, int position, ViewGroup parent) {
            // The entity is stored even when null, replacing the one the recycled row held before.
            this.entity = entity;

            // A null entity hides the row with GONE. A real entity makes the row visible again.
            if (entity == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
        }
    }

}
